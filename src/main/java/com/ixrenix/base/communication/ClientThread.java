/*
 * Keeps one MQTT client connected. Each run() call records the check time in the "MqttCheck"
 * preferences and creates the Paho client on first use, with file persistence in the app cache
 * directory. It then connects and subscribes to the configured PUSH and SYSTEM topics, and returns
 * once the client reports connected or the thread is interrupted. A connect failure is reported to
 * the caller's MqttCallback, which also receives all client events because initClient installs it
 * before connecting. stopClient unsubscribes the last subscribed topic set, then disconnects and
 * closes the client.
 */
package com.ixrenix.base.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public class ClientThread implements Runnable {
    private static final String TAG = "MQTT_PUSH_THREAD";


    /**
     * The connectionLost Throwable built in run() carries this string as its message, so a
     * callback can tell a failed connect from a dropped link.
     */
    public static final String MANUAL_CONNECTION_ERROR = "MANUAL_CONNECTION_ERROR";//mqtt连接出错时通过此值通知调用方

    private boolean keepAlive = true;
    private MqttClient client;
    private Context context;
    private MqttCallback situationResponse;
    private MqttPushConfig config;
    private String[] registerTopics;
    private SharedPreferences pref;

    private ClientThread() {
    }

    public ClientThread(Context context, MqttPushConfig config, MqttCallback response) {
        this.context = context;
        this.config = config;
        this.situationResponse = response;
        pref = context.getSharedPreferences("MqttCheck", Context.MODE_PRIVATE);
    }

    @Override
    public void run() {
        // Serialises overlapping run() calls, so two threads can neither create two clients nor
        // connect the same client at once.
        synchronized (this) {
            try {
                Log.d(TAG, "检查mqtt链接");
                DateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // apply() writes asynchronously. The stored value is the time the last check
                // started, such as "2000-01-01 12:00:00" in yyyy-MM-dd HH:mm:ss form.
                pref.edit().putString("update_time",format.format(new Date())).apply();

                // The client is built once and reused by every later run(). Later calls only
                // reconnect it.
                if (client == null) {
                    Log.d(TAG, "新建mqtt链接");
                    client = new MqttClient(config.getClientAddress(), config.getDeviceID(),
                            new MqttDefaultFilePersistence(context.getCacheDir().getAbsolutePath()));
                }
                // A connect failure leaves the loop through the catch block. The loop repeats only
                // while connect returns without throwing but isConnected is still false.
                while (true) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (client.isConnected()) {
                        Log.d(TAG, "mqtt链接检查结束，链接状态正常");
                        return;
                    }
                    Log.d(TAG, "mqtt 连接");
                    initClient();
                }
            } catch (MqttException e) {
                e.printStackTrace();
                // The caller's callback runs directly on this thread, with a synthetic Throwable
                // rather than the MqttException.
                situationResponse.connectionLost(new Throwable(MANUAL_CONNECTION_ERROR));
            }

        }
    }

    public void initClient() throws MqttException {
        Log.d(TAG, "进行mqtt链接");
        // The callback must be set before connect, so that messages arriving right after
        // subscribing reach the caller.
        client.setCallback(situationResponse);
        client.connect(config.getConnectOptions());//此方法为阻塞方法
        subscribeTopics(config.getTopics(MqttPushConfig.TOPIC_TYPE.PUSH));
        subscribeTopics(config.getTopics(MqttPushConfig.TOPIC_TYPE.SYSTEM));
    }


    /**
     * Does nothing when the client is missing or disconnected, or when topics is null. Subscribe
     * errors are only printed. registerTopics is overwritten on each successful call, so after
     * initClient it holds SYSTEM topics if those are set, otherwise PUSH topics.
     */
    public void subscribeTopics(String[] topics) {
        try {
            if (client != null && client.isConnected() && topics != null) {
                registerTopics = topics;
                client.subscribe(topics);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void unsubscribeTopics(String[] topics) {
        try {
            if (client != null && client.isConnected() && topics != null) {
                client.unsubscribe(topics);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while connected. unsubscribeTopics tolerates a null registerTopics.
     */
    public void stopClient() {
        if(isAlive()) {
            unsubscribeTopics(registerTopics);
            try {
                client.disconnect();
                client.close();
            } catch (MqttException e) {
                Log.d(TAG, "can't stop the client");
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the MQTT connection state, not whether a thread is running.
     */
    public boolean isAlive(){
        return client != null && client.isConnected();
    }

}
