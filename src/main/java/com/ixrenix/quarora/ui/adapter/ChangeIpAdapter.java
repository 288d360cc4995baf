package com.ixrenix.quarora.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.ixrenix.quarora.R;

import java.util.List;

/**
 * 预置服务器地址列表，单选：选中一行时通知 IpChangeListener
 */
public class ChangeIpAdapter extends BaseAdapter {

	public interface IpChangeListener {
		void OnIpChanged(int position);
	}

	private final Context context;
	private final List<String> items;
	private int checkedPosition;
	private IpChangeListener listener;

	public ChangeIpAdapter(Context context, List<String> items, int checkedPosition) {
		this.context = context;
		this.items = items;
		this.checkedPosition = checkedPosition;
	}

	public void setIpChangedListener(IpChangeListener listener) {
		this.listener = listener;
	}

	/** 选中指定行 */
	public void setItemChecked(int position) {
		checkedPosition = position;
		notifyDataSetChanged();
		if (listener != null)
			listener.OnIpChanged(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.change_ip_item, parent, false);
		RadioButton rb = (RadioButton) convertView.findViewById(R.id.change_ip_radio);
		rb.setText(items.get(position));
		rb.setChecked(position == checkedPosition);
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setItemChecked(position);
			}
		});
		return convertView;
	}
}
