/*
 * Lists condition entries as single text rows, building each row's text from the entry's title,
 * type and count.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.ConditionObj;

import java.util.List;

public class ConditonDirsAdapter extends BaseAdapter {

    private LayoutInflater lif;
    private List<ConditionObj> conditionObjs;

    public ConditonDirsAdapter(Context ctx, List<ConditionObj> conditionObjs) {

        this.lif = LayoutInflater.from(ctx);
        this.conditionObjs = conditionObjs;
        
    }

    public int getCount() {
    	// A null list is treated as empty.
    	return this.conditionObjs != null ? conditionObjs.size() : 0;
    }

    public Object getItem(int posotion) {
    	return conditionObjs.get(posotion);
    	
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = lif.inflate(R.layout.list_layout4addressfragment, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.name);
        ConditionObj conditionObj = conditionObjs.get(position);
        String text = conditionObj.title;
        // When the title is null, no text is set for that row.
        if(text!=null){
        	// Type 1 adds the count in brackets, and every row after the first gets a leading
        	// dash; for example title "A", type 1 and count 3 at position 2 show "-A[3]".
        	if(conditionObj.type==1){
        		text = text+"["+conditionObj.count+"]";
            }
            if(position>0)
            	text = "-"+text;
            tv.setText(text);
        }
        return convertView;
    }
    
}
