// Form engine part of the stand-in enterprise server (see StandInServer): the local table
// definitions of getdatasourcedefine (13982), read from stubs/server/data/form/localtables.properties,
// and the data source command of a single-server setup (getdatasource 13886, MULTI_SERVER "0") over
// the form data sources of FormCommands.
// The 13982 handler reads exactly what BusinessMessageManagerService.getdatasourcedefine writes after
// the header (UUID sessionid, int enterprisenumber, UUID[] ids, DictionaryObj[] paras) and writes the
// DataSourceObj[] it reads: the enterprise's definitions (those named in ids when given), or with a
// "lastrequesttime" parameter only the ones changed after it; each carries its "lastupdatedate".
// The comment widget's data source (cmt), read from stubs/server/data/form/comments.properties, is
// served by name through optdatasource (14081) and, single-server, getdatasource (13886).
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.WeakHashMap;

public final class LocalTableCommands {

	public static final String DATA_FILE = "stubs/server/data/form/localtables.properties";

	/** One local table definition. */
	public static class LocalTable {
		public String name;
		public UUID id;
		public int enterprise;
		public final List<String> fields = new ArrayList<String>();
		/** When the definition last changed (ms); the app sends back the newest it got. */
		public long updated;
	}

	private static final Map<StandInServer, List<LocalTable>> TABLES = new WeakHashMap<StandInServer, List<LocalTable>>();

	private LocalTableCommands() {
	}

	/** The local table definitions a server serves (tests change them as an administrator would). */
	public static synchronized List<LocalTable> tables(StandInServer server) {
		return TABLES.get(server);
	}

