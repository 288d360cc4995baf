/*
 * A ListView adapter over Entity.RowObj rows that shows each row's first value name in a single
 * TextView. It also forwards clicks, after reporting them to the GrowingIO agent, to a listener
 * set by the caller.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.Vector;

public class QueryResultAdapter extends BaseAdapter implements View.OnClickListener{
	private Vector<Entity.RowObj> listData = new Vector<Entity.RowObj>();
	private Context context;
	private View.OnClickListener onClickListener;

	public QueryResultAdapter(Context context,Entity.RowObj[] rowObjs){
		this.context=context;
		initList(rowObjs);
	}
	/**
	 * Appends to the existing rows without clearing them, so calling it twice duplicates entries.
	 * A null array adds nothing.
	 */
	public void initList(Entity.RowObj[] rowObj){
		if(rowObj!=null){
			for (int i = 0; i <rowObj.length; i++) {
				listData.add(rowObj[i]);
			}
		}
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.elementAt(position);
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// A new TextView is inflated only when there is no recycled view. Otherwise the recycled
		// view is relabelled. Both paths need at least one entry in Values.
		if(convertView==null){
			TextView localview=(TextView) LayoutInflater.from(context).inflate(R.layout.list_layout_name, container,false);
			Entity.RowObj obj=listData.elementAt(position);
			String itemValue=obj.Values[0].Itemname;
			localview.setText(itemValue);
			return localview;
		}else{
			Entity.RowObj obj=listData.elementAt(position);
			String itemValue=obj.Values[0].Itemname;
			((TextView) convertView).setText(itemValue);
		}
		return convertView;
	}
	public void setOnClickListener(View.OnClickListener listener) {
		this.onClickListener = listener;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// With no listener registered, the click is only reported to the agent.
		if (onClickListener != null)
			onClickListener.onClick(v);
	}
}
