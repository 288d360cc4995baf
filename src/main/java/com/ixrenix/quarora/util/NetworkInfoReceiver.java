/*
 * Reacts to connectivity broadcasts by updating the app's shared online state and the current
 * screen. With no active network it marks the app offline and switches the current
 * BasicSherlockActivity to offline. With a network it marks the app online when the stored user's
 * offline flag is 0, refreshes the session on a background thread, starts or wakes the send thread
 * and calls start on the service's asmackIM, then logs the state. Any exception is caught and
 * printed.
 */
package com.ixrenix.quarora.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrenix.control.ApnManager;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import ixrenix.software.easyinfo.dc.model.UserDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.Message;

/**
 * 通过调用系统广播的方式来获取当前连接状态
 */
public class NetworkInfoReceiver extends BroadcastReceiver{
    public static final String CONNECTIVITY_ALARM = "com.ixrenix.quarora.alarm";

    /**
     * 网络连接状态变化监听：status true 为已连接
     */
    public interface OnNetworkStatusChangeListener {
        void onNetworkStatusChanged(boolean status);
    }
 @Override
     public void onReceive(Context context, Intent intent) {
	 try {
		 ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			// A separate try keeps the previous AppContext.iscmwap if the check fails, and the
			// rest still runs.
			try {
				// 检测当前网络是否是CMWAP
				boolean b = ApnManager.iscmwap();
				AppContext.iscmwap = b;
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("AppContext.iscmwap=" + AppContext.iscmwap);
			String state = "网络状态：";
			if (netInfo == null) {
				AppContext.getInstance().setOnLine(false);
				// Returning here skips the state log.
				if (AppContext.getContext() == null) {
					return;
				}
				Context summer = AppContext.getContext();
				if (summer instanceof BasicSherlockActivity) {
					((BasicSherlockActivity) AppContext.getContext())
							.setOffline();
				}// 脱机
				state += "网络断开";
			} else {
				state += "网络开启";
				UserDALEx ud = new UserDALEx(AppContext.getInstance()
						.getEAccount(), context);
				if (ud != null
						&& ud.getUser() != null
						&& ud.getUser().getOffline() == 0) {
					AppContext.getInstance().setOnLine(true);
					Context summer = AppContext.getContext();
					if (AppContext.getContext() == null) {
						return;
					}
					if (summer instanceof BasicSherlockActivity) {
						((BasicSherlockActivity) AppContext.getContext())
								.setOnline();
					}// 联机
				}

				// onReceive runs on the main thread, so the session refresh is moved off it.
				new Thread() {
					@Override
					public void run() {
						Message me = new Message();
						me.updateSession(AppContext.getInstance().getEAccount(),
								AppContext.getInstance().getSessionID());
					};
				}.start();

				// Runs whether or not the user's offline flag is 0.
				if (AppContext.getContext() instanceof BasicSherlockActivity) {
					((BasicSherlockActivity) AppContext.getContext())
							.setOnline();
					if (Handle.sendthread == null) {
						Handle.startSend();
					} else {
						Handle.sendnotify();
					}
				}
				if (UICore.getService() != null) {
					UICore.getService().asmackIM.start();
				}
			}
			FileManager.addSessionStateLog(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
}
