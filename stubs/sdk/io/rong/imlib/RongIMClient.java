// Stand-in for the RongCloud IMLib 2.x RongIMClient. No RongCloud service is reachable, so this is a small working
// IM kept in process: a token (as issued by the RongCloud server API stand-in, "<userId>:<appKey>" Base64) connects
// its user, discussions are created and kept with their members, and messages are delivered to the conversations of
// every member with unread counts; the receive listener of a connected user is told of each message it gets.
package io.rong.imlib;

import android.util.Base64;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RongIMClient {

	public enum ErrorCode {
		RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"), NOT_CONNECTED(-1, "not connected"),
		NOT_IN_DISCUSSION(21406, "not in discussion"), UNKNOWN(-2, "unknown");

		private final int value;
		private final String message;

		ErrorCode(int value, String message) {
			this.value = value;
			this.message = message;
		}

		public int getValue() {
			return value;
		}

		public String getMessage() {
			return message;
		}
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class CreateDiscussionCallback {
		public abstract void onSuccess(String discussionId);

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	// ---- the in-process service, shared by every client of this process ----
	private static final Map<String, Discussion> DISCUSSIONS = new LinkedHashMap<String, Discussion>();
	/** user id -> (conversation key -> conversation) */
	private static final Map<String, Map<String, Conversation>> CONVERSATIONS = new LinkedHashMap<String, Map<String, Conversation>>();
	/** user id -> (conversation key -> messages) */
	private static final Map<String, Map<String, List<Message>>> MESSAGES = new LinkedHashMap<String, Map<String, List<Message>>>();
	private static final Map<String, OnReceiveMessageListener> LISTENERS = new LinkedHashMap<String, OnReceiveMessageListener>();

	private static RongIMClient current;
	private final String userId;
	private final String appKey;

	private RongIMClient(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	/** Decodes a token of the RongCloud server API stand-in; null when it is not one. */
	public static String[] decodeToken(String token) {
		try {
			String s = new String(Base64.decode(token, Base64.NO_WRAP), StandardCharsets.UTF_8);
			int i = s.lastIndexOf(':');
			if (i <= 0 || i == s.length() - 1)
				return null;
			return new String[] { s.substring(0, i), s.substring(i + 1) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static synchronized RongIMClient connect(String token, String appKey, ConnectCallback callback) {
		String[] t = token == null ? null : decodeToken(token);
		if (t == null || !t[1].equals(appKey)) {
			if (callback != null)
				callback.onTokenIncorrect();
			return null;
		}
		current = new RongIMClient(t[0], appKey);
		if (callback != null)
			callback.onSuccess(t[0]);
		return current;
	}

	public static synchronized RongIMClient getInstance() {
		return current;
	}

	public static synchronized void reset() {
		DISCUSSIONS.clear();
		CONVERSATIONS.clear();
		MESSAGES.clear();
		LISTENERS.clear();
		current = null;
	}

	public String getCurrentUserId() {
		return userId;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		synchronized (RongIMClient.class) {
			if (current != null)
				LISTENERS.put(current.userId, listener);
		}
	}

	public void logout() {
		synchronized (RongIMClient.class) {
			LISTENERS.remove(userId);
			if (current == this)
				current = null;
		}
	}

	public void createDiscussion(String name, List<String> userIds, CreateDiscussionCallback callback) {
		String id;
		synchronized (RongIMClient.class) {
			List<String> members = new ArrayList<String>();
			members.add(userId);
			for (String u : userIds)
				if (!members.contains(u))
					members.add(u);
			id = UUID.randomUUID().toString();
			Discussion d = new Discussion(id, name, userId, members);
			DISCUSSIONS.put(id, d);
			for (String m : members)
				conversation(m, Conversation.ConversationType.DISCUSSION, id, name);
		}
		callback.onSuccess(id);
	}

	public void addMemberToDiscussion(String discussionId, List<String> userIds, OperationCallback callback) {
		synchronized (RongIMClient.class) {
			Discussion d = DISCUSSIONS.get(discussionId);
			if (d == null || !d.getMemberIdList().contains(userId)) {
				callback.onError(ErrorCode.NOT_IN_DISCUSSION);
				return;
			}
			for (String u : userIds) {
				if (!d.getMemberIdList().contains(u)) {
					d.getMemberIdList().add(u);
					conversation(u, Conversation.ConversationType.DISCUSSION, discussionId, d.getName());
				}
			}
		}
		callback.onSuccess();
	}

	public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
		Discussion d;
		synchronized (RongIMClient.class) {
			d = DISCUSSIONS.get(discussionId);
		}
		if (d == null)
			callback.onError(ErrorCode.NOT_IN_DISCUSSION);
		else
			callback.onSuccess(d);
	}

	public void setDiscussionName(String discussionId, String name, OperationCallback callback) {
		synchronized (RongIMClient.class) {
			Discussion d = DISCUSSIONS.get(discussionId);
			if (d == null || !d.getMemberIdList().contains(userId)) {
				callback.onError(ErrorCode.NOT_IN_DISCUSSION);
				return;
			}
			d.setName(name);
			for (String m : d.getMemberIdList())
				conversation(m, Conversation.ConversationType.DISCUSSION, discussionId, name).setConversationTitle(name);
		}
		callback.onSuccess();
	}

	public void getTotalUnreadCount(ResultCallback<Integer> callback) {
		int n = 0;
		for (Conversation c : getConversationList())
			n += c.getUnreadMessageCount();
		callback.onSuccess(n);
	}

	public List<Conversation> getConversationList() {
		synchronized (RongIMClient.class) {
			Map<String, Conversation> m = CONVERSATIONS.get(userId);
			return m == null ? new ArrayList<Conversation>() : new ArrayList<Conversation>(m.values());
		}
	}

	public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
		synchronized (RongIMClient.class) {
			Map<String, List<Message>> m = MESSAGES.get(userId);
			List<Message> l = m == null ? null : m.get(type + "/" + targetId);
			return l == null ? new ArrayList<Message>() : new ArrayList<Message>(l);
		}
	}

	public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
		synchronized (RongIMClient.class) {
			Map<String, Conversation> m = CONVERSATIONS.get(userId);
			Conversation c = m == null ? null : m.get(type + "/" + targetId);
			if (c != null)
				c.setUnreadMessageCount(0);
		}
	}

	/** Sends content to a private target or a discussion; every receiver gets it in its conversation. */
	public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
		Message sent = Message.obtain(targetId, type, content);
		sent.setSenderUserId(userId);
		sent.setSentTime(System.currentTimeMillis());
		List<String[]> receivers = new ArrayList<String[]>();
		synchronized (RongIMClient.class) {
			if (type == Conversation.ConversationType.DISCUSSION) {
				Discussion d = DISCUSSIONS.get(targetId);
				if (d == null || !d.getMemberIdList().contains(userId))
					return null;
				for (String m : d.getMemberIdList())
					receivers.add(new String[] { m, targetId, d.getName() });
			} else {
				receivers.add(new String[] { userId, targetId, targetId });
				receivers.add(new String[] { targetId, userId, userId });
			}
			for (String[] r : receivers) {
				Conversation c = conversation(r[0], type, r[1], r[2]);
				c.setLatestMessage(content);
				if (!r[0].equals(userId))
					c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
				Message copy = Message.obtain(r[1], type, content);
				copy.setSenderUserId(userId);
				copy.setSentTime(sent.getSentTime());
				Map<String, List<Message>> m = MESSAGES.get(r[0]);
				if (m == null) {
					m = new LinkedHashMap<String, List<Message>>();
					MESSAGES.put(r[0], m);
				}
				List<Message> l = m.get(type + "/" + r[1]);
				if (l == null) {
					l = new ArrayList<Message>();
					m.put(type + "/" + r[1], l);
				}
				l.add(copy);
			}
		}
		for (String[] r : receivers) {
			OnReceiveMessageListener l;
			synchronized (RongIMClient.class) {
				l = r[0].equals(userId) ? null : LISTENERS.get(r[0]);
			}
			if (l != null) {
				Message copy = Message.obtain(r[1], type, content);
				copy.setSenderUserId(userId);
				copy.setSentTime(sent.getSentTime());
				l.onReceived(copy, 0);
			}
		}
		return sent;
	}

	private static Conversation conversation(String owner, Conversation.ConversationType type, String targetId, String title) {
		Map<String, Conversation> m = CONVERSATIONS.get(owner);
		if (m == null) {
			m = new LinkedHashMap<String, Conversation>();
			CONVERSATIONS.put(owner, m);
		}
		Conversation c = m.get(type + "/" + targetId);
		if (c == null) {
			c = new Conversation(type, targetId, title);
			m.put(type + "/" + targetId, c);
		}
		return c;
	}
}
