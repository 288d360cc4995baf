package com.ixrenix.quarora.ui.bean;

import java.util.Date;

/**
 * 聊天界面的一条消息气泡
 */
public class MessageBean {

	private String messageId;
	private int type;              // 消息类型，0 文字
	private int state;             // 0 发送中/新消息，1 已发送，2 发送失败
	private String fromUserName;
	private String fromUserAvatar;
	private String toUserName;
	private String toUserAvatar;
	private String content;
	private boolean isSend;        // true 为本人发出（右侧显示）
	private boolean sendSuccess;   // 发送是否成功
	private Date time;

	public MessageBean(String messageId, int type, int state, String fromUserName, String fromUserAvatar,
			String toUserName, String toUserAvatar, String content, boolean isSend, boolean sendSuccess, Date time) {
		this.messageId = messageId;
		this.type = type;
		this.state = state;
		this.fromUserName = fromUserName;
		this.fromUserAvatar = fromUserAvatar;
		this.toUserName = toUserName;
		this.toUserAvatar = toUserAvatar;
		this.content = content;
		this.isSend = isSend;
		this.sendSuccess = sendSuccess;
		this.time = time;
	}

	public String getMessageId() {
		return messageId;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getFromUserAvatar() {
		return fromUserAvatar;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getToUserAvatar() {
		return toUserAvatar;
	}

	public String getContent() {
		return content;
	}

	public boolean isSend() {
		return isSend;
	}

	public boolean isSendSuccess() {
		return sendSuccess;
	}

	public void setSendSucces(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Date getTime() {
		return time;
	}
}
