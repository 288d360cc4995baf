// Account commands of the stand-in for the enterprise platform server (see StandInServer): the
// business config an account gets after login (basic data and attendance rules) and the load
// balancer's server list. Data: stubs/server/data/sys/account.properties.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

public final class AccountCommands {

	public static final String DATA_FILE = "stubs/server/data/sys/account.properties";

	private AccountCommands() {
	}

	public static void registerAll(StandInServer server) {
		final StandInStore store = server.store();
		final Properties data = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			data.load(r);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}

		// BasicDataManagerService.getBizConfig: UUID sessionid, int enterprisenumber, int usernumber,
		// String deviceid -> DirectoryObj[], one per config entry (nodecode = name, nodename =
		// value): the enterprise's entries, the user's own over them, and the user's reminder
		// minutes as SysCommands keeps them (31736).
		server.register(CommandIDs.elsp_eaBizService.bizConfigMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int enterprise = rq.args.getInt32();
			int number = rq.args.getInt32();
			rq.args.getString();
			Integer owner = store.sessionUser(session);
			if (owner == null || owner != number) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效，请重新登录");
				Entity.write(rp.value, (Entity.DirectoryObj[]) null);
				return;
			}
			Map<String, String> config = new TreeMap<String, String>();
			String ent = "bizconfig." + enterprise + ".";
			String own = ent + number + ".";
			for (String k : data.stringPropertyNames()) {
				if (k.startsWith(ent) && k.indexOf('.', ent.length()) < 0) {
					config.put(k.substring(ent.length()), data.getProperty(k));
				}
			}
			for (String k : data.stringPropertyNames()) {
				if (k.startsWith(own)) {
					config.put(k.substring(own.length()), data.getProperty(k));
				}
			}
			Map<String, Integer> remind = SysCommands.state(store).attendanceRemind;
			if (remind.containsKey(number + ":1")) {
				config.put("on_work_date", String.valueOf(remind.get(number + ":1")));
			}
			if (remind.containsKey(number + ":2")) {
				config.put("off_work_date", String.valueOf(remind.get(number + ":2")));
			}
			List<Entity.DirectoryObj> out = new ArrayList<Entity.DirectoryObj>();
			for (Map.Entry<String, String> e : config.entrySet()) {
				Entity.DirectoryObj d = new Entity.DirectoryObj();
				d.nodeid = UUID.nameUUIDFromBytes((own + e.getKey()).getBytes(StandardCharsets.UTF_8));
				d.nodecode = e.getKey();
				d.nodename = e.getValue();
				d.enterprisenumber = enterprise;
				out.add(d);
			}
			Entity.write(rp.value, out.toArray(new Entity.DirectoryObj[0]));
		});

		// SystemManagerService.getbestenterpriseservers: int usernumber, int enterpriseNumber,
		// DictionaryObj[] paras -> EnterpriseServerObj[]: the servers of the enterprises that the
		// "enterprise" parameter lists ("1,<enterprise>": the balancers and the enterprise's own),
		// else of enterpriseNumber. Asked before login too, so no session is needed.
		server.register(CommandIDs.vlsp_maSystemManagerService.getbestenterpriseserversMethod, (rq, rp) -> {
			rq.args.getInt32();
			int enterprise = rq.args.getInt32();
			Entity.DictionaryObj[] paras = Entity.getdictionaryobjArray(rq.args);
			List<String> wanted = Arrays.asList(String.valueOf(enterprise));
			for (Entity.DictionaryObj p : paras == null ? new Entity.DictionaryObj[0] : paras) {
				if ("enterprise".equals(p.Itemcode) && p.Itemname != null) {
					wanted = Arrays.asList(p.Itemname.split(","));
				}
			}
			List<Entity.EnterpriseServerObj> out = new ArrayList<Entity.EnterpriseServerObj>();
			for (String k : new java.util.TreeSet<String>(data.stringPropertyNames())) {
				String[] c = k.startsWith("server.") ? data.getProperty(k).split("\\|", -1) : null;
				if (c == null || !wanted.contains(c[1])) {
					continue;
				}
				Entity.EnterpriseServerObj s = new Entity.EnterpriseServerObj();
				s.servertype = Integer.parseInt(c[0]);
				s.enterprisenumber = Integer.parseInt(c[1]);
				s.ipaddress = c[2];
				s.port = Integer.parseInt(c[3]);
				List<Entity.DictionaryObj> fields = new ArrayList<Entity.DictionaryObj>();
				for (String f : c[4].split(";")) {
					if (f.contains("=")) {
						fields.add(new Entity.DictionaryObj(f.substring(f.indexOf('=') + 1), f.substring(0, f.indexOf('='))));
					}
				}
				s.backupfields = fields.toArray(new Entity.DictionaryObj[0]);
				out.add(s);
			}
			Entity.write(rp.value, out.toArray(new Entity.EnterpriseServerObj[0]));
		});
	}
}
