// Stand-in for the RongCloud server API the app's ConnectTask calls for a chat token:
// POST /user/getToken.json (form userId, name, portraitUri) with the headers App-Key, Nonce,
// Timestamp and Signature = sha1(appSecret + nonce + timestamp). It checks the key and the
// signature, and that the user id (the app's "<enterprise>_<user number>") names a user of that enterprise in
// the enterprise stand-in's StandInStore, then answers
// {"code":200,"userId":..,"token":..}; the token is the one the RongIM SDK stand-in (stubs/sdk)
// accepts: Base64("<userId>:<appKey>"). Errors answer {"code":<code>,"errorMessage":..}.
// 127.0.0.1 only.
package com.ixrenix.quarora.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImTokenServer {

	public static final int PORT = 10391;

	private final StandInStore store;
	private final String appKey;
	private final String appSecret;
	private HttpServer http;
	/** The users a token was issued to, in order. */
	public final List<String> issued = Collections.synchronizedList(new ArrayList<String>());

	public ImTokenServer(StandInStore store, String appKey, String appSecret) {
		this.store = store;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		http.createContext("/user/getToken.json", this::serve);
		http.start();
	}

	public synchronized void stop() {
		if (http != null)
			http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String reply;
		Map<String, String> form = form(ex.getRequestBody());
		String key = ex.getRequestHeaders().getFirst("App-Key");
		String nonce = ex.getRequestHeaders().getFirst("Nonce");
		String timestamp = ex.getRequestHeaders().getFirst("Timestamp");
		String signature = ex.getRequestHeaders().getFirst("Signature");
		String userId = form.get("userId");
		if (!"POST".equals(ex.getRequestMethod())) {
			reply = error(405, "method not allowed");
		} else if (!appKey.equals(key)) {
			reply = error(1002, "invalid App-Key");
		} else if (signature == null || !signature.equalsIgnoreCase(sha1(appSecret + nonce + timestamp))) {
			reply = error(1004, "invalid Signature");
		} else if (userId == null || !isUser(userId)) {
			reply = error(1002, "unknown userId");
		} else {
			issued.add(userId);
			String token = Base64.getEncoder().encodeToString((userId + ":" + appKey).getBytes(StandardCharsets.UTF_8));
			reply = "{\"code\":200,\"userId\":\"" + userId + "\",\"token\":\"" + token + "\"}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private boolean isUser(String userId) {
		int sep = userId.indexOf('_');
		try {
			StandInStore.User u = store.user(Integer.parseInt(userId.substring(sep + 1)));
			int enterprise = Integer.parseInt(userId.substring(0, Math.max(sep, 0)));
			if (u != null)
				for (int e : u.enterprises)
					if (e == enterprise)
						return true;
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String error(int code, String message) {
		return "{\"code\":" + code + ",\"errorMessage\":\"" + message + "\"}";
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : b.toString("UTF-8").split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		return m;
	}

	private static String sha1(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
