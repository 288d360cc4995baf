/*
 * Static entry point for chat actions carried out by a bound PushService. startChatMode binds the
 * service. Once the system reports the connection, the binder yields the PushService instance held
 * in mBoundService. pushMsg calls that instance directly, while the group methods go through its
 * connector. Results return to the ChatActionResponse passed in. exitChatMode unbinds only when
 * startChatMode has run since the last exit.
 */
package com.ixrenix.base.communication.handle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixrenix.base.communication.MqttPushDataEntity;
import com.ixrenix.base.communication.PushService;

public class MqttChatManager {

    /**
     * Shared by all callers; null until onServiceConnected runs, and null again after the service
     * disconnects.
     */
    private static PushService mBoundService;
    /**
     * Tracks whether a bind is outstanding, so exitChatMode never unbinds a connection it did not
     * bind.
     */
    private static boolean mIsBound = false;

    private static ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mBoundService = ((PushService.PushBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBoundService = null;
        }
    };

    /**
     * Binding completes asynchronously, so mBoundService may still be null right after this
     * returns; BIND_AUTO_CREATE creates the service if it is not running.
     */
    public static void startChatMode(Context context) {
        context.bindService(new Intent(context, PushService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    public static void exitChatMode(Context context) {
        if (mIsBound) {
            context.unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Requires mBoundService to be set, so call it only after startChatMode's connection has been
     * established; the same holds for the group methods below.
     */
    public static void pushMsg(String user, String msg, @Nullable ChatActionResponse<MqttPushDataEntity.CommonResponse> responseExecutor) {
        mBoundService.pushMsg(user, msg , responseExecutor);
    }

    public static void pushGroupMsg() {
    }

    public void getHistoryMsg() {
    }

    public static void createGroup(String name, String userIds,
                                   boolean enterGroupVerify, boolean pullUserVerify,
                                   @Nullable String description, ChatActionResponse<MqttPushDataEntity.CommonResponse> response) {
        String groupType = "COMMON";
        // Each verify flag picks a strategy string, e.g. enterGroupVerify true gives NEED_AUDIT
        // and false gives ENTER_DIRECTLY; groupType is always COMMON.
        String enterGroupStrategy = enterGroupVerify ? "NEED_AUDIT" : "ENTER_DIRECTLY";
        String pullUserStrategy = pullUserVerify ? "NEED_AUDIT" : "ENTER_DIRECTLY";
        mBoundService.getConnector().createGroup(name, groupType, description, userIds, enterGroupStrategy, pullUserStrategy, response);
    }

    public static void inviteUser(int inviteeIds, int groupId, @Nullable String msg, ChatActionResponse<MqttPushDataEntity.CommonResponse> response) {
        mBoundService.getConnector().inviteUser(inviteeIds, groupId, msg, response);
    }

    public static void removeUser(int groupId, int userIds, ChatActionResponse<MqttPushDataEntity.CommonResponse> response) {
        mBoundService.getConnector().removeUser(groupId, userIds, response);
    }

    public static void deleteGroup(int groupId, ChatActionResponse<MqttPushDataEntity.CommonResponse> response) {
        mBoundService.getConnector().deleteGroup(groupId, response);
    }

    public static void showGroupList(boolean showAll, ChatActionResponse<MqttPushDataEntity.ListGroupResponse> response) {
        mBoundService.getConnector().listGroup(showAll, response);
    }

    public static void showUserList(int groupId, ChatActionResponse<MqttPushDataEntity.ListGroupUserResponse> response) {
        mBoundService.getConnector().listGroupUser(groupId, response);
    }
}
