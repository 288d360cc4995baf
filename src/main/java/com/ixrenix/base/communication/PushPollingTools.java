package com.ixrenix.base.communication;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时让 PushService 检查 MQTT 连接（断开则重连）：以 AlarmManager 定时启动 PushService（ACTION_CHECK）
 */
public class PushPollingTools {
    /** 检查间隔（毫秒） */
    private static final long POLLING_INTERVAL = 60 * 1000;
    private static Context appContext;

    public static synchronized void startPollingService(Context context) {
        stopPollingService();
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AlarmManager manager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + POLLING_INTERVAL,
                POLLING_INTERVAL, checkIntent(appContext));
    }

    public static synchronized void stopPollingService() {
        if (appContext != null) {
            AlarmManager manager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(checkIntent(appContext));
            appContext = null;
        }
    }

    private static PendingIntent checkIntent(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(PushService.ACTION_CHECK);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
