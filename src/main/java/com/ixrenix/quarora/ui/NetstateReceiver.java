package com.ixrenix.quarora.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态变化：记录当前是否已连网
 */
public class NetstateReceiver extends BroadcastReceiver {

	public static volatile boolean NETCONNECTED = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		NETCONNECTED = info != null && info.isConnected();
	}
}
