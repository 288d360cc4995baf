package com.ixrenix.quarora.util.crashcollection;

import com.ixrenix.basedatabase.configs.ConfigsParser;
import android.app.ActivityManager;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import com.drarivio.executordaemontask.common.receiver.DaemonAlarmReceiver;
import android.content.Context;

import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.squareup.leakcanary.RefWatcher;

import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.SystemApp;

/**
 * 应用入口：加载配置（configs.xml）、读取系统设置，并标记系统已初始化，
 * 之后由 LoginActivity 开始登录。
 */
public class QuaroraApplication extends CrashApplication {

	private static QuaroraApplication instance;

	/** 客户通讯录（CommunicationFragment 组装后缓存） */
	private static List<ContactBean> customerContactLists;

	public static QuaroraApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Consts 读配置时经 AppContext.getContext() 访问设置表
		AppContext.setContext(this);
		new Consts();
		// 网关、负载均衡等配置（assets/configs.xml）载入 BaseData.db，供 ConfigsProvider 与 LoadBalanceProxy 读取
		try {
			new ConfigsParser(this).parse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SystemApp.getInstance().startApp();
		// 考勤提醒：设置变更的本地广播交给守护接收器，并按已存配置安排签到签退提醒
		LocalBroadcastManager.getInstance(this).registerReceiver(new DaemonAlarmReceiver(),
				new IntentFilter(DaemonAlarmReceiver.ACTION_SIGN_REMIND_RESET));
		DaemonAlarmReceiver.startSignRemind(this);
		AppContext.systemState = true;
		// 聊天模块（融云）初始化
		com.ixrenix.im.CommunicationMgr.getInstance().setContext(this);
		com.ixrenix.im.CommunicationMgr.getInstance().ImSDkInit(this);
	}

	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid)
					return info.processName;
			}
		}
		return null;
	}

	public static RefWatcher getRefWatcher() {
		return RefWatcher.DISABLED;
	}

	public static List<ContactBean> getCustomerContactLists() {
		return customerContactLists;
	}

	public static void setCustomerContactLists(List<ContactBean> lists) {
		customerContactLists = lists;
	}
}
