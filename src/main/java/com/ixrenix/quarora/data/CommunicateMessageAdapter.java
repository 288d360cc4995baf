/*
 * Shows the chat messages of a communicate group, one row per message with sender, content, status
 * and an attachment icon. addMessage keeps message ids unique by removing an older entry with the
 * same id and adding the new one at the end. getView inflates a fresh row on every call and
 * creates new member and attachment lookups each time.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.CommunicateAttachmentDALEx;
import com.ixrenix.quarora.dalex.CommunicateMemberDALEx;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.Util;

import java.util.List;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class CommunicateMessageAdapter extends BaseAdapter {

	private LayoutInflater lif;
	private List<Entity.CommunicateMessageObj> messages;

	public CommunicateMessageAdapter(Context ctx,
			List<Entity.CommunicateMessageObj> messages) {
		this.lif = LayoutInflater.from(ctx);
		this.messages = messages;
	}

	public void addMessage(Entity.CommunicateMessageObj message) {
		// Ids are compared by their string form, and the break ends the loop right after the
		// removal so the for-each never steps over the changed list.
		for (Entity.CommunicateMessageObj msg : messages) {
			if (msg.id.toString().equals(message.id.toString())) {
				messages.remove(msg);
				break;
			}
		}
		messages.add(message);
	}

	public int getCount() {
		return messages.size();
	}

	public Object getItem(int posotion) {
		return messages.get(posotion);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Entity.CommunicateMessageObj mes = messages.get(position);

		View item = lif.inflate(R.layout.communicate_message_item, null);

		TextView senderName = (TextView) item.findViewById(R.id.message_sender);
		CommunicateMemberDALEx communicateMemberDALEx = new CommunicateMemberDALEx();
		Entity.CommunicateMemberObj member = communicateMemberDALEx.queryMember(
				mes.communicateGroupId.toString(), mes.sender);
		// When no member record matches, the row falls back to the raw sender value.
		if (member != null)
			senderName.setText(member.displayName);
		else
			senderName.setText(mes.sender);

		TextView msgContent = (TextView) item.findViewById(R.id.msg_content);
		msgContent.setText(mes.content);

		TextView msgStatus = (TextView) item.findViewById(R.id.msg_status);
		// Status -1 shows as sending, 0 or 9 show the send time, and any other value shows as a
		// failed send.
		if (mes.status == -1)
			msgStatus.setText("发送中");
		else if (mes.status == 9 || mes.status == 0) {
			msgStatus.setText(Util.getTime(mes.sendTime));
		} else
			msgStatus.setText("发送失败");

		if (mes.whetherSummary)
			msgContent.setTextColor(item.getResources().getColor(R.color.red));

		final ImageView attenment = (ImageView) item
				.findViewById(R.id.msg_attenment);
		CommunicateAttachmentDALEx communicateAttachmentDALEx = new CommunicateAttachmentDALEx();
		// Attachments are fetched by the message's group id, so every message of one group gets
		// the same icon state.
		final List<Entity.CommunicateAttachmentObj> attachmentList = communicateAttachmentDALEx
				.getAttachment(mes.communicateGroupId.toString());
		if (attachmentList != null && !attachmentList.isEmpty())
			attenment.setVisibility(View.VISIBLE);
		else
			attenment.setVisibility(View.GONE);

		attenment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first attachment is queued for download, and the listener is set even
				// when the icon is hidden.
				String downpath = attachmentList.get(0).url;
				DownloadManage.get().addTask(downpath,attachmentList.get(0).fileName);
			}
		});

		return item;
	}
}
