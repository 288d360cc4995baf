// Stand-in for the RongCloud IMKit 2.x conversation screen, the kit activity the app declares in its manifest for the
// kit's intent rong://<package>/conversation/<type>?targetId=&title= (RongIM.startConversation): it lists the
// conversation's messages from the in-process RongIMClient stand-in, each with its sender's name from the kit's
// user-info cache, and sends the text typed in its box to the conversation. Opening it reads the conversation (its
// unread count is cleared); the list is read again on resume and after each send.
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Locale;

public class RongActivity extends Activity {

	private Conversation.ConversationType type;
	private String targetId;
	private ArrayAdapter<String> messages;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		targetId = uri.getQueryParameter("targetId");
		setTitle(uri.getQueryParameter("title"));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(messages);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout box = new LinearLayout(this);
		input = new EditText(this);
		box.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		box.addView(send);
		root.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void send() {
		String text = input.getText().toString();
		RongIMClient client = RongIMClient.getInstance();
		if (text.trim().length() == 0 || client == null)
			return;
		if (client.sendMessage(type, targetId, TextMessage.obtain(text)) != null)
			input.setText("");
		refresh();
	}

	private void refresh() {
		RongIMClient client = RongIMClient.getInstance();
		messages.clear();
		if (client == null)
			return;
		client.clearMessagesUnreadStatus(type, targetId);
		for (Message m : client.getHistoryMessages(type, targetId)) {
			if (m.getContent() instanceof TextMessage) {
				UserInfo sender = RongContext.getInstance().getUserInfoCache().get(m.getSenderUserId());
				messages.add((sender == null ? m.getSenderUserId() : sender.getName()) + ": " + ((TextMessage) m.getContent()).getContent());
			}
		}
	}
}
