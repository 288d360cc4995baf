package com.ixrenix.quarora.util;

import android.content.Context;
import android.content.Intent;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import ixrenix.software.easyinfo.dc.model.MessageDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.Message;

/**
 * 企业指令管理：拉取服务器消息队列、处理指令类消息、控件互通、消息通知
 */
public class EnterpriseCommandsManager {

	/** 控件互通广播：extra "messageid"、"content" */
	public static final String ACTION_LOCATE_CHANGE = "xw.etion.action.locate.change";
	/** 消息到达广播（首页小红点），extra "messagetype" */
	public static final String ACTION_RECEIVE_INFORMATION = "receive_information";

	/**
	 * 从服务器拉取消息队列，逐条按推送消息同样的规则处理（已存在的跳过）
	 */
	public static synchronized void pullMessagelistFromServer() {
		AppContext app = AppContext.getInstance();
		if (app == null || app.getSessionID() == null) {
			return;
		}
		Message me = new Message();
		Entity.MessageInstanceObj[] list = me.getmessagelist(app.getSessionID());
		if (list == null) {
			return;
		}
		MessageDALEx messageDALEx = new MessageDALEx();
		boolean hasNew = false;
		String lastTitle = null;
		for (Entity.MessageInstanceObj obj : list) {
			if (obj == null || messageDALEx.getMessgeList(obj) != null) {
				continue;
			}
			try {
				if (isCommand(obj.messagetype)) {
					dealCommand(obj);
					continue;
				}
				app.message_num++;
				if (obj.messagetype == 3 || obj.messagetype == 10 || obj.messagetype == 11) {
					if (obj.important == 1 || obj.important == 3)
						me.replyMessageinstance(obj.messageid, app.getSessionID());
				} else if (obj.messagetype != 20) {
					me.replyMessageinstance(obj.messageid, app.getSessionID());
				}
				if (obj.messagetype != 20) {
					me.saveWaittingList(obj);
				}
				if (obj.messagetype == 20 && obj.content != null) {
					locateChange(obj);
					me.replyMessageinstance(obj.messageid, app.getSessionID());
				} else {
					hasNew = true;
					lastTitle = obj.title;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (hasNew) {
			showMessage();
			UICore.getInstance().gotoMsgNotification(lastTitle, String.valueOf(app.message_num));
		}
	}

	/** 指令类消息类型：不计数、不通知 */
	private static boolean isCommand(int messagetype) {
		return messagetype == 50 || messagetype == 51 || messagetype == 52 || messagetype == 53
				|| messagetype == 54 || messagetype == 55 || messagetype == 21 || messagetype == 1
				|| messagetype == 2 || messagetype == 15;
	}

	/**
	 * 控件互通执行：把消息内容广播给当前打开的表单
	 */
	public static void locateChange(Entity.MessageInstanceObj obj) {
		locateChange(obj, AppContext.getContext());
	}

	public static void locateChange(Entity.MessageInstanceObj obj, Context context) {
		if (obj == null || obj.content == null || context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_LOCATE_CHANGE);
		intent.putExtra("messageid", obj.messageid == null ? null : obj.messageid.toString());
		intent.putExtra("content", obj.content);
		context.sendBroadcast(intent);
	}

	/**
	 * 弹出消息通知：通知首页刷新消息红点
	 */
	public static void showMessage() {
		sendReceiveInformation(0);
	}

	private static void sendReceiveInformation(int messagetype) {
		Context context = AppContext.getContext();
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_RECEIVE_INFORMATION);
		intent.putExtra("messagetype", messagetype);
		context.sendBroadcast(intent);
	}

	/**
	 * 处理指令类消息：21 远程删除数据；1 公告、2 文件 通知首页；其余指令记录日志。处理后回复服务器
	 */
	public static void dealCommand(Entity.MessageInstanceObj obj) {
		if (obj == null) {
			return;
		}
		switch (obj.messagetype) {
		case 21:
			RemoteDataDes.deleteData(obj);
			break;
		case 1:
		case 2:
			sendReceiveInformation(obj.messagetype);
			break;
		default:
			FileManager.addLog("command message " + obj.messagetype + " not handled on this client: " + obj.content);
			break;
		}
		AppContext app = AppContext.getInstance();
		if (app != null && app.getSessionID() != null && obj.messageid != null) {
			new Message().replyMessageinstance(obj.messageid, app.getSessionID());
		}
	}
}
