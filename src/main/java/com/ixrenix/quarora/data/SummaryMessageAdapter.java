/*
 * Lists feedback messages from a caller-supplied list, each row showing one message's content
 * text.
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

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 反馈的信息表列表展示
 */
public class SummaryMessageAdapter extends BaseAdapter{

	private LayoutInflater lif;
	/**
	 * Held by reference, so delete also removes the message from the caller's list.
	 */
	private List<Entity.CommunicateMessageObj> summaryMessages;
	
	public SummaryMessageAdapter(Context ctx, List<Entity.CommunicateMessageObj> summaryMessages) {
		lif = LayoutInflater.from(ctx);;
		this.summaryMessages = summaryMessages;
	}
	
	/**
	 * Removes by equals on the held list and does not notify observers, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void delete(Entity.CommunicateMessageObj summaryMessage) {
		summaryMessages.remove(summaryMessage);
	}

	@Override
	public int getCount() {
		return summaryMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return summaryMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Entity.CommunicateMessageObj message = summaryMessages.get(position);
		int type = message.type;
		if(type != 0){

		}
		// A new row view is inflated on every call; convertView is not reused.
		View view = lif.inflate(R.layout.summary_message_item, null);
		TextView memberNameView = (TextView) view.findViewById(R.id.message_content);
		memberNameView.setText(summaryMessages.get(position).content);
		return view;
	}
}
