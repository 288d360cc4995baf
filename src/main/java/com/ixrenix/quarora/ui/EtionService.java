package com.ixrenix.quarora.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixrenix.base.communication.handle.PushManager;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.asmackim.AsmackIM;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 登录后常驻的系统服务：登记到 UICore，按设置启动企业联络（XMPP）及会话保持；
 * 程序转入后台时 UICore.gotoBackground 以它显示前台通知，UICore.closeService 停止它。
 */
public class EtionService extends Service {

	/** 企业联络（XMPP）与会话保持 */
	public AsmackIM asmackIM;

	/** 接收定位等后台消息 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case AppContext.Gps_ERROR:
				System.out.println("EtionService: 定位超时");
				return true;
			}
			return false;
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		UICore.setService(this);
		SystemSettingDALEx ssd = new SystemSettingDALEx(this);
		asmackIM = new AsmackIM(this, ssd.getXmppPreferences() == 1);
		asmackIM.start();
		// MQTT 推送：PushService 按设置（MQTT_SERVER_IP）连接推送服务器
		PushManager.startWork(this, String.valueOf(AppContext.getInstance().getEAccount()),
				AppContext.getInstance().getSessionID(), getPackageName());
		// 登录聊天模块（融云）
		CommunicationMgr.getInstance().ConnectIMService(
				AppContext.getInstance().GenerateRCUserId(String.valueOf(UserProxy.getEAccount())), UserProxy.getUserName());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	/**
	 * 通知服务重新检查连接：企业联络未在运行时重新启动
	 */
	public void notifyService() {
		if (asmackIM != null && !asmackIM.isUpdateSessionRun)
			asmackIM.start();
	}

	@Override
	public void onDestroy() {
		if (asmackIM != null)
			asmackIM.stop();
		PushManager.stopWork(this);
		if (UICore.getService() == this)
			UICore.setService(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
