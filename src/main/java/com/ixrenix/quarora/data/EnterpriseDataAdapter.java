/*
 * Lists EnterpriseDataFileObj entries, showing each file's name, the date part of its server date
 * and a download status. An entry whose file name is "nodata" becomes a placeholder row instead.
 * getView inflates a new row on every call without reusing convertView, and writes the current
 * entry and its text views into fields shared across calls.
 */
package com.ixrenix.quarora.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import java.util.List;

public class EnterpriseDataAdapter extends EtionBaseAdapter {
	/**
	 * Overwritten by each getView, so they only point at the last row built.
	 */
	private TextView name, date, isupdate;
	
	private EnterpriseDataFileObj edf;
	
	private List<EnterpriseDataFileObj> listData;
	
	private BasicSherlockActivity context;

	private LayoutInflater mInflater;
	
	/**
	 * Constructor.
	 * @param context
	 * @param listData
	 */
	public EnterpriseDataAdapter(BasicSherlockActivity context, List<EnterpriseDataFileObj> listData) {
		this.listData  = listData;
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		edf = listData.get(position);
		// The placeholder row uses list_layout6 with its name text in black; nothing else is
		// filled.
		if ("nodata".equals(edf.getFileName())) {
			view = mInflater.inflate(R.layout.list_layout6, null);
			TextView nameView = (TextView)view.findViewById(R.id.name);
			nameView.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			view = mInflater.inflate(R.layout.list_layout5, null);
			name = (TextView) view.findViewById(R.id.name);
			date = (TextView) view.findViewById(R.id.date);
			isupdate = (TextView) view.findViewById(R.id.isupdate);
			isupdate.setText("未下载");
			name.setText(edf.getFileName());
			// Only the text before the first space is shown, so "A B" shows "A"; a value without a
			// space is shown whole.
			date.setText(edf.getServerfiledate().split(" ")[0]);
			// The parse flag maps to a status: 0 not downloaded, 1 and 2 downloading, 3
			// downloaded, 4 no data, 5 failed; any other value shows not downloaded.
			if (edf.getPraseFlag().equals("0")) {
				isupdate.setText("未下载");
			} else if (edf.getPraseFlag().equals("1")) {
				isupdate.setText("下载中");
			} else if (edf.getPraseFlag().equals("2")) {
				isupdate.setText("下载中");
			} else if (edf.getPraseFlag().equals("3")) {
				isupdate.setText("已下载");
			} else if (edf.getPraseFlag().equals("4")) {
				isupdate.setText("无数据");
			} else if (edf.getPraseFlag().equals("5")) {
				isupdate.setText("下载失败");
			} else {
				isupdate.setText("未下载");
			}
		}
		return view;
	}
}
