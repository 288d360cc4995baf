package com.ixrenix.im;

import android.content.Context;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 聊天模块上下文：保存好友列表
 */
public class RongCloudContext {

	private static RongCloudContext instance;

	private final Context context;
	private ArrayList<UserInfo> friends = new ArrayList<UserInfo>();

	private RongCloudContext(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null)
			instance = new RongCloudContext(context.getApplicationContext());
	}

	public static RongCloudContext getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public ArrayList<UserInfo> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<UserInfo> friends) {
		this.friends = friends == null ? new ArrayList<UserInfo>() : friends;
	}
}
