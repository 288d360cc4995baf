/*
 * Chat-list item that also holds the text of the most recent message; copyGroupItem fills it from
 * a plain ChatGroupItem.
 */
package com.ixrenix.quarora.ui.bean;

public class ChatGroupItemEx extends ChatGroupItem {
	private String recentlyChatMessage;

	public String getRecentlyChatMessage() {
		return recentlyChatMessage;
	}

	public void setRecentlyChatMessage(String recentlyChatMessage) {
		this.recentlyChatMessage = recentlyChatMessage;
	}

	/**
	 * Copies each inherited field from groupItem except eAccount, leaving eAccount and
	 * recentlyChatMessage unchanged. groupItem must not be null, since the first getter call would
	 * throw. The String values are shared, but Strings are immutable, so later setter calls on
	 * groupItem do not affect this copy.
	 */
	public void copyGroupItem(ChatGroupItem groupItem) {
		this.setDealtime(groupItem.getDealtime());
		this.setLogoUrl(groupItem.getLogoUrl());
		this.setMessageUpdateTime(groupItem.getMessageUpdateTime());
		this.setUnreadcount(groupItem.getUnreadcount());
		this.setUserName(groupItem.getUserName());
		this.setUserNumber(groupItem.getUserNumber());
		this.setXwBackupField(groupItem.getXwBackupField());
		this.setXwCancelTime(groupItem.getXwCancelTime());
		this.setXwCircleid(groupItem.getXwCircleid());
		this.setXwCircleName(groupItem.getXwCircleName());
		this.setXwCircleType(groupItem.getXwCircleType());
		this.setXwCreateBy(groupItem.getXwCreateBy());
		this.setXwCreateTime(groupItem.getXwCreateTime());
		this.setXwCustomerId(groupItem.getXwCustomerId());
        this.setXwisshow(groupItem.getXwisshow());
        this.setXwImagePath(groupItem.getXwImagePath());
        this.setXwmodeusetype(groupItem.getXwmodeusetype());
		this.setXwStatus(groupItem.getXwStatus());
		this.setUnreadcount(groupItem.getUnreadcount());
		this.setReadStatus(groupItem.getReadStatus());
	}
}
