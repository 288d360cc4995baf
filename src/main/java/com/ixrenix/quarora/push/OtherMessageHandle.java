/*
 * Handles each push message routed to it in three steps: it stores the message in the local
 * message database, posts a notification whose tap goes to QuaroraNotificationReceiver, and
 * broadcasts a local refresh signal. The type of the message being handled is kept in msgType
 * between dealMessage and sendBroadcastUpdateUI, so the broadcast must come after dealMessage has
 * set it.
 */
package com.ixrenix.quarora.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.message.bean.MqttMessageBean;
import com.ixrenix.quarora.message.database.MessageDALEx;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ixrenix.software.easyinfo.logic.AppContext;

public class OtherMessageHandle extends BaseHandlePush{

	private DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Written by dealMessage and read by sendBroadcastUpdateUI. A handler instance reused for many
	 * messages holds the type of the latest one.
	 */
	private int msgType;

	@Override
	public boolean dealMessage(MqttMessageStruct messageObj) {
		msgType = messageObj.type;
		String msgContent, msgTime;
		// Content may end with a time after the last "|": "a|b|c" gives content "a|b" and time
		// "c". Without a "|", the current time formatted as yyyy-MM-dd HH:mm:ss is used instead.
		if(messageObj.msg_content.contains("|")){
			msgContent = messageObj.msg_content.substring(0, messageObj.msg_content.lastIndexOf("|"));
			msgTime = messageObj.msg_content.substring(messageObj.msg_content.lastIndexOf("|") + 1, messageObj.msg_content.length());
		}else{
			msgContent = messageObj.msg_content;
			msgTime = dFormat.format(new Date());
		}
		MqttMessageBean bean = new MqttMessageBean();
		// Tags the stored message with the current account so it belongs to that user.
		bean.setAccount(String.valueOf(UserProxy.getEAccount()));
		bean.setContent(msgContent);
		bean.setHasRead(false);
		bean.setType(messageObj.type);
		bean.setTitle(messageObj.short_msg);
		bean.setTime(msgTime);

		MessageDALEx messageDALEx = new MessageDALEx();
		messageDALEx.addMessage(bean);
		Intent intent = new Intent(QuaroraApplication.getInstance(), QuaroraNotificationReceiver.class);
		// The bundle passes the ViewPagerIndicatorActivity class name under "clazz" to
		// QuaroraNotificationReceiver when the notification is tapped.
		Bundle bundle = new Bundle();
		bundle.putString("clazz", ViewPagerIndicatorActivity.class.getName());
		intent.putExtras(bundle);
		showNotification(messageObj, intent);
		sendBroadcastUpdateUI();

		return true;
	}

	@Override
	public void sendBroadcastUpdateUI() {
		Intent intent = new Intent();
		intent.setAction("quarora_push_new_message");
		// The result is 3 for order messages unless basic data accountType is "2", 4 for
		// apply-review messages, and -1 for everything else, such as the -1 type given to unparsed
		// pushes.
		int broadcastType = -1;
		switch(msgType){
			case PushMessageHelper.MESSAGE_ORDER:
				broadcastType = 3;
				if (AppContext.getInstance().getBasicData(AppContext.getContext(),"accountType").equals("2")) {
					broadcastType = -1;
				}
				break;
			case PushMessageHelper.MESSAGE_APPLY_REVIEW:
				broadcastType = 4;
				break;
			default:
				break;
		}
		intent.putExtra("type", broadcastType);
		LocalBroadcastManager.getInstance(QuaroraApplication.getInstance()).sendBroadcast(intent);
	}
}
