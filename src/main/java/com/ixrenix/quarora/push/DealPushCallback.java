/*
 * Contract for handling one parsed push message; the result reports whether it was handled.
 */
package com.ixrenix.quarora.push;

public interface DealPushCallback {
    public boolean dealMessage(MqttMessageStruct messageObj);
}
