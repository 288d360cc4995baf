/*
 * Base class for push message handlers. dealMessage accepts every message by default,
 * showNotification posts a system notification for a message, and subclasses must implement
 * sendBroadcastUpdateUI to tell the UI to refresh. Sound and vibration are throttled across all
 * handlers through one static timestamp, so a burst of pushes rings only once in any five-second
 * window.
 */
package com.ixrenix.quarora.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

public abstract class BaseHandlePush implements DealPushCallback{
	/**
	 * Time of the last notification that played sound, or 0 when the next one may ring. It is
	 * static, so every handler instance shares it.
	 */
	private static long intervalTime = 0;

	@Override
	public boolean dealMessage(MqttMessageStruct messageObj) {
		return true;
	}

	/**
	 * 发通知
	 */
	public void showNotification(MqttMessageStruct messageObj, @Nullable Intent intent) {
		Context context = QuaroraApplication.getInstance();
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notify_icon)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notify_icon))
				.setContentTitle(context.getString(R.string.push_notify_title))
				.setContentText(messageObj.short_msg).setAutoCancel(true);
		// Example: a ring at t=10000 ms stores 10000; a push at 13000 stays silent, and one at
		// 15001 resets the value to 0 and rings again. The first call always rings, because now
		// minus 0 exceeds 5000.
		if(System.currentTimeMillis() - intervalTime > 5000) {
			intervalTime = 0;
		}
		if(0 == intervalTime){
			mBuilder.setSound(alarmSound);
			mBuilder.setVibrate(new long[]{0,1000,1000,500});
			intervalTime = System.currentTimeMillis();
		}
		if(intent != null){
			// The request code type+1 and the notification id type+1000 depend only on the message
			// type. A later message of the same type therefore replaces the earlier notification,
			// and FLAG_UPDATE_CURRENT swaps in the newest intent's extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageObj.type +1,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}
		mgr.notify(messageObj.type+1000, mBuilder.build());
	}

	/**
	 * 处理完后，发广播，让handler更新界面
	 */
	public abstract void sendBroadcastUpdateUI();

}
