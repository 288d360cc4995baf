/*
 * Holds the settings ClientThread reads: a broker URI built from protocol, ip and an optional
 * port, the client id, connect options, and topic arrays keyed by TOPIC_TYPE. Connect options are
 * created lazily with a clean session unless the caller supplies their own.
 */
package com.ixrenix.base.communication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * 针对MqttPush的客户端通信初始化类
 */

public class MqttPushConfig {


    /**
     * With SOURCE retention the annotation exists only at compile time, to mark setProtocal's
     * argument. Its two constants are the strings meant for that argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Protocol {
        String PROTOCAL_TCP = "tcp";
        String PROTOCAL_SSL = "ssl";
    }

    public enum TOPIC_TYPE {
        PUSH,//推送，咨询类
        SYSTEM,//系统应用，命令类
    }

    private int RECONNECT_TIME_INTERVAL = 60;
    private MqttConnectOptions connectOptions;
    private String deviceID;
    private String ip;
    private String port;
    private String protocal = Protocol.PROTOCAL_TCP;
    private Map<TOPIC_TYPE, String[]> topics = new HashMap<>();


    public MqttConnectOptions getConnectOptions() {
        // Built once on first call. An object passed to setConnectOptions is returned unchanged,
        // without forcing a clean session.
        if (connectOptions == null) {
            connectOptions = new MqttConnectOptions();
            connectOptions.setCleanSession(true);//不需要离线信息存储在服务器上
        }
        return connectOptions;
    }

    public void setConnectOptions(MqttConnectOptions connectOptions) {
        this.connectOptions = connectOptions;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getClientAddress() {
        if (ip == null)
            return null;
        if (port != null)
            return protocal + "://" + ip + ":" + port;
        else
            return protocal + "://" + ip;
    }

    public String getProtocal() {
        return protocal;
    }

    public void setProtocal(@Protocol String protocal) {
        this.protocal = protocal;
    }

    /**
     * Returns null for a type never set. subscribeTopics skips null arrays.
     */
    public String[] getTopics(TOPIC_TYPE type) {
        return topics.get(type);
    }

    public void setTopics(TOPIC_TYPE type, String[] topic) {
        this.topics.put(type,topic);
    }


}
