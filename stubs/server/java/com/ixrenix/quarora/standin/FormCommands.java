// Form-engine commands of the stand-in for the enterprise platform server (see StandInServer):
// workflow list and workflow files (13882, 13881) read from stubs/server/data/form/, form
// submissions (13895) and data sources (13982, 13886, 14081) kept in memory. A data source may
// hold a weekly plan (ds.<n>.week.<weekday>, the visit plan: no shipped form submits its rows),
// which it answers as a row dated on each such weekday from the month before the stand-in's own
// day (GMT+08:00) to the month after, the months the calendar shows. Each handler reads
// exactly what the client method in
// com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.BusinessMessageManagerService
// writes after the header, and writes exactly the value that method reads after the message.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInServer.Reply;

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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.WeakHashMap;

public final class FormCommands {

	/** Directory of the form data (workflows.properties and one directory per workflow). */
	public static final String DATA_DIR = "stubs/server/data/form";

	/** Session argument unknown or closed (same code as LoginCommands). */
	public static final int SESSION_INVALID = LoginCommands.SESSION_INVALID;
	/** Workflow id unknown. */
	public static final int NO_WORKFLOW = -25013;

	/** One workflow the stand-in serves. */
	public static class Workflow {
		public UUID id;
		public String name;
		public String keyword;
		public String nodecode;
		public int enterprise;
		/** File name -> XML text, in the order of the data file. */
		public final List<String[]> files = new ArrayList<String[]>();
	}

	/** A stored submission: who sent it, to which enterprise, and what. */
	public static class Submission {
		public UUID id;
		public int user;
		public int enterprise;
		public Entity.WorkflowMessageObj message;
	}

	/** One data source: its columns and rows (column -> value). */
	public static class DataSource {
		public UUID id;
		public String name;
		public final List<String> columns = new ArrayList<String>();
		public final List<Map<String, String>> rows = Collections.synchronizedList(new ArrayList<Map<String, String>>());

		/** Parameters that bound a column instead of naming one (ds.<n>.bounds, e.g. "datefrom>=day"): parameter -> {column, ">=" or "<="}. */
		public final Map<String, String[]> bounds = new HashMap<String, String[]>();

		/** A weekly plan (ds.<n>.week.<1 = Monday .. 7>): weekday -> the values of the columns after the first. */
		public final Map<Integer, String[]> week = new HashMap<Integer, String[]>();

