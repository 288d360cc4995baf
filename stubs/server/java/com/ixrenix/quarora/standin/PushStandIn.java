// Stand-in for the IM/push platform the app's MQTT push reaches (com.ixrenix.base.communication):
// its REST service under /api/im/* on ports 8091 (getServer), 8092 (pushmsg), 8093 (offline
// messages, last message id) and 8095 (subscribed topics), answering the envelope
// {status, requestId, error{errorCode,errorMsg}, data}; and the MQTT broker on 8096 (Moquette,
// io.moquette:moquette-broker, embedded, in memory) to which the app connects with Paho. pushmsg
// stores each message under the receiver's topic (offline store) and publishes it as {mid, sm, m}
// to that topic through the broker's internal publish. Sessions are checked against the enterprise
// stand-in's StandInStore. 127.0.0.1 only.
package com.ixrenix.quarora.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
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
	private Server broker;
	private File brokerDir;
	/** Topic filters each connected client has subscribed to, by client id. */
	private final Map<String, List<String>> clients = new ConcurrentHashMap<String, List<String>>();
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
		brokerDir = Files.createTempDirectory("push-standin-broker").toFile();
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", String.valueOf(BROKER_PORT));
		p.setProperty("websocket_port", "disabled");
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("telemetry_enabled", "false");
		p.setProperty("data_path", brokerDir.getAbsolutePath());
		broker = new Server();
		broker.startServer(new MemoryConfig(p), Collections.singletonList(new Subscriptions()));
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
		if (broker != null)
			broker.stopServer();
		broker = null;
		clients.clear();
		if (brokerDir != null) {
			File[] left = brokerDir.listFiles();
			for (int i = 0; left != null && i < left.length; i++)
				left[i].delete();
			brokerDir.delete();
		}
	}

	/** Topics the operator's client has subscribed to on the broker. */
	public List<String> subscriptions() {
		List<String> all = new ArrayList<String>();
		for (List<String> topics : clients.values())
			all.addAll(topics);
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

	private void publish(String topic, byte[] payload) {
		broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
				.qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(payload)).build(), "push-standin");
	}

	/** Keeps track of the topics each client subscribes to on the broker. */
	private class Subscriptions extends AbstractInterceptHandler {
		@Override
		public String getID() {
			return "push-standin-subscriptions";
		}

		@Override
		public void onSubscribe(InterceptSubscribeMessage msg) {
			clients.computeIfAbsent(msg.getClientID(), k -> new CopyOnWriteArrayList<String>()).add(msg.getTopicFilter());
		}

		@Override
		public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
			List<String> topics = clients.get(msg.getClientID());
			if (topics != null)
				topics.remove(msg.getTopicFilter());
		}

		@Override
		public void onDisconnect(InterceptDisconnectMessage msg) {
			clients.remove(msg.getClientID());
		}

		@Override
		public void onConnectionLost(InterceptConnectionLostMessage msg) {
			clients.remove(msg.getClientID());
		}

		@Override
		public void onSessionLoopError(Throwable error) {
		}
	}
}
