// Stand-in for the flow-engine HTTP API (approval processes) that the app reaches under the
// "workflowUrl" setting: POST /api/sfa/flowengine/mobile/{startProcess,findNextDealTask,
// queryUserRange,completeTask} with a JSON body, answering the envelope
// {status, error{errorCode,errorMsg}, request_id, response_params}. Processes are kept in memory;
// the process definitions come from stubs/server/data/sys/flows.properties and the users from the
// enterprise server's StandInStore. It answers on the HTTP server of MediaHttpServer, which is the
// one at workflowUrl (the shelf recognition API shares the address).
package com.ixrenix.quarora.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrenix.quarora.standin.StandInStore.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FlowEngineServer {

	public static final String DEFAULT_FLOWS = "stubs/server/data/sys/flows.properties";
	private static final String BASE = "/api/sfa/flowengine/mobile/";

	/** One task of a process: the node it stands on, who may deal with it, and how it ended. */
	public static class Task {
		public final String id;
		public final String processId;
		public final int nodeIndex;
		/** Comma-separated user numbers chosen by the previous step; empty for the applicant's step. */
		public final String assignees;
		public boolean done;
		public int choice;
		public String comments;
		public String nextStepUsers;

		Task(String id, String processId, int nodeIndex, String assignees) {
			this.id = id;
			this.processId = processId;
			this.nodeIndex = nodeIndex;
			this.assignees = assignees;
		}
	}

	/** A started process. */
	public static class Process {
		public final String id;
		public final String bizId;
		public final String defineKey;
		public final int starter;
		public final List<Task> tasks = new ArrayList<Task>();

		Process(String id, String bizId, String defineKey, int starter) {
			this.id = id;
			this.bizId = bizId;
			this.defineKey = defineKey;
			this.starter = starter;
		}
	}

	private final StandInStore store;
	private final Properties flows = new Properties();
	private final Map<String, Process> processes = new ConcurrentHashMap<String, Process>();
	private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
	private final AtomicLong ids = new AtomicLong(1000);
	private final AtomicLong requestIds = new AtomicLong(1);

	public FlowEngineServer(StandInStore store) throws IOException {
		this.store = store;
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(DEFAULT_FLOWS)), StandardCharsets.UTF_8)) {
			flows.load(r);
		}
	}

	/** Answers the flow engine's paths on the given server. */
	public void serveOn(HttpServer http) {
		http.createContext(BASE, this::serve);
	}

	public Process process(String id) {
		return processes.get(id);
	}

	public Task task(String id) {
		return tasks.get(id);
	}

	/** Starts a process as /startProcess does; returns null for an unknown definition. */
	public synchronized Process startProcess(String bizId, String defineKey, int starter) {
		if (nodes(defineKey) == null) {
			return null;
		}
		Process p = new Process("P" + ids.incrementAndGet(), bizId, defineKey, starter);
		processes.put(p.id, p);
		addTask(p, 0, String.valueOf(starter));
		return p;
	}

	private Task addTask(Process p, int nodeIndex, String assignees) {
		Task t = new Task("T" + ids.incrementAndGet(), p.id, nodeIndex, assignees);
		p.tasks.add(t);
		tasks.put(t.id, t);
		return t;
	}

	private String[] nodes(String defineKey) {
		String n = defineKey == null ? null : flows.getProperty("flow." + defineKey + ".nodes");
		return n == null ? null : n.split(",");
	}

	private JsonObject userStrategy(String node) {
		JsonObject s = new JsonObject();
		s.addProperty("type", flows.getProperty("node." + node + ".type", "1"));
		s.addProperty("roleNames", flows.getProperty("node." + node + ".roles", ""));
		s.addProperty("roleIds", flows.getProperty("node." + node + ".roles", ""));
		s.addProperty("saleareaIds", "");
		s.addProperty("saleareaNames", "");
		s.addProperty("user", "");
		return s;
	}

	private void serve(HttpExchange ex) throws IOException {
		JsonObject reply;
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				reply = error("405", "只接受 POST");
			} else {
				Integer user = caller(ex);
				JsonObject body;
				try (InputStream in = ex.getRequestBody()) {
					JsonElement e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
				}
				String api = ex.getRequestURI().getPath().substring(BASE.length());
				if (user == null) {
					reply = error("401", "会话已失效，请重新登录");
				} else if ("startProcess".equals(api)) {
					reply = startProcess(body, user);
				} else if ("findNextDealTask".equals(api)) {
					reply = findNextDealTask(body);
				} else if ("queryUserRange".equals(api)) {
					reply = queryUserRange(body, user);
				} else if ("completeTask".equals(api)) {
					reply = completeTask(body, user);
				} else {
					reply = error("404", "未知接口 " + api);
				}
			}
		} catch (RuntimeException e) {
			reply = error("400", "请求格式错误: " + e.getMessage());
		}
		reply.addProperty("request_id", requestIds.incrementAndGet());
		byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The user of the "token" header (the session), when it matches the "usernumber" header. */
	private Integer caller(HttpExchange ex) {
		String token = ex.getRequestHeaders().getFirst("token");
		String number = ex.getRequestHeaders().getFirst("usernumber");
		try {
			Integer owner = store.sessionUser(java.util.UUID.fromString(token));
			return owner != null && String.valueOf(owner).equals(number) ? owner : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonObject ok(JsonElement params) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "1");
		o.add("response_params", params);
		return o;
	}

	private static JsonObject error(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "0");
		JsonObject e = new JsonObject();
		e.addProperty("errorCode", code);
		e.addProperty("errorMsg", message);
		o.add("error", e);
		return o;
	}

	private static String str(JsonObject body, String key) {
		JsonElement e = body.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private JsonObject startProcess(JsonObject body, int user) {
		Process p = startProcess(str(body, "bizId"), str(body, "processDefineKey"), user);
		if (p == null) {
			return error("1001", "流程未定义: " + str(body, "processDefineKey"));
		}
		Task t = p.tasks.get(0);
		String node = nodes(p.defineKey)[0];
		JsonObject r = new JsonObject();
		r.add("userStrategy", userStrategy(nodes(p.defineKey).length > 1 ? nodes(p.defineKey)[1] : node));
		r.addProperty("currentTaskName", flows.getProperty("node." + node + ".name"));
		r.addProperty("currentTaskId", t.id);
		r.addProperty("type", flows.getProperty("node." + node + ".type", "1"));
		r.addProperty("processInstanceId", p.id);
		return ok(r);
	}

	private JsonObject findNextDealTask(JsonObject body) {
		Task t = tasks.get(String.valueOf(str(body, "taskId")));
		if (t == null || t.done) {
			return error("1002", "任务不存在或已处理");
		}
		String[] n = nodes(processes.get(t.processId).defineKey);
		// After the last node comes the process's end, where no one is to be chosen.
		String node = t.nodeIndex + 1 < n.length ? n[t.nodeIndex + 1] : "end";
		JsonObject r = new JsonObject();
		r.addProperty("jointNode", false);
		r.addProperty("nodeKey", node);
		r.addProperty("nodeName", flows.getProperty("node." + node + ".name"));
		r.addProperty("nodeType", "end".equals(node) ? "endEvent" : "userTask");
		r.addProperty("typeName", "审批");
		r.add("userStrategy", userStrategy(node));
		return ok(r);
	}

	private JsonObject queryUserRange(JsonObject body, int user) {
		JsonObject strategy = body.has("userStrategy") && body.get("userStrategy").isJsonObject()
				? body.getAsJsonObject("userStrategy") : new JsonObject();
		String roles = str(strategy, "roleNames");
		List<String> roleList = roles == null || roles.isEmpty() ? null : Arrays.asList(roles.split(","));
		String name = str(body, "username");
		int pageno = body.has("pageno") ? body.get("pageno").getAsInt() : 1;
		int pagesize = body.has("pagesize") ? body.get("pagesize").getAsInt() : 0;
		List<User> hits = new ArrayList<User>();
		for (StandInStore.Enterprise e : store.enterprisesOf(store.user(user))) {
			for (User m : store.membersOf(e.number)) {
				if (hits.contains(m)) continue;
				if (roleList != null && !roleList.contains(m.position)) continue;
				if (name != null && !name.isEmpty() && (m.name == null || !m.name.contains(name))) continue;
				hits.add(m);
			}
		}
		int from = 0, to = hits.size();
		if (pagesize > 0) {
			from = Math.min(hits.size(), Math.max(0, pageno - 1) * pagesize);
			to = Math.min(hits.size(), from + pagesize);
		}
		JsonArray data = new JsonArray();
		for (User m : hits.subList(from, to)) {
			JsonObject d = new JsonObject();
			d.addProperty("roleNames", m.position);
			d.addProperty("saleareaName", "");
			d.addProperty("username", m.name);
			d.addProperty("usernumber", String.valueOf(m.number));
			// The list's letter headers group rows by "initial"; the stand-in uses the name's first character.
			d.addProperty("initial", m.name == null || m.name.isEmpty() ? "#" : m.name.substring(0, 1));
			d.addProperty("pinying", m.name);
			data.add(d);
		}
		JsonObject r = new JsonObject();
		r.add("data", data);
		r.addProperty("pageCount", pagesize > 0 ? (hits.size() + pagesize - 1) / pagesize : 1);
		r.addProperty("pageIndex", pageno);
		r.addProperty("pageSize", pagesize);
		r.addProperty("resultCount", hits.size());
		r.addProperty("start", from);
		return ok(r);
	}

	private synchronized JsonObject completeTask(JsonObject body, int user) {
		Task t = tasks.get(String.valueOf(str(body, "taskId")));
		if (t == null || t.done) {
			return error("1002", "任务不存在或已处理");
		}
		if (!Arrays.asList(t.assignees.split(",")).contains(String.valueOf(user))) {
			return error("1004", "无权处理该任务");
		}
		Process p = processes.get(t.processId);
		String[] n = nodes(p.defineKey);
		String next = str(body, "nextStepUsers");
		boolean last = t.nodeIndex + 1 >= n.length;
		if (!last && (next == null || next.isEmpty())) {
			return error("1005", "请选择下一处理人");
		}
		t.done = true;
		t.choice = body.has("choice") ? body.get("choice").getAsInt() : 0;
		t.comments = str(body, "comments");
		t.nextStepUsers = next;
		if (!last) {
			addTask(p, t.nodeIndex + 1, next);
		}
		return ok(new com.google.gson.JsonPrimitive(last ? "流程结束" : "已提交"));
	}
}
