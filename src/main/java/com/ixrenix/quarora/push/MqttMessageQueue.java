/*
 * Plain holder for a push message with fields for its processing status, time, run state and
 * failure count.
 */
package com.ixrenix.quarora.push;

import java.util.Date;

public class MqttMessageQueue {
    public MqttMessageStruct messageObj;
    public int processStatus;
    public Date processTime;
    public int runStatus;
    public int failtime;
}
