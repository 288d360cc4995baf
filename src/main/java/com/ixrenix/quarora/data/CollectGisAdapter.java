/*
 * Shows a list of saved map locations, one text row per CollectGisInfo with its address name, and
 * reuses row views through ContactViewHolder. isChecked is a separate string test that does not
 * use the list.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrenix.quarora.R;

import java.util.List;

public class CollectGisAdapter extends BaseAdapter {

    private LayoutInflater lif;
    private List<CollectGisInfo> collectGisInfos;

    public CollectGisAdapter(Context ctx, List<CollectGisInfo> collectGisInfos) {

        this.lif = LayoutInflater.from(ctx);
        this.collectGisInfos = collectGisInfos;
    }

    public int getCount() {
    	return collectGisInfos.size();
    }

    public Object getItem(int posotion) {
    	
    	return collectGisInfos.get(posotion);
    	
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns true when the text contains "$1" anywhere, so "138$1" gives true and "138" gives
     * false, and a null argument throws.
     */
    public boolean isChecked(String mobi){
    	
    	int isExit=mobi.indexOf("$1");
		if (isExit>=0) {
			return true;
		}
    	return false;
    	
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
    	ContactViewHolder vh ;
        if (convertView == null) {
            convertView = lif.inflate(R.layout.list_item_map_row, null);
            vh = new ContactViewHolder();

            vh.name = (TextView) convertView.findViewById(R.id.map_collect_row_textView);
            
            // The holder is stored on the view so that a recycled row skips findViewById.
            convertView.setTag(vh);
        } else {
            vh = (ContactViewHolder) convertView.getTag();
        }
        CollectGisInfo data = collectGisInfos.get(position);

        vh.name.setText(data.getAddressName());
        return convertView;
    }

    static class ContactViewHolder {
        public TextView name;
    }
}
