package com.ixrenix.im;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表（沟通页的第一页）：当前用户的私聊和讨论组，点击进入会话
 */
public class ConversionListMgr {

	private final Activity activity;
	private ListView listView;

	public ConversionListMgr(Activity activity) {
		this.activity = activity;
	}

	public View getCommuFirstView() {
		if (listView == null) {
			listView = new ListView(activity);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Conversation c = (Conversation) parent.getItemAtPosition(position);
					RongIMClient client = RongIMClient.getInstance();
					if (client != null)
						client.clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId());
					if (RongIM.getInstance() != null)
						RongIM.getInstance().startConversation(activity, c.getConversationType(), c.getTargetId(), title(c));
				}
			});
		}
		refresh();
		return listView;
	}

	/**
	 * 会话标题：私聊为对方的名字（用户信息），讨论组为其名称
	 */
	private static String title(Conversation c) {
		if (c.getConversationType() == Conversation.ConversationType.PRIVATE)
			return RongCloudEvent.getInstance().getUserInfo(c.getTargetId()).getName();
		return c.getConversationTitle();
	}

	/**
	 * 重新读取会话列表
	 */
	public void refresh() {
		RongIMClient client = RongIMClient.getInstance();
		List<Conversation> list = client == null ? new ArrayList<Conversation>() : client.getConversationList();
		listView.setAdapter(new ArrayAdapter<Conversation>(activity, android.R.layout.simple_list_item_1, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				Conversation c = getItem(position);
				String last = c.getLatestMessage() instanceof TextMessage ? ((TextMessage) c.getLatestMessage()).getContent() : "";
				tv.setText(title(c) + (c.getUnreadMessageCount() > 0 ? " (" + c.getUnreadMessageCount() + ")" : "") + "  " + last);
				return tv;
			}
		});
	}
}
