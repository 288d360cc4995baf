/*
 * Checks network reachability in two stages. isConnectInternet asks the system connectivity
 * service for the active network, and isServerReachable sends an HTTP request only when that check
 * passes. The server counts as reachable only if it answers with status 200; any exception is
 * printed and reported as false.
 */
package net.quarora.baseutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpNetUtil {

    /** 检测网络是否可用 */
    public static boolean isConnectInternet(Context pContext) {
        ConnectivityManager conManager = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // A null network info means there is no active network, which is treated as offline.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /** 测试服务器连接是否ok */
    public static boolean isServerReachable(String pURL, Context pContext) {
        if (isConnectInternet(pContext)) {
            try {
                // 设置超时间为3秒
                int nTimeOut = 3 * 1000;
                // 设置请求的url
                URL urlServer = new URL(pURL);
                // 设置网络连接信息
                HttpURLConnection urlConn = (HttpURLConnection) urlServer
                        .openConnection();
                // 设置超时时间
                urlConn.setConnectTimeout(nTimeOut);
                // The connect and read timeouts apply separately, so a slow server can block for
                // up to about 6 seconds in all.
                urlConn.setReadTimeout(nTimeOut);
                // 尝试连接，会阻塞直到超时或得到结果
                urlConn.connect();
                // 服务器返回码
                int nRspCode = urlConn.getResponseCode();
                // A reply such as 302 or 404 still returns false, even though the server did
                // answer.
                return (nRspCode == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
