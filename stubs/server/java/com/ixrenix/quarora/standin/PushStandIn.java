// Stand-in for the IM/push platform the app's MQTT push reaches (com.ixrenix.base.communication):
// its REST service under /api/im/* on ports 8091 (getServer), 8092 (pushmsg), 8093 (offline
// messages, last message id) and 8095 (subscribed topics), answering the envelope
// {status, requestId, error{errorCode,errorMsg}, data}; and a small MQTT 3.1.1 broker on 8096
// (CONNECT, SUBSCRIBE/UNSUBSCRIBE, PUBLISH QoS 0/1, PINGREQ, DISCONNECT) to which the app connects
// with Paho. pushmsg stores each message under the receiver's topic (offline store) and publishes
// it as {mid, sm, m} to the subscribers of that topic. Sessions are checked against the enterprise
// stand-in's StandInStore. 127.0.0.1 only.
package com.ixrenix.quarora.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushStandIn {

	public static final int BROKER_PORT = 8096;
	private static final int[] REST_PORTS = { 8091, 8092, 8093, 8095 };

	/** A message kept for a topic. */
	public static class Stored {
		public final BigInteger mid;
		public final String topic;
		public final String shortContent;
		public final String content;

		Stored(BigInteger mid, String topic, String shortContent, String content) {
			this.mid = mid;
			this.topic = topic;
			this.shortContent = shortContent;
			this.content = content;
		}
	}

	private final StandInStore store;
	private final List<HttpServer> rest = new ArrayList<HttpServer>();
	private ServerSocket broker;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final List<Stored> messages = new ArrayList<Stored>();
	/** Last message id each operator acknowledged per topic (setLastMsgId). */
	public final Map<String, String> lastIds = new HashMap<String, String>();
	private long nextMid = 1000;

	public PushStandIn(StandInStore store) {
		this.store = store;
	}

	public static String pushTopic(String operator) {
		return "quarora/push/" + operator;
	}

	public static String systemTopic(String operator) {
		return "quarora/system/" + operator;
	}

	public synchronized void start() throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		broker = new ServerSocket(BROKER_PORT, 50, lo);
		Thread t = new Thread(this::accept, "push-standin-broker");
		t.setDaemon(true);
		t.start();
		for (int port : REST_PORTS) {
			HttpServer http = HttpServer.create(new InetSocketAddress(lo, port), 0);
			http.createContext("/api/im/", this::serve);
			http.start();
			rest.add(http);
		}
	}

	public synchronized void stop() {
		for (HttpServer h : rest)
			h.stop(0);
		rest.clear();
		try {
			if (broker != null)
				broker.close();
		} catch (IOException ignored) {
		}
		for (Client c : clients)
			c.close();
		clients.clear();
	}

	/** Topics the operator's client has subscribed to on the broker. */
	public List<String> subscriptions() {
		List<String> all = new ArrayList<String>();
		for (Client c : clients)
			all.addAll(c.topics);
		return all;
	}

	/** What pushmsg does: keeps the message for each receiver's push topic and publishes it. */
	public synchronized List<Stored> push(String receiverIds, String shortContent, String content) {
		List<Stored> sent = new ArrayList<Stored>();
		for (String id : receiverIds.split(",")) {
			id = id.trim();
			if (id.isEmpty())
				continue;
			Stored m = new Stored(BigInteger.valueOf(++nextMid), pushTopic(id), shortContent, content);
			messages.add(m);
			sent.add(m);
			JsonObject payload = new JsonObject();
			payload.addProperty("mid", m.mid.toString());
			payload.addProperty("sm", shortContent);
			payload.addProperty("m", content);
			publish(m.topic, payload.toString().getBytes(StandardCharsets.UTF_8));
		}
		return sent;
	}

	/* ======================== REST ======================== */

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String api = path.substring(path.lastIndexOf('/') + 1);
		JsonObject reply = new JsonObject();
		reply.addProperty("requestId", UUID.randomUUID().toString());
		try {
			Object data;
			if ("getServer".equals(api)) {
				data = getServer(query(ex.getRequestURI().getRawQuery()));
			} else if ("getSubTopics".equals(api)) {
				data = topics(operator(ex, null));
			} else {
				JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
				if ("pushmsg".equals(api)) {
					operator(ex, null);
					if (!body.has("receiverIds") || body.get("receiverIds").getAsString().trim().isEmpty())
						throw new IllegalArgumentException("receiverIds is empty");
					push(body.get("receiverIds").getAsString(), str(body, "shortContent"), str(body, "content"));
					data = null;
				} else if ("getOfflineMassages".equals(api)) {
					data = offline(operator(ex, body), new BigInteger(str(body, "lastMsgId")), body.getAsJsonArray("topics"));
				} else if ("setLastMsgId".equals(api)) {
					synchronized (this) {
						lastIds.put(operator(ex, body) + "@" + str(body, "topics"), str(body, "lastMsgId"));
					}
					data = null;
				} else {
					throw new IllegalArgumentException("unknown api " + api);
				}
			}
			reply.addProperty("status", 1);
			if (data != null)
				reply.add("data", new Gson().toJsonTree(data));
		} catch (Exception e) {
			reply.addProperty("status", 0);
			JsonObject err = new JsonObject();
			err.addProperty("errorCode", "400");
			err.addProperty("errorMsg", String.valueOf(e.getMessage()));
			reply.add("error", err);
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Map<String, String> getServer(Map<String, String> q) {
		Integer user = null;
		try {
			user = store.sessionUser(UUID.fromString(q.get("sessionID")));
		} catch (Exception ignored) {
		}
		if (user == null || !String.valueOf(user).equals(q.get("userID")))
			throw new IllegalArgumentException("session is not valid");
		Map<String, String> d = new HashMap<String, String>();
		d.put("ip", "127.0.0.1");
		return d;
	}

	private Map<String, String[]> topics(String operator) {
		Map<String, String[]> d = new HashMap<String, String[]>();
		d.put("PUSH", new String[] { pushTopic(operator) });
		d.put("SYSTEM", new String[] { systemTopic(operator) });
		return d;
	}

	private synchronized List<Map<String, Object>> offline(String operator, BigInteger after, JsonArray topics) {
		List<String> wanted = new ArrayList<String>();
		for (int i = 0; topics != null && i < topics.size(); i++) {
			String t = topics.get(i).getAsString();
			if (t.equals(pushTopic(operator)) || t.equals(systemTopic(operator)))
				wanted.add(t);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Stored m : messages) {
			if (wanted.contains(m.topic) && m.mid.compareTo(after) > 0 && out.size() < 100) {
				Map<String, Object> c = new HashMap<String, Object>();
				c.put("mid", m.mid);
				c.put("sm", m.shortContent);
				c.put("m", m.content);
				c.put("t", 1);
				out.add(c);
			}
		}
		return out;
	}

	/** The operator a request is made for: the operatorId header, else the body's field. */
	private String operator(HttpExchange ex, JsonObject body) {
		String op = ex.getRequestHeaders().getFirst("operatorId");
		if ((op == null || op.isEmpty()) && body != null)
			op = str(body, "operatorId");
		if (op == null || op.isEmpty())
			throw new IllegalArgumentException("operatorId is missing");
		return op;
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String kv : raw.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	/* ======================== MQTT broker ======================== */

	private void accept() {
		while (true) {
			try {
				Socket s = broker.accept();
				Client c = new Client(s);
				clients.add(c);
				Thread t = new Thread(c, "push-standin-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	private void publish(String topic, byte[] payload) {
		for (Client c : clients) {
			if (c.matches(topic))
				c.send(publishPacket(topic, payload));
		}
	}

	private static byte[] publishPacket(String topic, byte[] payload) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeString(body, topic);
		body.write(payload, 0, payload.length);
		return packet(0x30, body.toByteArray());
	}

	private static byte[] packet(int header, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header);
		int len = body.length;
		do {
			int b = len % 128;
			len /= 128;
			out.write(len > 0 ? b | 0x80 : b);
		} while (len > 0);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	private static void writeString(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.write(b.length >> 8);
		out.write(b.length & 0xff);
		out.write(b, 0, b.length);
	}

	private static boolean topicMatches(String filter, String topic) {
		String[] f = filter.split("/", -1);
		String[] t = topic.split("/", -1);
		for (int i = 0; i < f.length; i++) {
			if ("#".equals(f[i]))
				return true;
			if (i >= t.length || (!"+".equals(f[i]) && !f[i].equals(t[i])))
				return false;
		}
		return f.length == t.length;
	}

	/** One connected MQTT client. */
	private class Client implements Runnable {
		final Socket socket;
		final List<String> topics = new CopyOnWriteArrayList<String>();
		private OutputStream out;

		Client(Socket socket) {
			this.socket = socket;
		}

		boolean matches(String topic) {
			for (String f : topics)
				if (topicMatches(f, topic))
					return true;
			return false;
		}

		synchronized void send(byte[] data) {
			try {
				out.write(data);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			clients.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		@Override
		public void run() {
			try {
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int header = in.read();
					if (header < 0)
						break;
					int len = 0, mult = 1, b;
					do {
						b = in.readUnsignedByte();
						len += (b & 0x7f) * mult;
						mult *= 128;
					} while ((b & 0x80) != 0);
					byte[] body = new byte[len];
					in.readFully(body);
					int type = header >> 4;
					if (type == 1) { // CONNECT
						send(packet(0x20, new byte[] { 0, 0 }));
					} else if (type == 3) { // PUBLISH
						int qos = (header >> 1) & 3;
						int tl = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
						String topic = new String(body, 2, tl, StandardCharsets.UTF_8);
						int at = 2 + tl;
						if (qos > 0) {
							send(packet(qos == 1 ? 0x40 : 0x50, new byte[] { body[at], body[at + 1] }));
							at += 2;
						}
						byte[] payload = new byte[body.length - at];
						System.arraycopy(body, at, payload, 0, payload.length);
						publish(topic, payload);
					} else if (type == 6) { // PUBREL
						send(packet(0x70, new byte[] { body[0], body[1] }));
					} else if (type == 8) { // SUBSCRIBE
						ByteArrayOutputStream ack = new ByteArrayOutputStream();
						ack.write(body[0]);
						ack.write(body[1]);
						int at = 2;
						while (at < body.length) {
							int tl = ((body[at] & 0xff) << 8) | (body[at + 1] & 0xff);
							topics.add(new String(body, at + 2, tl, StandardCharsets.UTF_8));
							at += 2 + tl + 1;
							ack.write(0);
						}
						send(packet(0x90, ack.toByteArray()));
					} else if (type == 10) { // UNSUBSCRIBE
						int at = 2;
						while (at < body.length) {
							int tl = ((body[at] & 0xff) << 8) | (body[at + 1] & 0xff);
							topics.remove(new String(body, at + 2, tl, StandardCharsets.UTF_8));
							at += 2 + tl;
						}
						send(packet(0xB0, new byte[] { body[0], body[1] }));
					} else if (type == 12) { // PINGREQ
						send(packet(0xD0, new byte[0]));
					} else if (type == 14) { // DISCONNECT
						break;
					}
				}
			} catch (IOException ignored) {
			} finally {
				close();
			}
		}
	}
}
