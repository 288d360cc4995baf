// Business-home commands of the stand-in for the enterprise platform server (see StandInServer):
// the business directory tree and workflow list the home tab builds its tiles from, and the
// (empty) local-table definitions WorkflowManager asks for first. Data: stubs/server/data/home/.
// The badge of a tile with keyword "badge" (optdatasource 14081 for BADGE, with WorkFlowID): the count of
// the requesting user's rows of that workflow in the form data source BADGE_ITEMS (FormCommands).
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

public final class HomeCommands {

	public static final String DATA_FILE = "stubs/server/data/home/business.properties";

	/** The data source BusinessHomeFragment.getTreeNodeNewMsgCount asks a badge tile's count of. */
	public static final String BADGE = "00000000-0000-0000-0000-111111111111";
	/** The rows it counts (ds.todo of data/form/datasources.properties: usernumber, workflowid). */
	public static final String BADGE_ITEMS = "6f1c2a10-0000-4000-8000-000000003711";

	/** Session argument unknown (same code as LoginCommands). */
	public static final int SESSION_INVALID = LoginCommands.SESSION_INVALID;

	/** One business directory row of the data file. */
	static final class Dir {
		int enterprise;
		String nodecode;
		String nodename;
	}

	/** One workflow row of the data file. */
	static final class Flow {
		int enterprise;
		UUID id;
		String nodecode;
		String name;
		String keyword;
		String hidden;
	}

	private final List<Dir> dirs = new ArrayList<Dir>();
	private final List<Flow> flows = new ArrayList<Flow>();

	private HomeCommands() {
	}

	public static void registerAll(StandInServer server) {
		final StandInStore store = server.store();
		final HomeCommands data = load();

		// BizDirectoryManagerService.getdirectoryarraybynode: UUID sessionid, int enterprisenumber,
		// String nodecode -> DirectoryObj[] of the enterprise's directories under nodecode.
		server.register(CommandIDs.elsp_maBizDirectoryManagerService.getdirectoryarraybynodeMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int ent = rq.args.getInt32();
			String node = rq.args.getString();
			if (store.sessionUser(session) == null) {
				rp.fail(SESSION_INVALID, "会话已失效");
				Entity.write(rp.value, (Entity.DirectoryObj[]) null);
				return;
			}
			Entity.write(rp.value, data.directories(ent, node));
		});

