package com.ixrenix.base.communication;

import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时让 PushService 检查 MQTT 连接（断开则重连）
 */
public class PushPollingTools {
    /** 检查间隔（毫秒） */
    private static final long POLLING_INTERVAL = 60 * 1000;
    private static Timer timer;

    public static synchronized void startPollingService(Context context) {
        stopPollingService();
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        timer = new Timer("PushPolling", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(appContext, PushService.class);
                    intent.setAction(PushService.ACTION_CHECK);
                    appContext.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, POLLING_INTERVAL, POLLING_INTERVAL);
    }

    public static synchronized void stopPollingService() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
