package com.ixrenix.im.common;

import android.os.AsyncTask;

import com.ixrenix.im.CommunicationMgr;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Random;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 向融云服务端 API（user/getToken）换取用户 token，保存后连接聊天服务。
 * 参数：用户ID、用户名、头像地址。
 */
public class ConnectTask extends AsyncTask<String, Integer, String> {

	/** 融云服务端 API 地址（设置项） */
	public static String API_URL = "http://127.0.0.1:10391";

	private String userId;

	@Override
	protected String doInBackground(String... params) {
		userId = params[0];
		HttpURLConnection conn = null;
		try {
			String nonce = String.valueOf(new Random().nextInt(1000000));
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			conn = (HttpURLConnection) new URL(API_URL + "/user/getToken.json").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("App-Key", CommunicationMgr.APP_KEY);
			conn.setRequestProperty("Nonce", nonce);
			conn.setRequestProperty("Timestamp", timestamp);
			conn.setRequestProperty("Signature", sha1(CommunicationMgr.APP_SECRET + nonce + timestamp));
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String body = "userId=" + URLEncoder.encode(params[0], "UTF-8") + "&name="
					+ URLEncoder.encode(params.length > 1 && params[1] != null ? params[1] : "", "UTF-8")
					+ "&portraitUri=" + URLEncoder.encode(params.length > 2 && params[2] != null ? params[2] : "", "UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			return json.optInt("code") == 200 ? json.optString("token", null) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String token) {
		final CommunicationMgr mgr = CommunicationMgr.getInstance();
		if (token == null) {
			mgr.SendLoginIMServerStatusChangedBroadcast("获取聊天服务token失败");
			return;
		}
		mgr.WriteTokenToSharePreference(userId, token);
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				mgr.SendLoginIMServerStatusChangedBroadcast("Token无效");
			}

			@Override
			public void onSuccess(String id) {
				mgr.LoginIMSeccessed();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				mgr.SendLoginIMServerStatusChangedBroadcast("登录聊天模块失败(" + errorCode + ")");
			}
		});
	}

	private static String sha1(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : d)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
