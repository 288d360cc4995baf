// Stand-in commands: the business (event) messages the information tab's
// BusinessMessageActivity loads through the data source named "获取事务消息列表" (optdatasource
// 14081), from stubs/server/data/info/eventmessages.properties, whose read status "事务消息状态修改" sets (a
// message opened); and keeps the comments the send
// queue delivers for table sfa_t_xwcmt_comment (COMMENTS). Requests for other data sources
// are handed on (StandInServer.NotMine). Also the information files (资讯文件) of the user's
// enterprise (InformationMessageManagerService.getinfofilelist, 14083) from
// stubs/server/data/info/files.properties; their urls name FILE_PORT, where a HomeFileServer
// serves stubs/server/data/info/files (FILE_DIR).
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.EncoderFactory;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class BusinessMessageCommands {

	public static final String EVENT_MESSAGES = "获取事务消息列表";
	public static final String EVENT_STATUS = "事务消息状态修改";
	public static final String EVENT_DELETE = "事务消息删除";
	/** The business messages of the data file, with their read status as the users set it. */
	private static final List<Map<String, String>> EVENTS = java.util.Collections.synchronizedList(new ArrayList<Map<String, String>>());
	static final String DATA = "stubs/server/data/info/eventmessages.properties";

	private BusinessMessageCommands() {
	}

	public static void registerAll(StandInServer server) {
		final List<String> columns = new ArrayList<String>();
		final List<Map<String, String>> rows = EVENTS;
		rows.clear();
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		columns.addAll(Arrays.asList(p.getProperty("columns").split(",")));
		for (int i = 1; p.getProperty("row." + i) != null; i++) {
			String[] v = p.getProperty("row." + i).split("\\|", -1);
			Map<String, String> row = new HashMap<String, String>();
			for (int c = 0; c < columns.size(); c++) {
				row.put(columns.get(c), c < v.length ? v[c] : "");
			}
			rows.add(row);
		}
		final StandInStore users = server.store();

		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			if (in == null || !EVENT_MESSAGES.equals(in.itemextend)) {
				throw new StandInServer.NotMine();
			}
			if (users.sessionUser(session) == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效，请重新登录");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			Map<String, String> q = readRecord(in.itemvalue, in.itemstream);
			String user = q.get("usernumber");
			String after = q.get("xwckworkflowmessageid");
			boolean past = after == null || after.isEmpty();
			List<Map<String, String>> answer = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : rows) {
				if (!row.get("usernumber").equals(user)) continue;
				if (past) answer.add(row);
				else past = row.get("workflowintanceguid").equals(after);
			}
			Entity.write(rp.value, dataObj(columns, answer));
		});
		// 事务消息状态修改 (usernumber, xwckworkflowmessageid, managerflag): the session user's message gets the read
		// status managerflag. 事务消息删除 (usernumber, xwckworkflowmessageid: the ids quoted and separated by commas,
		// 'a','b'): the session user's messages of those ids are removed. Either answers resultcode "true" and
		// updatetime, or "false" with a resultmessage when there is no such message.
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			if (in == null || !(EVENT_STATUS.equals(in.itemextend) || EVENT_DELETE.equals(in.itemextend))) {
				throw new StandInServer.NotMine();
			}
			Integer user = users.sessionUser(session);
			if (user == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效，请重新登录");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			Map<String, String> q = readRecord(in.itemvalue, in.itemstream);
			boolean found = false;
			if (EVENT_DELETE.equals(in.itemextend)) {
				List<String> gone = new ArrayList<String>();
				for (String id : (q.get("xwckworkflowmessageid") == null ? "" : q.get("xwckworkflowmessageid")).split(",")) gone.add(id.replace("'", "").trim());
				found = rows.removeIf(row -> row.get("usernumber").equals(String.valueOf(user)) && gone.contains(row.get("workflowintanceguid")));
			} else {
				for (Map<String, String> row : rows) {
					if (row.get("usernumber").equals(String.valueOf(user)) && row.get("workflowintanceguid").equals(q.get("xwckworkflowmessageid"))) {
						row.put("readstatus", q.get("managerflag"));
						found = true;
					}
				}
			}
			Map<String, String> result = new HashMap<String, String>();
			result.put("resultcode", found ? "true" : "false");
			result.put("resultmessage", found ? "" : "没有这条消息");
			result.put("updatetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			Entity.write(rp.value, dataObj(Arrays.asList("resultcode", "resultmessage", "updatetime"), java.util.Collections.singletonList(result)));
		});
		registerComments(server);
		registerFiles(server);
	}

	/** The read status of a business message of the user, as the server holds it (null when the user has no such message). */
	public static String readStatus(String workflowInstance, int user) {
		synchronized (EVENTS) {
			for (Map<String, String> row : EVENTS)
				if (row.get("usernumber").equals(String.valueOf(user)) && row.get("workflowintanceguid").equals(workflowInstance))
					return row.get("readstatus");
		}
		return null;
	}

	/** Port of the information files' HTTP side (a HomeFileServer on FILE_DIR). */
	public static final int FILE_PORT = 10383;
	public static final String FILE_DIR = "stubs/server/data/info/files";
	static final String FILES = "stubs/server/data/info/files.properties";

	/**
	 * InformationMessageManagerService.getinfofilelist: UUID session, int usernumber, int
	 * entnumber -> InfoFileObj[] of that enterprise, newest first (a session that is not the
	 * user's fails).
	 */
	static void registerFiles(StandInServer server) {
		final Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get(FILES), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		final StandInStore users = server.store();
		server.register(CommandIDs.elsp_maInformationMessageManagerService.getinfofilelistMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int user = rq.args.getInt32();
			int ent = rq.args.getInt32();
			Integer owner = users.sessionUser(session);
			if (owner == null || owner != user) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效");
				Entity.write(rp.value, (Entity.InfoFileObj[]) null);
				return;
			}
			List<Entity.InfoFileObj> out = new ArrayList<Entity.InfoFileObj>();
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (int i = 1; p.getProperty("file." + i + ".id") != null; i++) {
				String pre = "file." + i + ".";
				if (Integer.parseInt(p.getProperty(pre + "enterprise")) != ent) continue;
				Entity.InfoFileObj o = new Entity.InfoFileObj();
				o.infofileid = UUID.fromString(p.getProperty(pre + "id"));
				o.messageid = UUID.nameUUIDFromBytes(p.getProperty(pre + "id").getBytes(StandardCharsets.UTF_8));
				o.nodecode = "";
				o.title = p.getProperty(pre + "title");
				o.url = "http://127.0.0.1:" + FILE_PORT + "/" + p.getProperty(pre + "file");
				o.filemd5 = "";
				o.createor = p.getProperty(pre + "creator");
				try {
					o.createdate = f.parse(p.getProperty(pre + "created"));
				} catch (java.text.ParseException e) {
					throw new IllegalStateException(e);
				}
				out.add(o);
			}
			out.sort((a, b) -> b.createdate.compareTo(a.createdate));
			Entity.write(rp.value, out.toArray(new Entity.InfoFileObj[0]));
		});
	}

	/** The comments the send queue delivered (CommentPresenter: tableName sfa_t_xwcmt_comment), one map per record plus "session user". */
	public static final List<Map<String, String>> COMMENTS = java.util.Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/**
	 * BusinessMessageManagerService.optdatasource as the send queue submits a comment
	 * (Handle.submitDatasource, Avro mode; itemextend is a random data source id, so the records'
	 * tableName tells): the records are kept in COMMENTS; a write answers no rows.
	 */
	static void registerComments(StandInServer server) {
		COMMENTS.clear();
		final StandInStore users = server.store();
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			Map<String, String> r;
			try {
				r = in == null ? new HashMap<String, String>() : readRecord(in.itemvalue, in.itemstream);
			} catch (Exception notAvroRecords) {
				throw new StandInServer.NotMine();
			}
			if (!"sfa_t_xwcmt_comment".equals(r.get("tableName"))) {
				throw new StandInServer.NotMine();
			}
			Integer user = users.sessionUser(session);
			if (user == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效，请重新登录");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			r.put("session user", String.valueOf(user));
			COMMENTS.add(r);
			Entity.DataObj out = new Entity.DataObj();
			out.itemextend = in.itemextend;
			out.itemvalue = in.itemvalue;
			out.itemstream = new byte[0];
			Entity.write(rp.value, out);
		});
	}

	/** The first record of the request's Avro stream (all fields strings). */
	static Map<String, String> readRecord(String schema, byte[] stream) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (schema == null || stream == null || stream.length == 0) return m;
		Schema s = new Schema.Parser().parse(schema);
		BinaryDecoder decoder = DecoderFactory.get().binaryDecoder(stream, null);
		GenericRecord r = new GenericDatumReader<GenericRecord>(s).read(null, decoder);
		for (Schema.Field f : s.getFields()) {
			Object v = r.get(f.name());
			m.put(f.name(), v == null ? null : v.toString());
		}
		return m;
	}

	/** The rows as the client reads a data source answer: a record schema of the columns and the records. */
	static Entity.DataObj dataObj(List<String> columns, List<Map<String, String>> rows) throws IOException {
		StringBuilder schema = new StringBuilder("{\"namespace\":\"com.navteq.avro\",\"name\":\"Row\",\"type\":\"record\",\"fields\":[");
		for (int i = 0; i < columns.size(); i++) {
			schema.append(i > 0 ? "," : "").append("{\"name\":\"").append(columns.get(i)).append("\",\"type\":\"string\"}");
		}
		Schema s = new Schema.Parser().parse(schema.append("]}").toString());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BinaryEncoder encoder = EncoderFactory.get().directBinaryEncoder(bytes, null);
		GenericDatumWriter<GenericRecord> writer = new GenericDatumWriter<GenericRecord>(s);
		for (Map<String, String> row : rows) {
			GenericData.Record r = new GenericData.Record(s);
			for (String c : columns) r.put(c, row.get(c));
			writer.write(r, encoder);
		}
		encoder.flush();
		Entity.DataObj o = new Entity.DataObj();
		o.itemkey = "schema";
		o.itemextend = EVENT_MESSAGES;
		o.itemvalue = s.toString();
		o.itemstream = bytes.toByteArray();
		return o;
	}
}
