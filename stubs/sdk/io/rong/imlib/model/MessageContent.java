// Stand-in for the RongCloud IMLib 2.x MessageContent: the body of a message. Base of the message types in io.rong.message.
package io.rong.imlib.model;

public abstract class MessageContent {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
