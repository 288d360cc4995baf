package com.ixrenix.im.message;

import io.rong.message.ContactNotificationMessage;

/**
 * 联系人通知消息在会话中的展示模板：显示为一行摘要文字
 */
public class DeContactNotificationMessageProvider {

	public String getContentSummary(ContactNotificationMessage message) {
		return message == null || message.getOperation() == null ? "" : message.getOperation();
	}
}