	public static void registerAll(StandInServer server) {
		final StandInStore users = server.store();
		final List<LocalTable> tables = Collections.synchronizedList(load(Paths.get(DATA_FILE)));
		synchronized (LocalTableCommands.class) {
			TABLES.put(server, tables);
		}

		server.register(CommandIDs.elsp_maBusinessMessageManagerService.getdatasourcedefineMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int ent = rq.args.getInt32();
			UUID[] ids = rq.args.getGuidArray();
			Entity.DictionaryObj[] paras = Entity.getdictionaryobjArray(rq.args);
			if (users.sessionUser(session) == null) {
				throw new StandInServer.NotMine();
			}
			long since = -1;
			for (int i = 0; paras != null && i < paras.length; i++) {
				if (paras[i] != null && "lastrequesttime".equals(paras[i].Itemcode) && paras[i].Itemname != null) {
					try {
						since = Long.parseLong(paras[i].Itemname.trim());
					} catch (NumberFormatException e) {
						since = -1;
					}
				}
			}
			List<Entity.DataSourceObj> out = new ArrayList<Entity.DataSourceObj>();
			boolean any = false;
			synchronized (tables) {
				for (LocalTable t : tables) {
					if (t.enterprise != ent || (ids != null && ids.length > 0 && !Arrays.asList(ids).contains(t.id))) {
						continue;
					}
					any = true;
					if (t.updated > since) {
						out.add(define(t));
					}
				}
			}
			if (!any) {
				throw new StandInServer.NotMine();
			}
			Entity.write(rp.value, out.toArray(new Entity.DataSourceObj[0]));
		});
		registerGetDataSource(server, users);
		registerComments(server, users, Paths.get(COMMENTS_FILE));
	}

	public static final String COMMENTS_FILE = "stubs/server/data/form/comments.properties";

	/**
	 * The comment widget's data source (CommentPresenter): a message's comments, the file's earlier
	 * ones and then those the send queue delivered (BusinessMessageCommands.COMMENTS), asked for by the file's
	 * name with the message id xwckworkflowmessageid through optdatasource (14081) or getdatasource
	 * (13886, MULTI_SERVER "0"). With MULTI_SERVER "0" the send queue delivers a comment (a row whose
	 * tableName is sfa_t_xwcmt_comment) through getdatasource too; it is kept in BusinessMessageCommands.COMMENTS.
	 */
	static void registerComments(StandInServer server, StandInStore users, Path file) {
		Properties p = new Properties();
		try (InputStreamReader in = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			System.err.println("[standin] comments not loaded: " + e);
			return;
		}
		final FormCommands.DataSource comments = new FormCommands.DataSource();
		comments.name = p.getProperty("name");
		comments.id = UUID.nameUUIDFromBytes(comments.name.getBytes(StandardCharsets.UTF_8));
		comments.columns.addAll(Arrays.asList(p.getProperty("columns").split(",")));
		for (int i = 1; p.getProperty("row." + i) != null; i++) {
			String[] v = p.getProperty("row." + i).split("\\|", -1);
			Map<String, String> row = new java.util.LinkedHashMap<String, String>();
			for (int c = 0; c < comments.columns.size(); c++) {
				row.put(comments.columns.get(c), c < v.length ? v[c] : "");
			}
			comments.rows.add(row);
		}

		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			if (in == null || !comments.name.equals(in.itemextend)) {
				throw new StandInServer.NotMine();
			}
			if (users.sessionUser(session) == null) {
				rp.fail(FormCommands.SESSION_INVALID, "会话已失效，请重新登录");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			List<Map<String, String>> q = FormCommands.readRecords(in.itemvalue, in.itemstream);
			Entity.write(rp.value, FormCommands.dataObj(comments, thread(comments, q.isEmpty() ? null : q.get(0).get("xwckworkflowmessageid"))));
		});

		server.register(CommandIDs.elsp_maBusinessMessageManagerService.getdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			rq.args.getGuid();
			Entity.DatasourceMessageInputObj in = Entity.getdatasourcemessageinputobj(rq.args);
			boolean query = in != null && comments.name.equals(in.DataSourceID);
			Map<String, String> delivered = in == null || in.backupfields == null || in.backupfields.length == 0 || in.backupfields[0] == null
					? null : fields(in.backupfields[0].backupfields);
			if (!query && (delivered == null || !"sfa_t_xwcmt_comment".equals(delivered.get("tableName")))) {
				throw new StandInServer.NotMine();
			}
			Integer user = users.sessionUser(session);
			if (user == null) {
				rp.fail(FormCommands.SESSION_INVALID, "会话已失效，请重新登录");
				Entity.write(rp.value, (Entity.DataSourceMessageOutputObj) null);
				return;
			}
			List<Map<String, String>> answer = new ArrayList<Map<String, String>>();
			if (query) {
				answer = thread(comments, fields(in.Values).get("xwckworkflowmessageid"));
			} else {
				delivered.put("session user", String.valueOf(user));
				BusinessMessageCommands.COMMENTS.add(delivered);
			}
			Entity.write(rp.value, output(comments, answer));
		});
	}

	/** The comments on a message (the data file's and the delivered ones), newest first. */
	static List<Map<String, String>> thread(FormCommands.DataSource comments, String message) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(comments.rows);
		synchronized (BusinessMessageCommands.COMMENTS) {
			all.addAll(BusinessMessageCommands.COMMENTS);
		}
		for (Map<String, String> c : all) {
			if (message != null && message.equals(c.get("xwckworkflowmessageid"))) {
				out.add(c);
			}
		}
		out.sort((a, b) -> String.valueOf(b.get("xwchcmtdate")).compareTo(String.valueOf(a.get("xwchcmtdate"))));
		return out;
	}

	/**
	 * getdatasource (13886): UUID sessionid, int enterprisenumber, UUID formid,
	 * DatasourceMessageInputObj -> DataSourceMessageOutputObj. Rows in the input's backupfields (one
	 * DictionaryObj per row holding its fields) are appended to the data source; otherwise its Values
	 * are the query and the matching rows are answered.
	 */
	static void registerGetDataSource(StandInServer server, StandInStore users) {
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.getdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			rq.args.getGuid();
			Entity.DatasourceMessageInputObj in = Entity.getdatasourcemessageinputobj(rq.args);
			FormCommands.DataSource ds = in == null ? null : FormCommands.store(server).dataSource(in.DataSourceID);
			if (ds == null) {
				throw new StandInServer.NotMine();
			}
			if (users.sessionUser(session) == null) {
				rp.fail(FormCommands.SESSION_INVALID, "会话已失效，请重新登录");
				Entity.write(rp.value, (Entity.DataSourceMessageOutputObj) null);
				return;
			}
			List<Map<String, String>> answer = new ArrayList<Map<String, String>>();
			if (in.backupfields != null && in.backupfields.length > 0) {
				for (Entity.DictionaryObj row : in.backupfields) {
					if (row != null && row.backupfields != null) {
						ds.append(fields(row.backupfields));
					}
				}
			} else {
				answer = ds.query(fields(in.Values));
			}
			Entity.write(rp.value, output(ds, answer));
		});
	}

	/** A getdatasource answer: the rows, each cell a DictionaryObj of its column. */
	static Entity.DataSourceMessageOutputObj output(FormCommands.DataSource ds, List<Map<String, String>> answer) {
		Entity.DataSourceMessageOutputObj out = new Entity.DataSourceMessageOutputObj();
		out.DataSourceID = ds.id.toString();
		out.Values = new Entity.RowObj[answer.size()];
		for (int i = 0; i < out.Values.length; i++) {
			Entity.RowObj r = new Entity.RowObj();
			r.RowIndex = i;
			List<Entity.DictionaryObj> cells = new ArrayList<Entity.DictionaryObj>();
			for (String c : ds.columns) {
				cells.add(new Entity.DictionaryObj(answer.get(i).get(c), c));
			}
			r.Values = cells.toArray(new Entity.DictionaryObj[0]);
			out.Values[i] = r;
		}
		out.backupfields = new Entity.DictionaryObj[0];
		return out;
	}

	static Map<String, String> fields(Entity.DictionaryObj[] values) {
		Map<String, String> m = new java.util.LinkedHashMap<String, String>();
		for (int i = 0; values != null && i < values.length; i++) {
			if (values[i] != null && values[i].Itemcode != null) {
				m.put(values[i].Itemcode, values[i].Itemname);
			}
		}
		return m;
	}

	static Entity.DataSourceObj define(LocalTable t) {
		Entity.DataSourceObj d = new Entity.DataSourceObj();
		d.datasourceid = t.id;
		d.datasourcename = t.name;
		d.url = "";
		d.userid = "";
		d.password = "";
		d.description = "";
		d.displayname = t.name;
		d.remark = "";
		d.enterprisenumber = t.enterprise;
		d.fields = new Entity.FieldObj[t.fields.size()];
		for (int i = 0; i < d.fields.length; i++) {
			Entity.FieldObj f = new Entity.FieldObj();
			f.fieldid = UUID.nameUUIDFromBytes((t.id + t.fields.get(i)).getBytes(StandardCharsets.UTF_8));
			f.datasourceid = t.id;
			f.fieldname = t.fields.get(i);
			d.fields[i] = f;
		}
		d.paras = new Entity.FieldObj[0];
		d.backupfields = new Entity.DictionaryObj[] { new Entity.DictionaryObj(String.valueOf(t.updated), "lastupdatedate") };
		return d;
	}

	static List<LocalTable> load(Path file) {
		List<LocalTable> out = new ArrayList<LocalTable>();
		Properties p = new Properties();
		try (InputStreamReader in = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			System.err.println("[standin] local tables not loaded: " + e);
			return out;
		}
		for (String key : new java.util.TreeSet<String>(p.stringPropertyNames())) {
			if (!key.startsWith("table.") || !key.endsWith(".id")) {
				continue;
			}
			String name = key.substring("table.".length(), key.length() - ".id".length());
			LocalTable t = new LocalTable();
			t.name = name;
			t.id = UUID.fromString(p.getProperty(key).trim());
			t.enterprise = Integer.parseInt(p.getProperty("table." + name + ".enterprise", "0").trim());
			for (String f : p.getProperty("table." + name + ".fields", "").split(",")) {
				if (f.trim().length() > 0) {
					t.fields.add(f.trim());
				}
			}
			t.updated = Long.parseLong(p.getProperty("table." + name + ".updated", "0").trim());
			out.add(t);
		}
		return out;
	}
}
