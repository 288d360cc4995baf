package com.ixrenix.quarora.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

import java.util.List;

/**
 * 筛选下拉框(Spinner)适配器：每一项显示KeyValuePair的Value，Key为过滤时使用的值。
 * type为筛选类型，1表示列表第一项是"全部"。
 */
public class GroupAdapter extends ArrayAdapter<KeyValuePair> {
    private List<KeyValuePair> objects;
    private int textViewResourceId;
    private int dropDownResourceId;
    private Context context;
    private int type;

    public GroupAdapter(Context context, int textViewResourceId, List<KeyValuePair> objects, int type) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.dropDownResourceId = textViewResourceId;
        this.objects = objects;
        this.type = type;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        this.dropDownResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindText(textViewResourceId, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindText(dropDownResourceId, position, convertView, parent);
    }

    private View bindText(int resource, int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setTextColor(Color.rgb(0, 0, 0));
            textView.setText(objects.get(position).Value);
        }
        return view;
    }

    public int getType() {
        return type;
    }
}
