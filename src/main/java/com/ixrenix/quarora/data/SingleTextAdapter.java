package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrenix.quarora.R;

/**
 * 单行文字列表（首页标题下拉中的角色名）
 */
public class SingleTextAdapter extends BaseAdapter {

    private LayoutInflater lif;
    private String[] texts;

    public SingleTextAdapter(Context ctx, String[] texts) {
        this.lif = LayoutInflater.from(ctx);
        this.texts = texts;
    }

    public int getCount() {
        return texts != null ? texts.length : 0;
    }

    public Object getItem(int position) {
        return texts[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = lif.inflate(R.layout.list_layout4addressfragment, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(texts[position]);
        return convertView;
    }
}
