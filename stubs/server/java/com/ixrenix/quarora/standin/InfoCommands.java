// Information-tab commands of the stand-in for the enterprise platform server (see StandInServer):
// the notice list (InformationMessageManagerService.getinfonotilist, 14084) and the receipts the
// client sends for message instances (HeartbeatManagerService.replymessageinstance, 13943), which
// mark a notice read for the user. Notices come from stubs/server/data/info/notices.properties.
// Address tab: the enterprise organisation tree (EntContactManagerService.getentorgbyuser, 13956,
// from stubs/server/data/info/organisation.properties) and the member count for a contact
// condition (getentcontactscountbycondition, 13958; the list itself is 13957 in LoginCommands).
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class InfoCommands {

	public static final String NOTICES_FILE = "stubs/server/data/info/notices.properties";
	public static final String ORGANISATION_FILE = "stubs/server/data/info/organisation.properties";

	/** Receipt action of replymessageinstance meaning "read" (logic.Message.replyReadedMessageinstance). */
	public static final int ACTION_READ = 5;

	/** A notice of the data file. */
	public static final class Notice {
		public int enterprise;
		public Entity.InfoNotiObj obj;
	}

	private static final List<Notice> NOTICES = Collections.synchronizedList(new ArrayList<Notice>());
	/** user number -> message ids the user has read. */
	private static final Map<Integer, Set<UUID>> READ = new ConcurrentHashMap<Integer, Set<UUID>>();

	/** user number -> actions of every receipt the user sent (the notice list carries no message id). */
	private static final Map<Integer, List<Integer>> RECEIPTS = new ConcurrentHashMap<Integer, List<Integer>>();

	private InfoCommands() {
	}

	public static void registerAll(StandInServer server) {
		final StandInStore store = server.store();
		loadNotices();
		final Properties org = load(ORGANISATION_FILE);

		// EntContactManagerService.getentorgbyuser: int enterprisenumber, UUID session,
		// int usernumber -> DirectoryObj[] of the enterprise (empty unless the user is a member).
		server.register(CommandIDs.elsp_maEntContactManagerService.getentorgbyuserMethod, (rq, rp) -> {
			int ent = rq.args.getInt32();
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Integer owner = store.sessionUser(session);
			if (owner == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效");
				Entity.write(rp.value, (Entity.DirectoryObj[]) null);
				return;
			}
			List<Entity.DirectoryObj> out = new ArrayList<Entity.DirectoryObj>();
			if (isMember(store, ent, owner)) {
				Map<String, UUID> ids = new java.util.HashMap<String, UUID>();
				for (String k : sortedKeys(org, "node.")) {
					String pre = "node." + k + ".";
					if (Integer.parseInt(org.getProperty(pre + "enterprise")) != ent) {
						continue;
					}
					Entity.DirectoryObj d = new Entity.DirectoryObj();
					d.nodecode = org.getProperty(pre + "code");
					d.nodename = org.getProperty(pre + "name");
					d.parentnodecode = org.getProperty(pre + "parent", "");
					d.nodeid = UUID.nameUUIDFromBytes((ent + "/" + d.nodecode).getBytes(StandardCharsets.UTF_8));
					ids.put(d.nodecode, d.nodeid);
					d.parentnodeid = ids.get(d.parentnodecode);
					d.sequence = out.size();
					d.ispublished = true;
					out.add(d);
				}
			}
			Entity.write(rp.value, out.toArray(new Entity.DirectoryObj[0]));
		});

		// EntContactManagerService.getentcontactscountbycondition: int enterprisenumber,
		// UUID session, int usernumber, DictionaryObj[] condition -> int, the number of members
		// 13957 lists for the same contactnumber / username / nodecode condition.
		server.register(CommandIDs.elsp_maEntContactManagerService.getentcontactscountbyconditionMethod, (rq, rp) -> {
			int ent = rq.args.getInt32();
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DictionaryObj[] condition = Entity.getdictionaryobjArray(rq.args);
			Integer owner = store.sessionUser(session);
			if (owner == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效");
				rp.value.write(0);
				return;
			}
			String number = null, name = null, node = null;
			if (condition != null) {
				for (Entity.DictionaryObj d : condition) {
					if (d == null || d.Itemcode == null) continue;
					if ("contactnumber".equals(d.Itemcode)) number = d.Itemname;
					else if ("username".equals(d.Itemcode)) name = d.Itemname;
					else if ("nodecode".equals(d.Itemcode)) node = d.Itemname;
				}
			}
			int n = 0;
			if (isMember(store, ent, owner)) {
				for (StandInStore.User m : store.membersOf(ent)) {
					if (number != null && !number.equals(String.valueOf(m.number))) continue;
					if (name != null && (m.name == null || !m.name.contains(name))) continue;
					if (node != null && (m.nodecode == null || !m.nodecode.startsWith(node))) continue;
					n++;
				}
			}
			rp.value.write(n);
		});

		// InformationMessageManagerService.getinfonotilist: UUID session, int usernumber,
		// int entnumber -> InfoNotiObj[] of that enterprise, newest first.
		server.register(CommandIDs.elsp_maInformationMessageManagerService.getinfonotilistMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int user = rq.args.getInt32();
			int ent = rq.args.getInt32();
			Integer owner = store.sessionUser(session);
			if (owner == null || owner != user) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效");
				Entity.write(rp.value, (Entity.InfoNotiObj[]) null);
				return;
			}
			List<Entity.InfoNotiObj> out = new ArrayList<Entity.InfoNotiObj>();
			synchronized (NOTICES) {
				for (Notice n : NOTICES) {
					if (n.enterprise == ent) {
						out.add(n.obj);
					}
				}
			}
			Collections.sort(out, (a, b) -> b.createdate.compareTo(a.createdate));
			Entity.write(rp.value, out.toArray(new Entity.InfoNotiObj[0]));
		});

		// HeartbeatManagerService.replymessageinstance: UUID session, int usernumber,
		// UUID[] messageids, int[] status -> boolean (all ids known and receipts stored).
		server.register(CommandIDs.vlsp_maHeartbeatManagerService.replymessageinstanceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int user = rq.args.getInt32();
			UUID[] ids = rq.args.getGuidArray();
			int[] status = rq.args.getInt32Array();
			Integer owner = store.sessionUser(session);
			if (owner == null || owner != user || ids == null || status == null || ids.length != status.length) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效");
				rp.value.write(false);
				return;
			}
			boolean all = true;
			for (int i = 0; i < ids.length; i++) {
				RECEIPTS.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<Integer>())).add(status[i]);
				if (findByMessage(ids[i]) == null) {
					all = false;
				} else if (status[i] == ACTION_READ) {
					READ.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(ids[i]);
				}
			}
			rp.value.write(all);
		});
	}

	/** Whether the user has sent a read receipt for the notice. */
	public static boolean isRead(int user, UUID infonotiid) {
		Notice n = find(infonotiid);
		Set<UUID> read = READ.get(user);
		return n != null && read != null && read.contains(n.obj.messageid);
	}

	/** The receipt actions the user has sent, in order. */
	public static List<Integer> receipts(int user) {
		List<Integer> r = RECEIPTS.get(user);
		return r == null ? new ArrayList<Integer>() : new ArrayList<Integer>(r);
	}

	public static List<Notice> notices() {
		synchronized (NOTICES) {
			return new ArrayList<Notice>(NOTICES);
		}
	}

	private static Notice find(UUID infonotiid) {
		for (Notice n : notices()) {
			if (n.obj.infonotiid.equals(infonotiid)) {
				return n;
			}
		}
		return null;
	}

	private static Notice findByMessage(UUID messageid) {
		for (Notice n : notices()) {
			if (n.obj.messageid.equals(messageid)) {
				return n;
			}
		}
		return null;
	}

	private static boolean isMember(StandInStore store, int ent, int user) {
		for (StandInStore.User m : store.membersOf(ent)) {
			if (m.number == user) {
				return true;
			}
		}
		return false;
	}

	private static Properties load(String name) {
		Properties p = new Properties();
		Path file = Paths.get(name);
		try (Reader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file.toAbsolutePath(), e);
		}
		return p;
	}

	/** The entry numbers of keys "<prefix><n>.*", in numeric order. */
	private static List<String> sortedKeys(Properties p, String prefix) {
		Set<String> keys = new HashSet<String>();
		for (String k : p.stringPropertyNames()) {
			if (k.startsWith(prefix)) {
				keys.add(k.substring(prefix.length()).split("\\.")[0]);
			}
		}
		List<String> sorted = new ArrayList<String>(keys);
		Collections.sort(sorted, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
		return sorted;
	}

	private static synchronized void loadNotices() {
		if (!NOTICES.isEmpty()) {
			return;
		}
		Properties p = load(NOTICES_FILE);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (String k : sortedKeys(p, "notice.")) {
			String pre = "notice." + k + ".";
			Notice n = new Notice();
			n.enterprise = Integer.parseInt(p.getProperty(pre + "enterprise"));
			Entity.InfoNotiObj o = new Entity.InfoNotiObj();
			o.infonotiid = UUID.fromString(p.getProperty(pre + "id"));
			o.messageid = UUID.fromString(p.getProperty(pre + "messageid"));
			o.title = p.getProperty(pre + "title");
			o.summy = p.getProperty(pre + "summary");
			o.createor = p.getProperty(pre + "creator");
			o.nodecode = "";
			try {
				o.createdate = f.parse(p.getProperty(pre + "created"));
			} catch (ParseException e) {
				throw new IllegalStateException("bad date in " + pre, e);
			}
			o.backfieldarray = new Entity.DataObj[0];
			n.obj = o;
			NOTICES.add(n);
		}
	}
}
