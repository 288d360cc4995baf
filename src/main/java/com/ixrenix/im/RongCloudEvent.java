package com.ixrenix.im;

import android.content.Context;
import android.net.Uri;

import com.ixrenix.im.model.RcMessageReceiveQueue;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 融云事件处理：用户信息提供与消息接收（收到的消息进入 RongCloudMessageManager 的队列）
 */
public class RongCloudEvent implements RongIMClient.OnReceiveMessageListener {

	private static RongCloudEvent instance;

	private final Context context;

	private RongCloudEvent(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null)
			instance = new RongCloudEvent(context.getApplicationContext());
	}

	public static RongCloudEvent getInstance() {
		return instance;
	}

	/**
	 * 连接成功后设置其他监听（消息接收）
	 */
	public void setRcOtherListener() {
		RongIMClient.setOnReceiveMessageListener(this);
	}

	@Override
	public boolean onReceived(Message message, int left) {
		RcMessageReceiveQueue rq = new RcMessageReceiveQueue();
		rq.message = message;
		rq.left = left;
		RongCloudMessageManager.addQueue(rq);
		RongCloudMessageManager.startRecvThread();
		return true;
	}

	/**
	 * 用户信息：先取缓存，没有时从本地企业通讯录查并放入缓存
	 */
	public UserInfo getUserInfo(String userId) {
		UserInfo info = RongContext.getInstance().getUserInfoCache().get(userId);
		if (info != null)
			return info;
		Entity.ContactObj contact = new EnterpriseContactDALEx().queryByUserNumber(AppContext.getInstance().RCUserIdToEAcount(userId));
		if (contact == null)
			return new UserInfo(userId, userId, Uri.parse(""));
		info = new UserInfo(userId, contact.username, Uri.parse("name://" + contact.username));
		if (RongIM.getInstance() != null)
			RongIM.getInstance().refreshUserInfoCache(info);
		return info;
	}
}
