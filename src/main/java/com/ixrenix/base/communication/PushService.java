package com.ixrenix.base.communication;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixrenix.base.communication.handle.ChatActionResponse;
import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.quarora.util.PushMessageHandle;

import java.math.BigInteger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM/推送服务：按配置的 IM 服务器（configs MQTT_SERVER_IP）取 MQTT 地址和订阅主题，连上 MQTT 收推送，
 * 收到的消息交给 PushMessageHandle。未配置服务器时不做任何连接。
 */
public class PushService extends Service {
    private static final String TAG = "MQTT_PUSH_SERVICE";
    /** PushPollingTools 定时发来的检查连接动作 */
    public static final String ACTION_CHECK = "com.ixrenix.base.communication.PushService.CHECK";
    private static final String PREF_NAME = "MqttPush";
    private static final String PREF_LAST_MSG_ID = "lastMsgId_";

    private final IBinder binder = new PushBinder();
    private MqttPushConnectorImpl connector;
    private MqttPushConfig config;
    private ClientThread clientThread;
    private Thread runningThread;
    private boolean preparing;
    private boolean destroyed;

    public class PushBinder extends Binder {
        public PushService getService() {
            return PushService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connector = new MqttPushConnectorImpl(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        prepare();
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CHECK.equals(intent.getAction()) && clientThread != null) {
            checkConnection();
        } else {
            prepare();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            destroyed = true;
        }
        if (runningThread != null) {
            runningThread.interrupt();
            runningThread = null;
        }
        if (clientThread != null) {
            final ClientThread ct = clientThread;
            clientThread = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ct.stopClient();
                }
            }).start();
        }
        super.onDestroy();
    }

    public MqttPushConnectorImpl getConnector() {
        return connector;
    }

    public void pushMsg(String user, String msg, @Nullable ChatActionResponse<MqttPushDataEntity.CommonResponse> responseExecutor) {
        try {
            connector.pushMsg(user, msg, msg, responseExecutor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取 IM 服务器地址 -> getServer 取 MQTT 地址 -> getSubTopics 取主题 -> 连接 MQTT
     */
    private synchronized void prepare() {
        if (preparing || clientThread != null) {
            return;
        }
        String host = new ConfigsProvider(this).getMQTTServerDomainName();
        if (host == null || host.trim().length() == 0) {
            Log.d(TAG, "no IM server configured, push stays off");
            return;
        }
        host = host.trim();
        preparing = true;
        MqttPushServerConfig.setServerIp(host.startsWith("http") ? host : "http://" + host);
        final String configuredHost = host.replaceFirst("^https?://", "");
        connector.getMqttServerIp(new ChatActionResponse<MqttPushDataEntity.IpServerResponse>() {
            @Override
            public void commonPostExecute(MqttPushDataEntity.IpServerResponse response) {
                String ip = (response.data != null && response.data.ip != null && response.data.ip.length() > 0)
                        ? response.data.ip : configuredHost;
                MqttPushServerConfig.setMqttIP(ip);
                loadTopics();
            }

            @Override
            public void errorExecute(String eventId, String msg) {
                Log.d(TAG, "getServer failed: " + eventId + " " + msg);
                preparing = false;
            }
        });
    }

    private void loadTopics() {
        connector.getTopics(new ChatActionResponse<MqttPushDataEntity.GetTopicResponse>() {
            @Override
            public void commonPostExecute(MqttPushDataEntity.GetTopicResponse response) {
                MqttPushConfig c = new MqttPushConfig();
                c.setIp(MqttPushServerConfig.getMqttIP());
                c.setPort(MqttPushServerConfig.getMqttPort());
                c.setDeviceID(MqttPushServerConfig.getSourceApp() + "_" + MqttPushServerConfig.getOperatorId());
                if (response.data != null) {
                    c.setTopics(MqttPushConfig.TOPIC_TYPE.PUSH, response.data.PUSH);
                    c.setTopics(MqttPushConfig.TOPIC_TYPE.SYSTEM, response.data.SYSTEM);
                }
                startClient(c);
                loadOfflineMessages(response.data == null ? null : response.data.PUSH);
                loadOfflineMessages(response.data == null ? null : response.data.SYSTEM);
            }

            @Override
            public void errorExecute(String eventId, String msg) {
                Log.d(TAG, "getSubTopics failed: " + eventId + " " + msg);
                preparing = false;
            }
        });
    }

    private synchronized void startClient(MqttPushConfig c) {
        if (destroyed) {
            return;
        }
        config = c;
        clientThread = new ClientThread(this, config, mqttCallback);
        preparing = false;
        checkConnection();
    }

    /** 在后台线程检查并（重新）建立 MQTT 连接 */
    private synchronized void checkConnection() {
        if (clientThread == null || (runningThread != null && runningThread.isAlive())) {
            return;
        }
        runningThread = new Thread(clientThread, TAG);
        runningThread.start();
    }

    /** 取各主题上次之后的离线消息并交给处理，然后把服务器上的最后消息ID推进 */
    private void loadOfflineMessages(String[] topics) {
        if (topics == null) {
            return;
        }
        for (final String topic : topics) {
            try {
                connector.getOfflineMsg(getLastMsgId(topic), new String[]{topic},
                        new ChatActionResponse<MqttPushDataEntity.GetOfflineMessages>() {
                            @Override
                            public void commonPostExecute(MqttPushDataEntity.GetOfflineMessages response) {
                                if (response.data == null) {
                                    return;
                                }
                                BigInteger last = null;
                                for (MqttPushDataEntity.GetOfflineMessages.Content content : response.data) {
                                    PushMessageHandle.handleMQttMessage(new String[]{
                                            String.valueOf(content.mid), content.sm, content.m});
                                    if (content.mid != null && (last == null || content.mid.compareTo(last) > 0)) {
                                        last = content.mid;
                                    }
                                }
                                if (last != null) {
                                    saveLastMsgId(topic, last);
                                    try {
                                        connector.setLastMsgId(last, topic, null);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void errorExecute(String eventId, String msg) {
                                Log.d(TAG, "getOfflineMassages failed: " + eventId + " " + msg);
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private BigInteger getLastMsgId(String topic) {
        SharedPreferences pref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            return new BigInteger(pref.getString(PREF_LAST_MSG_ID + topic, "0"));
        } catch (NumberFormatException e) {
            return BigInteger.ZERO;
        }
    }

    private void saveLastMsgId(String topic, BigInteger id) {
        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(PREF_LAST_MSG_ID + topic, id.toString()).apply();
    }

    /**
     * 推送载荷为 JSON {mid, sm, m}（与离线消息相同），拆成 [mid, 短消息, 内容JSON] 交给 PushMessageHandle
     */
    private final MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            Log.d(TAG, "mqtt connection lost: " + (cause == null ? null : cause.getMessage()));
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            String payload = new String(message.getPayload());
            String[] content;
            try {
                JSONObject obj = new JSONObject(payload);
                content = new String[]{obj.optString("mid"), obj.optString("sm"), obj.optString("m")};
                if (obj.has("mid")) {
                    try {
                        saveLastMsgId(topic, new BigInteger(obj.getString("mid")));
                    } catch (NumberFormatException ignored) {
                    }
                }
            } catch (JSONException e) {
                content = new String[]{"", payload, payload};
            }
            PushMessageHandle.handleMQttMessage(content);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };
}
