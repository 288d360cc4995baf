package com.ixrenix.im.message;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * 自定义消息：好友请求已同意，携带同意方的用户信息
 */
public class DeAgreedFriendRequestMessage extends MessageContent {

	public DeAgreedFriendRequestMessage() {
	}

	public DeAgreedFriendRequestMessage(UserInfo userInfo) {
		setUserInfo(userInfo);
	}
}
