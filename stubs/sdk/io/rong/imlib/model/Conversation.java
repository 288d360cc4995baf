// Stand-in for the RongCloud IMLib 2.x Conversation: a private chat or a discussion kept by the in-process IM of RongIMClient.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM
	}

	private final ConversationType conversationType;
	private final String targetId;
	private String conversationTitle;
	private int unreadMessageCount;
	private MessageContent latestMessage;

	public Conversation(ConversationType type, String targetId, String title) {
		this.conversationType = type;
		this.targetId = targetId;
		this.conversationTitle = title;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String title) {
		this.conversationTitle = title;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int count) {
		this.unreadMessageCount = count;
	}

	public MessageContent getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(MessageContent latestMessage) {
		this.latestMessage = latestMessage;
	}
}