		// BusinessMessageManagerService.getbusinesslist: int status, String nodecode,
		// UUID sessionid, int enterprisenumber -> WorkflowObj[] of the directories under nodecode
		// (nodecode may list several roots separated by ';').
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.getbusinesslistMethod, (rq, rp) -> {
			rq.args.getInt32();
			String node = rq.args.getString();
			UUID session = rq.args.getGuid();
			int ent = rq.args.getInt32();
			if (store.sessionUser(session) == null) {
				rp.fail(SESSION_INVALID, "会话已失效");
				Entity.write(rp.value, (Entity.WorkflowObj[]) null);
				return;
			}
			Entity.WorkflowObj[] workflows = data.workflows(ent, node);
			if (workflows.length == 0) {
				throw new StandInServer.NotMine();
			}
			Entity.write(rp.value, workflows);
		});

		// SystemManagerService.submitlogs (the log server, servers.md 2.6): LogMessage[] -> boolean;
		// each message is kept in the store's mobile log as "topic=<topic> enterprise=<n> content=<json>".
		server.register(CommandIDs.vlsp_maSystemManagerService.newsubmitmobilelogsMethod, (rq, rp) -> {
			Entity.LogMessage[] logs = Entity.getLogMsgArray(rq.args);
			if (logs == null || logs.length == 0) {
				rp.value.write(false);
				return;
			}
			for (Entity.LogMessage m : logs) {
				if (m != null) {
					store.addMobileLog("topic=" + m._topic_ + " enterprise=" + m._enter_Num_ + " content=" + m._content_);
				}
			}
			rp.value.write(true);
		});

		// BusinessMessageManagerService.optdatasource for BADGE: {usernumber, ..., WorkFlowID, UserNumber}
		// -> one row {count}: the session user's rows of the workflow in BADGE_ITEMS.
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			if (in == null || !BADGE.equals(in.itemextend)) {
				throw new StandInServer.NotMine();
			}
			Integer user = store.sessionUser(session);
			if (user == null) {
				rp.fail(SESSION_INVALID, "会话已失效");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			List<Map<String, String>> q = FormCommands.readRecords(in.itemvalue, in.itemstream);
			Map<String, String> mine = new HashMap<String, String>();
			mine.put("usernumber", String.valueOf(user));
			mine.put("workflowid", q.isEmpty() ? null : q.get(0).get("WorkFlowID"));
			FormCommands.DataSource count = new FormCommands.DataSource();
			count.id = UUID.fromString(BADGE);
			count.columns.add("count");
			int n = FormCommands.store(server).dataSource(BADGE_ITEMS).query(mine).size();
			Entity.write(rp.value, FormCommands.dataObj(count, Collections.singletonList(Collections.singletonMap("count", String.valueOf(n)))));
		});

		// BusinessMessageManagerService.getdatasourcedefine: UUID sessionid, int enterprisenumber,
		// UUID[] ids, DictionaryObj[] paras -> DataSourceObj[]; the stand-in defines no local tables.
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.getdatasourcedefineMethod, (rq, rp) -> {
			rq.args.getGuid();
			rq.args.getInt32();
			rq.args.getGuidArray();
			Entity.getdictionaryobjArray(rq.args);
			Entity.write(rp.value, new Entity.DataSourceObj[0]);
		});
	}

	static boolean under(String nodecode, String roots) {
		for (String root : roots.split(";")) {
			if (nodecode.equals(root) || nodecode.startsWith(root + ".")) {
				return true;
			}
		}
		return false;
	}

	Entity.DirectoryObj[] directories(int ent, String node) {
		List<Entity.DirectoryObj> out = new ArrayList<Entity.DirectoryObj>();
		int seq = 0;
		for (Dir d : dirs) {
			if (d.enterprise == ent && under(d.nodecode, node)) {
				Entity.DirectoryObj o = new Entity.DirectoryObj();
				o.nodeid = UUID.nameUUIDFromBytes((ent + d.nodecode).getBytes(StandardCharsets.UTF_8));
				o.nodename = d.nodename;
				o.nodecode = d.nodecode;
				o.sequence = seq++;
				o.parentnodecode = d.nodecode.substring(0, d.nodecode.lastIndexOf('.'));
				o.ispublished = true;
				out.add(o);
			}
		}
		return out.toArray(new Entity.DirectoryObj[0]);
	}

	Entity.WorkflowObj[] workflows(int ent, String node) {
		List<Entity.WorkflowObj> out = new ArrayList<Entity.WorkflowObj>();
		for (Flow f : flows) {
			if (f.enterprise == ent && under(f.nodecode, node)) {
				Entity.WorkflowObj o = new Entity.WorkflowObj();
				o.workflowid = f.id;
				o.workflowname = f.name;
				o.keyword = f.keyword;
				o.status = 1;
				o.enterprisenumber = ent;
				o.nodecode = f.nodecode;
				o.createtime = new Date(1700000000000L);
				o.logourl = "";
				o.backupfields = new Entity.DictionaryObj[] { new Entity.DictionaryObj(f.hidden, "hidden") };
				out.add(o);
			}
		}
		return out.toArray(new Entity.WorkflowObj[0]);
	}

	static HomeCommands load() {
		Properties p = new Properties();
		try {
			Path file = Paths.get(DATA_FILE);
			if (Files.exists(file)) {
				try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					p.load(r);
				}
			} else {
				try (InputStream in = HomeCommands.class.getResourceAsStream("/home/business.properties")) {
					if (in != null) {
						p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
		HomeCommands h = new HomeCommands();
		TreeMap<Integer, String> dirRows = new TreeMap<Integer, String>();
		TreeMap<Integer, String> flowRows = new TreeMap<Integer, String>();
		for (String k : p.stringPropertyNames()) {
			if (k.startsWith("dir.")) {
				dirRows.put(Integer.valueOf(k.substring(4)), p.getProperty(k));
			} else if (k.startsWith("wf.")) {
				flowRows.put(Integer.valueOf(k.substring(3)), p.getProperty(k));
			}
		}
		for (String row : dirRows.values()) {
			String[] c = row.split("\\|", -1);
			Dir d = new Dir();
			d.enterprise = Integer.parseInt(c[0].trim());
			d.nodecode = c[1].trim();
			d.nodename = c[2].trim();
			h.dirs.add(d);
		}
		for (String row : flowRows.values()) {
			String[] c = row.split("\\|", -1);
			Flow f = new Flow();
			f.enterprise = Integer.parseInt(c[0].trim());
			f.id = UUID.fromString(c[1].trim());
			f.nodecode = c[2].trim();
			f.name = c[3].trim();
			f.keyword = c[4].trim().isEmpty() ? null : c[4].trim();
			f.hidden = c[5].trim();
			h.flows.add(f);
		}
		return h;
	}
}
