package com.ixrenix.quarora.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 表头过滤下拉框(Spinner)适配器：每一项显示一个字符串(下拉框选项的名称)。
 */
public class Group2Adapter extends ArrayAdapter<String> {
    private String[] objects;
    private int textViewResourceId;
    private Context context;

    public Group2Adapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.textViewResourceId = textViewResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(textViewResourceId, parent, false);
        tv.setTextSize(18);
        tv.setTextColor(Color.rgb(0, 0, 0));
        tv.setText(objects[position]);
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(textViewResourceId, parent, false);
        tv.setTextSize(18);
        tv.setPadding(10, 10, 0, 10);
        tv.setTextColor(Color.rgb(0, 0, 0));
        tv.setText(objects[position]);
        return tv;
    }
}
