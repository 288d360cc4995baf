package com.ixrenix.quarora.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 周边热点列表：名称和地址，选中的一行标记出来
 */
public class AroundPoiAdapter extends BaseAdapter {

	private final Context mContext;
	private List<PoiBean> mList;
	private int selectPosition;

	public AroundPoiAdapter(Context context, List<PoiBean> list, int selectPosition) {
		this.mContext = context;
		this.mList = list;
		this.selectPosition = selectPosition;
	}

	public void setNewList(List<PoiBean> list, int selectPosition) {
		this.mList = list;
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_activated_2, parent, false);
		}
		PoiBean bean = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getLocName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getAddress());
		convertView.setActivated(position == selectPosition);
		return convertView;
	}
}
