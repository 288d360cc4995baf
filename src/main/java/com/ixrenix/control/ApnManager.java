package com.ixrenix.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 接入点 / 网络类型
 */
public class ApnManager {

	/** 移动网络 */
	public static final int TYPE_MOBILE = 0;
	/** wifi */
	public static final int TYPE_WIFI = 1;
	/** 无网络 */
	public static final int TYPE_NONE = -1;

	/**
	 * 是否 CMWAP 接入（经 10.0.0.172 代理连接）。本版本不使用 WAP 代理，始终为直连。
	 */
	public static boolean iscmwap() {
		return false;
	}

	/**
	 * 当前网络类型：0 移动网络，1 wifi，-1 无网络
	 */
	public int getNetWorkType() {
		Context context = AppContext.getContext();
		if (context == null)
			return TYPE_NONE;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return TYPE_NONE;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return TYPE_WIFI;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return TYPE_MOBILE;
		return TYPE_NONE;
	}
}
