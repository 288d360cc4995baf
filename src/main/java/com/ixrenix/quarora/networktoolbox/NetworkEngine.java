/*
 * Holds process-wide network settings in one eagerly created singleton: a proxy flag with host and
 * port (set together by setProxy), and an application Context. broadcastMsg and getNotes both read
 * the stored context, so setContext must run before either is called. broadcastMsg packs a request
 * code, a message code and a text into an Intent and sends it only within the app through
 * LocalBroadcastManager.
 */
package com.ixrenix.quarora.networktoolbox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class NetworkEngine {

    public final static String NETWORK_ERROR_MESSAGE = "network_setSysMes";
    public final static String NETWORK_MESSAGE_CODE = "msgCode";
    public final static String NETWORK_MESSAGE_VALUE = "msg";
    public static final String SOCKET_REQ_CODE = "socketRequestCode";

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one object.
     */
    private static final NetworkEngine instance = new NetworkEngine();

    private boolean isProxy = false;
    private String proxyIP;
    private String proxyPort;
    private Context context;

    private NetworkEngine() {

    }

    public void setProxy(boolean isProxy,String proxyIP,String proxyPort) {
        this.isProxy = isProxy;
        this.proxyIP = proxyIP;
        this.proxyPort = proxyPort;
    }

    public boolean isProxy() {
        return isProxy;
    }

    public String getProxyIP() {
        return proxyIP;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public static NetworkEngine getInstance(){
        return instance;
    }

    public void setContext(Context context){
        // Keeping the application context lets the singleton avoid holding a shorter-lived
        // component such as an Activity.
        this.context = context.getApplicationContext();
    }

    public void broadcastMsg(int msgCode, String msg, short requestCode) {

        Intent setSysMesIntent = new Intent(NETWORK_ERROR_MESSAGE);
        // requestCode is stored as a short extra, so receivers must read it with getShortExtra
        // under SOCKET_REQ_CODE.
        setSysMesIntent.putExtra(SOCKET_REQ_CODE,requestCode);
        setSysMesIntent.putExtra(NETWORK_MESSAGE_CODE, msgCode);
        setSysMesIntent.putExtra(NETWORK_MESSAGE_VALUE, msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(setSysMesIntent);
    }

    public Context getContext(){
        return context;
    }

    /**
     * 获取关于ID的提示文字
     */
    public String getNotes(int resID){
        // Throws NullPointerException before setContext has run; an unknown resource ID makes
        // Resources.getString throw Resources.NotFoundException.
        return this.context.getResources().getString(resID);
    }

}