		/** The rows, and the weekly plan dated (first column) on each of its weekdays from the month before the stand-in's day to the month after. */
		private List<Map<String, String>> all() {
			if (week.isEmpty()) {
				return rows;
			}
			List<Map<String, String>> all = new ArrayList<Map<String, String>>(rows);
			java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneId.of("GMT+08:00"));
			for (java.time.LocalDate d = today.minusMonths(1).withDayOfMonth(1); d.isBefore(today.plusMonths(2).withDayOfMonth(1)); d = d.plusDays(1)) {
				String[] plan = week.get(d.getDayOfWeek().getValue());
				if (plan != null) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					row.put(columns.get(0), d.toString());
					for (int c = 1; c < columns.size(); c++) {
						row.put(columns.get(c), c - 1 < plan.length ? plan[c - 1] : "");
					}
					all.add(row);
				}
			}
			return all;
		}

		/** Rows that match every non-empty condition on a column (see {@link #matches}) or on a bound. */
		public List<Map<String, String>> query(Map<String, String> conditions) {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			synchronized (rows) {
				for (Map<String, String> row : all()) {
					boolean hit = true;
					for (Map.Entry<String, String> c : conditions.entrySet()) {
						if (c.getValue() == null || c.getValue().length() == 0) {
							continue;
						}
						String[] bound = bounds.get(c.getKey());
						if (bound != null ? !within(row.get(bound[0]), ">=".equals(bound[1]) ? c.getValue() : null, "<=".equals(bound[1]) ? c.getValue() : null)
								: columns.contains(c.getKey()) && !matches(row.get(c.getKey()), c.getValue())) {
							hit = false;
							break;
						}
					}
					if (hit) {
						out.add(row);
					}
				}
			}
			return out;
		}

		/**
		 * A value of the client's query against a cell: itself; else values joined by "&" (a multiple
		 * choice) match any of them, two dates joined by "&" (a date range) every day from the first to
		 * the last, and a year or a month (a date unit) every day in it.
		 */
		static boolean matches(String cell, String value) {
			if (value.equals(cell)) {
				return true;
			}
			String[] parts = value.split("&", -1);
			if (parts.length == 2 && isDate(parts[0]) && isDate(parts[1])) {
				return within(cell, parts[0], parts[1]);
			}
			if (parts.length > 1) {
				return java.util.Arrays.asList(parts).contains(cell);
			}
			return isDate(value) && within(cell, value, value);
		}

		private static boolean isDate(String s) {
			return s.matches("\\d{4}(-\\d{2}(-\\d{2})?)?");
		}

		/** Whether a cell's day (yyyy-MM-dd...) lies from the first day of from to the last day of to (null: open). */
		static boolean within(String cell, String from, String to) {
			if (cell == null || !cell.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
				return false;
			}
			String day = cell.substring(0, 10);
			return (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0 || day.startsWith(to));
		}

		/** Appends a row of the given fields that are columns; false when none is. */
		public boolean append(Map<String, String> fields) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (String c : columns) {
				if (fields.containsKey(c)) {
					row.put(c, fields.get(c));
				}
			}
			if (row.isEmpty()) {
				return false;
			}
			rows.add(row);
			return true;
		}
	}

	/** The form state of one server. */
	public static class FormStore {
		public final List<Workflow> workflows = new ArrayList<Workflow>();
		public final List<DataSource> dataSources = new ArrayList<DataSource>();
		/** When set, getbusiness answers only once it opens (tests: the screen's first frame comes first). */
		public volatile java.util.concurrent.CountDownLatch workflowGate;

		public DataSource dataSource(String id) {
			for (DataSource d : dataSources) {
				if (d.id.toString().equalsIgnoreCase(id == null ? "" : id.trim())) {
					return d;
				}
			}
			return null;
		}
		public final List<Submission> submissions = Collections.synchronizedList(new ArrayList<Submission>());

		public Workflow workflow(UUID id) {
			for (Workflow w : workflows) {
				if (w.id.equals(id)) {
					return w;
				}
			}
			return null;
		}

		/** Value of a field of a stored submission's key values, or null. */
		public static String value(Submission s, String key) {
			if (s.message == null || s.message.keyvalue == null) {
				return null;
			}
			for (Entity.DictionaryObj d : s.message.keyvalue) {
				if (d != null && key.equals(d.Itemcode)) {
					return d.Itemname;
				}
			}
			return null;
		}
	}

	private static final Map<StandInServer, FormStore> STORES = new WeakHashMap<StandInServer, FormStore>();

	private FormCommands() {
	}

	/** The form state of a server (its workflows and what was submitted to it). */
	public static synchronized FormStore store(StandInServer server) {
		return STORES.get(server);
	}

	public static void registerAll(StandInServer server) {
		final StandInStore users = server.store();
		final FormStore forms = new FormStore();
		try {
			load(forms, Paths.get(System.getProperty("standin.formdata", DATA_DIR)));
		} catch (IOException e) {
			System.err.println("[standin] form data not loaded: " + e);
		}
		synchronized (FormCommands.class) {
			STORES.put(server, forms);
		}

		// BusinessMessageManagerService.getbusinesslist: int status, String nodecode, UUID sessionid,
		// int enterprisenumber -> WorkflowObj[] of the enterprise whose nodecode starts with the
		// given one (all when empty), without their files.
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.getbusinesslistMethod, (rq, rp) -> {
			rq.args.getInt32();
			String nodecode = rq.args.getString();
			UUID session = rq.args.getGuid();
			int ent = rq.args.getInt32();
			if (users.sessionUser(session) == null) {
				sessionInvalid(rp);
				Entity.write(rp.value, (Entity.WorkflowObj[]) null);
				return;
			}
			List<Entity.WorkflowObj> out = new ArrayList<Entity.WorkflowObj>();
			for (Workflow w : forms.workflows) {
				if (w.enterprise != ent) continue;
				if (nodecode != null && nodecode.length() > 0 && (w.nodecode == null || !w.nodecode.startsWith(nodecode))) continue;
				out.add(workflowObj(w, false));
			}
			Entity.write(rp.value, out.toArray(new Entity.WorkflowObj[0]));
		});

		// BusinessMessageManagerService.getbusiness: UUID bussinessid, UUID sessionid,
		// int enterprisenumber -> WorkflowObj with its filecontents (Itemcode file name, Itemname XML).
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.getbusinessMethod, (rq, rp) -> {
			UUID id = rq.args.getGuid();
			UUID session = rq.args.getGuid();
			int ent = rq.args.getInt32();
			java.util.concurrent.CountDownLatch gate = forms.workflowGate;
			if (gate != null) {
				gate.await(10, java.util.concurrent.TimeUnit.SECONDS);
			}
			if (users.sessionUser(session) == null) {
				sessionInvalid(rp);
				Entity.write(rp.value, (Entity.WorkflowObj) null);
				return;
			}
			Workflow w = forms.workflow(id);
			if (w == null || w.enterprise != ent) {
				throw new StandInServer.NotMine();
			}
			Entity.write(rp.value, workflowObj(w, true));
		});

		// BusinessMessageManagerService.submitbussiness: UUID sessionid, int enterprisenumber,
		// WorkflowMessageObj -> UUID of the stored instance.
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.submitbussinessMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int ent = rq.args.getInt32();
			Entity.WorkflowMessageObj m = Entity.getworkflowmessageobj(rq.args);
			Integer user = users.sessionUser(session);
			if (user == null) {
				sessionInvalid(rp);
				rp.value.write((UUID) null);
				return;
			}
			if (m == null || m.workflowid == null) {
				rp.fail(NO_WORKFLOW, "提交内容不完整");
				rp.value.write((UUID) null);
				return;
			}
			Submission s = new Submission();
			s.id = m.workflowprocessid != null ? m.workflowprocessid : UUID.randomUUID();
			s.user = user;
			s.enterprise = ent;
			s.message = m;
			forms.submissions.add(s);
			DataSource ds = m.datasourceid == null ? null : forms.dataSource(m.datasourceid.toString());
			if (ds != null && m.filecontents != null && m.filecontents.length > 0 && m.filecontents[0] != null && m.filecontents[0].backupfields != null) {
				// a list form (order switch list) sends its rows in filecontents, each row in its backupfields;
				// so does the upload of a local table (Rtx.uploadDateSourec), whose keyvalue holds the form's values
				for (Entity.DictionaryObj row : m.filecontents) {
					ds.append(fields(row.backupfields));
				}
			} else if (ds != null && m.keyvalue != null) {
				ds.append(fields(m.keyvalue));
			}
			rp.value.write(s.id);
		});

		// BusinessMessageManagerService.optdatasource: UUID sessionid, int enterprisenumber,
		// DataObj {itemextend = data source id, itemvalue = Avro record schema, itemstream = the
		// records} -> DataObj of the same shape holding the answer rows (a write answers no rows).
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			DataSource ds = in == null ? null : forms.dataSource(in.itemextend);
			if (ds == null) {
				throw new StandInServer.NotMine();
			}
			if (users.sessionUser(session) == null) {
				sessionInvalid(rp);
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			List<Map<String, String>> records = readRecords(in.itemvalue, in.itemstream);
			List<Map<String, String>> answer = new ArrayList<Map<String, String>>();
			boolean write = !records.isEmpty() && records.get(0).keySet().containsAll(ds.columns);
			if (write) {
				for (Map<String, String> r : records) {
					ds.append(r);
				}
			} else {
				answer = ds.query(records.isEmpty() ? new HashMap<String, String>() : records.get(0));
			}
			Entity.write(rp.value, dataObj(ds, answer));
		});
	}

	/** Data source id unknown. */
	public static final int NO_DATASOURCE = -25014;

	private static Map<String, String> fields(Entity.DictionaryObj[] values) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Entity.DictionaryObj d : values) {
			if (d != null && d.Itemcode != null) {
				m.put(d.Itemcode, d.Itemname);
			}
		}
		return m;
	}

	/** The records of an Avro stream written with the given record schema (all fields strings). */
	static List<Map<String, String>> readRecords(String schema, byte[] stream) throws IOException {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		if (schema == null || stream == null || stream.length == 0) {
			return out;
		}
		Schema s = new Schema.Parser().parse(schema);
		GenericDatumReader<GenericRecord> reader = new GenericDatumReader<GenericRecord>(s);
		BinaryDecoder decoder = DecoderFactory.get().binaryDecoder(stream, null);
		while (!decoder.isEnd()) {
			GenericRecord r = reader.read(null, decoder);
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (Schema.Field f : s.getFields()) {
				Object v = r.get(f.name());
				m.put(f.name(), v == null ? null : v.toString());
			}
			out.add(m);
		}
		return out;
	}

	/** The answer as the client reads it: a compact record schema of the columns and the rows. */
	static Entity.DataObj dataObj(DataSource ds, List<Map<String, String>> rows) throws IOException {
		StringBuilder schema = new StringBuilder("{\"namespace\":\"com.navteq.avro\",\"name\":\"Row\",\"type\":\"record\",\"fields\":[");
		for (int i = 0; i < ds.columns.size(); i++) {
			schema.append(i > 0 ? "," : "").append("{\"name\":\"").append(ds.columns.get(i)).append("\",\"type\":\"string\"}");
		}
		schema.append("]}");
		Schema s = new Schema.Parser().parse(schema.toString());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BinaryEncoder encoder = EncoderFactory.get().directBinaryEncoder(bytes, null);
		GenericDatumWriter<GenericRecord> writer = new GenericDatumWriter<GenericRecord>(s);
		for (Map<String, String> row : rows) {
			GenericData.Record r = new GenericData.Record(s);
			for (String c : ds.columns) {
				r.put(c, row.get(c) == null ? "" : row.get(c));
			}
			writer.write(r, encoder);
		}
		encoder.flush();
		Entity.DataObj o = new Entity.DataObj();
		o.itemkey = "schema";
		o.itemextend = ds.id.toString();
		o.itemvalue = schema.toString();
		o.itemstream = bytes.toByteArray();
		return o;
	}

	private static void sessionInvalid(Reply rp) {
		rp.fail(SESSION_INVALID, "会话已失效，请重新登录");
	}

	private static Entity.WorkflowObj workflowObj(Workflow w, boolean withFiles) {
		Entity.WorkflowObj o = new Entity.WorkflowObj();
		o.workflowid = w.id;
		o.workflowname = w.name;
		o.keyword = w.keyword;
		o.nodecode = w.nodecode;
		o.enterprisenumber = w.enterprise;
		o.status = 1;
		if (withFiles) {
			o.filecontents = new Entity.DictionaryObj[w.files.size()];
			for (int i = 0; i < w.files.size(); i++) {
				Entity.DictionaryObj d = new Entity.DictionaryObj();
				d.Itemcode = w.files.get(i)[0];
				d.Itemname = w.files.get(i)[1];
				o.filecontents[i] = d;
			}
		}
		return o;
	}

	private static void loadDataSources(FormStore forms, Path dir) throws IOException {
		Path file = dir.resolve("datasources.properties");
		if (!Files.exists(file)) {
			return;
		}
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		List<String> names = new ArrayList<String>();
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("ds.") && key.endsWith(".id")) {
				names.add(key.substring(3, key.length() - 3));
			}
		}
		Collections.sort(names);
		for (String n : names) {
			DataSource d = new DataSource();
			d.name = n;
			d.id = UUID.fromString(p.getProperty("ds." + n + ".id").trim());
			for (String c : p.getProperty("ds." + n + ".columns", "").split(",")) {
				if (c.trim().length() > 0) {
					d.columns.add(c.trim());
				}
			}
			for (String b : p.getProperty("ds." + n + ".bounds", "").split(",")) {
				int op = Math.max(b.indexOf(">="), b.indexOf("<="));
				if (op > 0) {
					d.bounds.put(b.substring(0, op).trim(), new String[] { b.substring(op + 2).trim(), b.substring(op, op + 2) });
				}
			}
			for (int i = 1; p.getProperty("ds." + n + ".row." + i) != null; i++) {
				String[] v = p.getProperty("ds." + n + ".row." + i).split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int c = 0; c < d.columns.size(); c++) {
					// a value that holds '|' itself (a choice cell's "key:label|key:label") is given under ds.<name>.row.<n>.<column>
					String own = p.getProperty("ds." + n + ".row." + i + "." + d.columns.get(c));
					row.put(d.columns.get(c), own != null ? own : c < v.length ? v[c] : "");
				}
				d.rows.add(row);
			}
			for (int w = 1; w <= 7; w++) {
				String plan = p.getProperty("ds." + n + ".week." + w);
				if (plan != null) {
					d.week.put(w, plan.split("\\|", -1));
				}
			}
			forms.dataSources.add(d);
		}
	}

	private static void load(FormStore forms, Path dir) throws IOException {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(dir.resolve("workflows.properties"))) {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		List<String> names = new ArrayList<String>();
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("workflow.") && key.endsWith(".id")) {
				names.add(key.substring("workflow.".length(), key.length() - ".id".length()));
			}
		}
		loadDataSources(forms, dir);
		Collections.sort(names);
		for (String n : names) {
			String pre = "workflow." + n + ".";
			Workflow w = new Workflow();
			w.id = UUID.fromString(p.getProperty(pre + "id").trim());
			w.name = p.getProperty(pre + "name");
			w.keyword = p.getProperty(pre + "keyword");
			w.nodecode = p.getProperty(pre + "nodecode");
			w.enterprise = Integer.parseInt(p.getProperty(pre + "enterprise", "10001").trim());
			for (String f : p.getProperty(pre + "files", "").split(",")) {
				f = f.trim();
				if (f.length() > 0) {
					String xml = new String(Files.readAllBytes(dir.resolve(n).resolve(f)), StandardCharsets.UTF_8);
					w.files.add(new String[] { f, xml });
				}
			}
			forms.workflows.add(w);
		}
	}
}
