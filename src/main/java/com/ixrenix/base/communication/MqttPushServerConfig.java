/*
 * Process-wide static settings for the push service. They include endpoint suffixes made of a port
 * and an API path, and mutable values for app, tenant, operator, session, server address, source
 * app and the MQTT host and port. All state is static, so a setter's change is seen by every
 * reader in the process. Each private *_PORT constant repeats the port already embedded in its
 * matching public suffix.
 */
package com.ixrenix.base.communication;

import java.util.UUID;

public class MqttPushServerConfig {
    public static final int MAX_OFFLINE_MSG_NUM = 100;

    /**
     * Each suffix starts with ":" and a port, so prepending a host gives a full address. For
     * example, "host" plus this value is "host:8091/api/im/loginService/getServer?", and the
     * trailing "?" is ready for query parameters.
     */
    public static final String CONNECTOR_IP = ":8091/api/im/loginService/getServer?";
    private static final String CONNECTOR_PORT = "8091";

    public static final String PUSH_MSG_IP = ":8092/api/im/messageManager/pushmsg";
    private static final String PUSH_MSG_PORT = "8092";
    private static final String PUSH_MSG_BY_GROUP_PORT = "8092";

    public static final String INVITE_USER_IP = ":8090/api/im/groupManager/inviteUser";
    private static final String INVITE_USER_PORT = "8090";

    public static final String REMOVE_USER_IP = ":8090/api/im/groupManager/removeUser";
    private static final String REMOVE_USER_PORT = "8090";

    public static final String DELETE_GROUP_IP = ":8090/api/im/groupManager/deleteGroup";
    private static final String DELETE_GROUP_PORT = "8090";

    public static final String LIST_GROUP_IP = ":8090/api/im/groupManager/listGroup";
    private static final String LIST_GROUP_PORT = "8090";

    public static final String LIST_GROUP_USER_IP = ":8090/api/im/groupManager/listGroupUser";
    private static final String LIST_GROUP_USER_PORT = "8090";

    public static final String CREATE_GROUP_IP = ":8090/api/im/groupManager/createGroup";
    private static final String CREATE_GROUP_PORT = "8090";

    public static final String CREATE_USER_IP = ":8090/api/im/groupManager/createUser";
    private static final String CREATE_USER_PORT = "8090";

    public static final String DELETE_USER_IP = ":8090/api/im/groupManager/deleteUser";
    private static final String DELETE_USER_PORT = "8090";

    public static final String TOPIC_IP =":8095/api/im/topicManager/getSubTopics";
    private static final String TOPIC_PORT = "8095";

    public static final String SET_SERVER_LAST_ID_IP = ":8093/api/im/offlineMsManager/setLastMsgId";
    private static final String SET_SERVER_LAST_ID_PORT = "8093";

    public static final String GET_OFFLINE_MSGS_IP = ":8093/api/im/offlineMsManager/getOfflineMassages";
    private static final String GET_OFFLINE_MSGS_PORT = "8093";

    public static final String PUSH_MSG_TIMER_IP = ":8094/api/im/taskManager/pushmsgTimer";
    private static final String PUSH_MSG_TIMER_PORT = "8094";


    /**
     * appId and tenantId start as "sfa" and "tenant_a". operatorId and sessionID stay null until
     * their setters run.
     */
    private static String appId = "sfa";
    private static String tenantId = "tenant_a";
    private static String operatorId;
    private static UUID sessionID ;

    /**
     * mqttIP, sourceApp and SERVER_IP start as empty strings, not null.
     */
    private static String mqttIP = "";
    private static String sourceApp = "";
    /**
     * The MQTT port defaults to 8096 until setMqttPort replaces it.
     */
    private static String mqttPort = "8096";
    private static String SERVER_IP = "";
    /**
     * This static final is computed once, at class initialisation, while SERVER_IP is still "".
     * Its value is therefore ":8092/api/im/messageManager/pushmsgByGroup", and setServerIp never
     * changes it.
     */
    public static final String PUSH_MSG_BY_GROUP_IP = SERVER_IP +":8092/api/im/messageManager/pushmsgByGroup";

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        MqttPushServerConfig.appId = appId;
    }

    public static String getTenantId() {
        return tenantId;
    }

    public static void setTenantId(String tenantId) {
        MqttPushServerConfig.tenantId = tenantId;
    }

    public static String getOperatorId() {
        return operatorId;
    }

    public static void setOperatorId(String operatorId) {
        MqttPushServerConfig.operatorId = operatorId;
    }

    public static UUID getSessionID() {
        return sessionID;
    }

    public static void setSessionID(UUID sessionID) {
        MqttPushServerConfig.sessionID = sessionID;
    }

    public static String getMqttIP() {
        return mqttIP;
    }

    public static void setMqttIP(String mqttIP) {
        MqttPushServerConfig.mqttIP = mqttIP;
    }

    public static String getMqttPort() {
        return mqttPort;
    }

    /**
     * Changes only the value returned by getServerIp. No constant in this class is rebuilt.
     */
    public static void setServerIp(String mServerIP){
        SERVER_IP = mServerIP;
    }

    public static String getServerIp(){
        return SERVER_IP;
    }

    public static void setMqttPort(String mqttPort) {
        MqttPushServerConfig.mqttPort = mqttPort;
    }


    public static String getSourceApp() {
        return sourceApp;
    }

    public static void setSourceApp(String sourceApp) {
        MqttPushServerConfig.sourceApp = sourceApp;
    }
}
