/*
 * Starts and stops the push service, and sends one-off push messages. startWork stores the
 * account, session and source app in MqttPushServerConfig, then starts PushService and the polling
 * service. stopWork stops both. pushMsg joins the recipient ids into one string and hands them to
 * a new MqttPushConnectorImpl.
 */
package com.ixrenix.base.communication.handle;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixrenix.base.communication.MqttPushConnectorImpl;
import com.ixrenix.base.communication.MqttPushDataEntity;
import com.ixrenix.base.communication.MqttPushServerConfig;
import com.ixrenix.base.communication.PushPollingTools;
import com.ixrenix.base.communication.PushService;

import java.util.UUID;

import org.json.JSONException;

public class PushManager {
    //Intent用作启动PushService
    private static Intent serviceIntent;

    private PushManager() {
    }

    public static void startWork(Context context, String account, UUID sessionID, @NonNull String sourceId) {
        MqttPushServerConfig.setOperatorId(account);
        MqttPushServerConfig.setSessionID(sessionID);
        MqttPushServerConfig.setSourceApp(sourceId);

        serviceIntent = new Intent(context, PushService.class);
        context.startService(serviceIntent);
        PushPollingTools.startPollingService(context);
    }

    public static void stopWork(Context context) {
        // Skips stopService when startWork never ran or context is null, but still stops polling.
        if (context != null && serviceIntent != null) {
            context.stopService(serviceIntent);
        }
        PushPollingTools.stopPollingService();
    }

    /**
     * Returns true only when userIds, shortMsg and detailContent are all non-null and the
     * connector call did not throw JSONException; the server's reply arrives later through
     * responseExecutor.
     */
    public static boolean pushMsg(Context context, String shortMsg, String detailContent, String[] userIds, @Nullable ChatActionResponse<MqttPushDataEntity.CommonResponse> responseExecutor) {
        boolean isPushInfoAvailable = false;
        if (userIds != null && shortMsg != null && detailContent != null) {
            StringBuilder userIdStr = new StringBuilder();
            for (String userId : userIds) {
                userIdStr.append(userId).append(",");
            }
            // Drops the trailing comma, e.g. ids a and b give a,b; an empty array leaves an empty
            // string, which is still sent.
            if (userIdStr.length() > 0) {
                userIdStr.deleteCharAt(userIdStr.length() - 1);
            }
            try {
                MqttPushConnectorImpl connector = new MqttPushConnectorImpl(context);
                connector.pushMsg(userIdStr.toString(), shortMsg, detailContent, responseExecutor);
                isPushInfoAvailable = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isPushInfoAvailable;
    }
}
