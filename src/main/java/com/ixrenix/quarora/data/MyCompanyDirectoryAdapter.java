/*
 * Backs a dropdown list with a plain string array, one inflated item view per string showing that
 * string in its text field.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrenix.quarora.R;

/**
 * 下拉框自定义Adapter
 * */
public class MyCompanyDirectoryAdapter extends BaseAdapter {

	//输入框的扩展数据
	private String[] conditions = null;
	private LayoutInflater lif;
	
	public MyCompanyDirectoryAdapter(Context ctx, String[] conditions) {
		this.conditions = conditions;
		lif = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		// A null array is treated as empty, giving zero rows.
		return conditions==null?0:conditions.length;
	}

	@Override
	public Object getItem(int position) {
		return conditions==null?null:conditions[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new item view is inflated on every call; convertView is not reused.
		View view = lif.inflate(R.layout.mycompany_popuwindow_item, null);
		TextView conditionView = (TextView) view.findViewById(R.id.directory_kindname);
		conditionView.setText(conditions[position]);
		return view;
	}
}
