/*
 * Abstract broadcast receiver base that ignores every received intent and requires subclasses to
 * provide receiveCustomMsg.
 */
package com.ixrenix.base.communication.handle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MqttPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void receiveCustomMsg();
}
