/*
 * Binds a list of ContactInfo entries to rows inflated from contact_list_item, each showing a
 * checkbox, the contact's username and its contact number. getView inflates a row only when it
 * gets no recycled view, and caches the row's child views in a ContactViewHolder stored as the
 * view tag. On every call it refills each shown widget from the entry at that position, so a
 * reused row never keeps an older entry's values.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrenix.quarora.R;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {
	private LayoutInflater lif; // LayoutInflater对象，用于加载联系人列表项的布局文件
	/**
	 * Assigned from the caller, not copied, and read directly by getCount, getItem and getView, so
	 * positions are its indices.
	 */
	private ArrayList<ContactInfo> contactlist; // 联系人列表

	public ContactAdapter(Context c, String[] index,
			ArrayList<ContactInfo> contactlist) {
		super();
		lif = LayoutInflater.from(c);
		this.contactlist = contactlist;
	}

	@Override
	public int getCount() {
		return contactlist.size();
	}

	@Override
	public Object getItem(int position) {
		return contactlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 会判断列表项的CheckBox是否被选中
	public boolean isChecked(boolean isCheck) {
		// Returns its argument unchanged; getView passes each entry's stored check flag through it
		// to the CheckBox.
		return isCheck;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder vh;
		if (convertView == null) {
			convertView = lif.inflate(R.layout.contact_list_item, null); // 若convertView为空，则用LayoutInflater加载条目布局
			vh = new ContactViewHolder();
			vh.ischecked = (CheckBox) convertView.findViewById(R.id.cb_check); // 从加载的条目布局上获取CheckBox对象，文本框等对象
			vh.name = (TextView) convertView.findViewById(R.id.contact_name);
			vh.mobi = (TextView) convertView.findViewById(R.id.contact_mobi);
			vh.contact_id = (TextView) convertView
					.findViewById(R.id.contact_id);
			convertView.setTag(vh);
		} else {
			vh = (ContactViewHolder) convertView.getTag(); // 若convertView不为空则直接获取条目对象
		}
		// contactnumber is turned into a string here so the mobile field shows the number as text.
		String Ecount = "" + contactlist.get(position).getContact().contactnumber;
		// The check state is set on every bind, because a recycled row would otherwise still show
		// the previous entry's tick.
		vh.ischecked.setChecked(isChecked(contactlist.get(position)
				.getIsCheck()));
		// The name comes from the entry's ContactObj username, not from ContactInfo's own name
		// field.
		vh.name.setText(contactlist.get(position).getContact().username);
		vh.mobi.setText(Ecount);

		return convertView;
	}
}
