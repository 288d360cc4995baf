// Login-path commands of the stand-in for the enterprise platform server (see StandInServer).
// Each handler reads exactly what the client method in
// com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol writes after the header, and
// writes exactly the value that method reads after the reply message (always, also on error).
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInServer.Reply;
import com.ixrenix.quarora.standin.StandInServer.Request;
import com.ixrenix.quarora.standin.StandInStore.Enterprise;
import com.ixrenix.quarora.standin.StandInStore.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class LoginCommands {

	/** Account unknown (LoginProcessActivity.doLogin: "...是否立即注册"). */
	public static final int NOT_REGISTERED = -25050;
	/** Wrong password (LoginProcessActivity.doLogin shows the message). */
	public static final int WRONG_PASSWORD = -25009;
	/** Session argument unknown or closed; the stand-in's own code. */
	public static final int SESSION_INVALID = -25001;

	/** Team name of the enterprise list (Consts.EN_TEAM, Handle.updateEnterpriseFromService). */
	public static final String ENTERPRISE_TEAM = "ENTERPRISE_TEAM";

	private LoginCommands() {
	}

	public static void registerAll(StandInServer server) {
		final StandInStore store = server.store();

		// SystemManagerService.checkversion: int usernumber, int buildno, int versionno,
		// int clienttypeno, DictionaryObj[] paras -> UpdateSoftwareObj (null = no update).
		server.register(CommandIDs.vlsp_maSystemManagerService.checkversionMethod, (rq, rp) -> {
			rq.args.getInt32();
			int buildno = rq.args.getInt32();
			rq.args.getInt32();
			int clienttypeno = rq.args.getInt32();
			Entity.getdictionaryobjArray(rq.args);
			Entity.write(rp.value, update(store, buildno, clienttypeno));
		});

		// SystemManagerService.getbymodelversion: int buildno, int versionno, int clienttypeno
		// -> UpdateSoftwareObj.
		server.register(CommandIDs.vlsp_maSystemManagerService.getbymodelversionMethod, (rq, rp) -> {
			int buildno = rq.args.getInt32();
			rq.args.getInt32();
			int clienttypeno = rq.args.getInt32();
			Entity.write(rp.value, update(store, buildno, clienttypeno));
		});

		// SystemManagerService.submitmobilelogs: int usernumber, String imsi, String imie,
		// int logtype, DictionaryObj[] logs -> boolean.
		server.register(CommandIDs.vlsp_maSystemManagerService.submitmobilelogsMethod, (rq, rp) -> {
			int user = rq.args.getInt32();
			rq.args.getString();
			rq.args.getString();
			int logtype = rq.args.getInt32();
			Entity.DictionaryObj[] logs = Entity.getdictionaryobjArray(rq.args);
			StringBuilder sb = new StringBuilder("user=" + user + " type=" + logtype);
			if (logs != null) {
				for (Entity.DictionaryObj d : logs) {
					if (d != null) {
						sb.append(' ').append(d.Itemcode).append('=').append(d.Itemname);
					}
				}
			}
			store.addMobileLog(sb.toString());
			rp.value.write(true);
		});

		// UserManagerService.loginbymobile (also synServerTime): String mobileno, String password
		// -> RegisterObj {mobile, usernumber, password, sessionid, bak, backupfields{servertime}}.
		server.register(CommandIDs.vlsp_maUserManagerService.loginbymobileMethod, (rq, rp) -> {
			String login = rq.args.getString();
			String password = rq.args.getString();
			User u = authenticate(store, login, password, rp);
			if (u == null) {
				Entity.write(rp.value, (Entity.RegisterObj) null);
				return;
			}
			Entity.RegisterObj r = new Entity.RegisterObj();
			r.mobile = u.mobile;
			r.usernumber = u.number;
			r.sessionid = store.openSession(u);
			r.backupfields = new Entity.DictionaryObj[] {
					dictionary("servertime", String.valueOf(System.currentTimeMillis())) };
			Entity.write(rp.value, r);
		});

		// UserManagerService.loginByMobileNew: String mobileno, String password, String systemCode,
		// String millis, Object[] (ProtocolStream.write(Object[])) -> AccountInfoObj[], one per
		// enterprise of the user, all with the same new session.
		server.register(CommandIDs.vlsp_maUserManagerService.LOGIN_MOBILE_METHOD, (rq, rp) -> {
			String login = rq.args.getString();
			String password = rq.args.getString();
			rq.args.getString();
			rq.args.getString();
			rq.args.getObjectArray();
			User u = authenticate(store, login, password, rp);
			if (u == null) {
				rp.value.write(0);
				rp.value.writeByte((byte) 0);
				return;
			}
			UUID session = store.openSession(u);
			List<Enterprise> ents = store.enterprisesOf(u);
			rp.value.write(ents.size());
			if (ents.isEmpty()) {
				rp.value.writeByte((byte) 1);
			}
			for (Enterprise e : ents) {
				writeAccountInfo(rp.value, u, e, session);
			}
		});

		// UserManagerService.logout: UUID sessionid, int usernumber -> boolean.
		server.register(CommandIDs.vlsp_maUserManagerService.logoutMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			boolean closed = store.closeSession(session);
			if (!closed) {
				sessionInvalid(rp);
			}
			rp.value.write(closed);
		});

		// UserManagerService.getuserinfo: UUID sessionid, int usernumber -> UserInfoObj.
		server.register(CommandIDs.vlsp_maUserManagerService.getuserinfoMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int number = rq.args.getInt32();
			if (store.sessionUser(session) == null) {
				sessionInvalid(rp);
				Entity.write(rp.value, (Entity.UserInfoObj) null);
				return;
			}
			User u = store.user(number);
			Entity.write(rp.value, u == null ? null : userInfo(store, u));
		});

		// UserManagerService.getusersettings: UUID sessionid, int usernumber -> UserSettingsObj.
		server.register(CommandIDs.vlsp_maUserManagerService.getusersettingsMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			int number = rq.args.getInt32();
			if (store.sessionUser(session) == null) {
				sessionInvalid(rp);
				Entity.write(rp.value, (Entity.UserSettingsObj) null);
				return;
			}
			Entity.UserSettingsObj s = new Entity.UserSettingsObj();
			s.usernumber = number;
			s.autoupdate = true;
			Entity.write(rp.value, s);
		});

		// ContactManagerService.synchronizedownload: UUID sessionid, String teamname,
		// int usernumber, boolean getdetail -> ContactObj[]; "ENTERPRISE_TEAM" lists the user's
		// enterprises (contacttype 1, updatetime = gpslocation), other teams are empty.
		server.register(CommandIDs.vlsp_maContactManagerService.synchronizedownloadMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			String team = rq.args.getString();
			rq.args.getInt32();
			rq.args.getBoolean();
			Integer owner = store.sessionUser(session);
			if (owner == null) {
				sessionInvalid(rp);
				Entity.write(rp.value, (Entity.ContactObj[]) null);
				return;
			}
			List<Entity.ContactObj> out = new ArrayList<Entity.ContactObj>();
			if (ENTERPRISE_TEAM.equals(team)) {
				for (Enterprise e : store.enterprisesOf(store.user(owner))) {
					out.add(enterpriseContact(store, e));
				}
			}
			Entity.write(rp.value, out.toArray(new Entity.ContactObj[0]));
		});

		// ContactManagerService.getuserinfo: String teamname, UUID sessionid, UUID[] contactnumbers,
		// int usernumber, boolean isupdate -> UserInfoObj[] of the listed contact ids.
		server.register(CommandIDs.vlsp_maContactManagerService.getuserinfoMethod, (rq, rp) -> {
			rq.args.getString();
			UUID session = rq.args.getGuid();
			UUID[] ids = rq.args.getGuidArray();
			rq.args.getInt32();
			rq.args.getBoolean();
			if (store.sessionUser(session) == null) {
				sessionInvalid(rp);
				Entity.write(rp.value, (Entity.UserInfoObj[]) null);
				return;
			}
			List<Entity.UserInfoObj> out = new ArrayList<Entity.UserInfoObj>();
			if (ids != null) {
				for (UUID id : ids) {
					for (User u : store.users()) {
						if (u.contactId.equals(id)) {
							out.add(userInfo(store, u));
						}
					}
				}
			}
			Entity.write(rp.value, out.toArray(new Entity.UserInfoObj[0]));
		});

		// EntContactManagerService.getentcontactsbycondition: int enterprisenumber, UUID sessionid,
		// int usernumber, DictionaryObj[] condition, int pageindex, int pagesize -> ContactObj[]
		// of the enterprise's members; conditions contactnumber / username / nodecode filter,
		// detailtype=1 adds the UserInfoObj; pageindex starts at 1, pagesize <= 0 = all.
		server.register(CommandIDs.elsp_maEntContactManagerService.getentcontactsbyconditionMethod, (rq, rp) -> {
			int ent = rq.args.getInt32();
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DictionaryObj[] condition = Entity.getdictionaryobjArray(rq.args);
			int pageindex = rq.args.getInt32();
			int pagesize = rq.args.getInt32();
			Integer owner = store.sessionUser(session);
			if (owner == null) {
				sessionInvalid(rp);
				Entity.write(rp.value, (Entity.ContactObj[]) null);
				return;
			}
			String number = null, name = null, node = null;
			boolean detail = false;
			if (condition != null) {
				for (Entity.DictionaryObj d : condition) {
					if (d == null || d.Itemcode == null) {
						continue;
					}
					if ("contactnumber".equals(d.Itemcode)) number = d.Itemname;
					else if ("username".equals(d.Itemcode)) name = d.Itemname;
					else if ("nodecode".equals(d.Itemcode)) node = d.Itemname;
					else if ("detailtype".equals(d.Itemcode)) detail = "1".equals(d.Itemname);
				}
			}
			List<Entity.ContactObj> hits = new ArrayList<Entity.ContactObj>();
			boolean ownerIsMember = false;
			for (User m : store.membersOf(ent)) {
				ownerIsMember |= m.number == owner;
			}
			if (ownerIsMember) {
				for (User m : store.membersOf(ent)) {
					if (number != null && !number.equals(String.valueOf(m.number))) continue;
					if (name != null && (m.name == null || !m.name.contains(name))) continue;
					if (node != null && (m.nodecode == null || !m.nodecode.startsWith(node))) continue;
					hits.add(userContact(store, m, store.enterprise(ent), detail));
				}
			}
			int from = 0, to = hits.size();
			if (pagesize > 0) {
				from = Math.min(hits.size(), Math.max(0, pageindex - 1) * pagesize);
				to = Math.min(hits.size(), from + pagesize);
			}
			Entity.write(rp.value, hits.subList(from, to).toArray(new Entity.ContactObj[0]));
		});

		// HeartbeatManagerService.updatesession: UUID sessionid, int usernumber -> boolean
		// (true while the session is live).
		server.register(CommandIDs.vlsp_maHeartbeatManagerService.updatesessionMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			boolean live = store.sessionUser(session) != null;
			if (!live) {
				sessionInvalid(rp);
			}
			rp.value.write(live);
		});

		// ServiceToolManagerService.getservertime: UUID sessionid, int usernumber,
		// DictionaryObj[] paras -> int64 milliseconds.
		server.register(CommandIDs.vlsp_maServiceToolManagerService.getservertimeMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.getdictionaryobjArray(rq.args);
			if (store.sessionUser(session) == null) {
				sessionInvalid(rp);
				rp.value.write(0L);
				return;
			}
			rp.value.write(System.currentTimeMillis());
		});
	}

	/** The user when login and password match; otherwise marks the reply failed and returns null. */
	private static User authenticate(StandInStore store, String login, String password, Reply rp) {
		User u = store.findByLogin(login);
		if (u == null) {
			rp.fail(NOT_REGISTERED, "帐号" + (login == null ? "" : login) + "未注册，");
			return null;
		}
		if (password == null || !password.equals(u.password)) {
			rp.fail(WRONG_PASSWORD, "密码错误，请重新输入");
			return null;
		}
		return u;
	}

	private static void sessionInvalid(Reply rp) {
		rp.fail(SESSION_INVALID, "会话已失效，请重新登录");
	}

	/** The update the data file describes, when its build is newer than the client's; else null. */
	private static Entity.UpdateSoftwareObj update(StandInStore store, int buildno, int clienttypeno) {
		if (store.updateBuildno <= buildno) {
			return null;
		}
		Entity.UpdateSoftwareObj u = new Entity.UpdateSoftwareObj();
		u.updatesoftwareid = UUID.nameUUIDFromBytes(("update:" + store.updateBuildno).getBytes());
		u.clienttypeno = clienttypeno;
		u.clienttypename = "Android";
		u.versionno = store.updateVersionno;
		u.versionname = store.updateVersionname;
		u.updateurl = store.updateUrl;
		u.enforceupdate = store.updateEnforce;
		u.buildno = store.updateBuildno;
		u.versionstatus = store.updateEnforce ? 2 : 1;
		return u;
	}

	private static Entity.DictionaryObj dictionary(String code, String name) {
		Entity.DictionaryObj d = new Entity.DictionaryObj();
		d.Itemcode = code;
		d.Itemname = name;
		return d;
	}

	/** AccountInfoObj has no Entity writer; this mirrors Entity.getAccountInfoObj field by field. */
	private static void writeAccountInfo(ProtocolStream stream, User u, Enterprise e, UUID session) {
		ProtocolStream body = new ProtocolStream();
		body.StringEncoding = stream.StringEncoding;
		body.write(u.mobile);
		body.write(u.number);
		body.write(e.number);
		body.write(u.account);
		body.write(e.fullname);
		body.write(session);
		body.write((String) null);
		Entity.write(body, (Entity.SystemObj[]) null);
		Entity.write(body, new Entity.DictionaryObj[] {
				dictionary("servertime", String.valueOf(System.currentTimeMillis())) });
		stream.writeByte((byte) 1);
		stream.write(1);
		stream.write((int) body.getLength());
		stream.write(body.toArray(), 0, (int) body.getLength());
	}

	private static Entity.EnterpriseObj enterpriseObj(StandInStore store, Enterprise e) {
		Entity.EnterpriseObj o = new Entity.EnterpriseObj();
		o.enterprisenumber = e.number;
		o.supermanager = e.supermanager;
		o.fullname = e.fullname;
		o.shortname = e.shortname;
		o.telephone = e.telephone;
		o.email = e.email;
		User boss = store.user(e.supermanager);
		o.contactusername = boss == null ? null : boss.name;
		o.gpslocation = e.gpslocation;
		o.address = e.address;
		o.status = 1;
		return o;
	}

	private static Entity.ContactObj enterpriseContact(StandInStore store, Enterprise e) {
		Entity.ContactObj c = new Entity.ContactObj();
		c.contactid = e.contactId;
		c.contactnumber = e.number;
		c.username = e.shortname;
		c.contacttype = 1;
		c.teamname = ENTERPRISE_TEAM;
		c.updatetime = e.gpslocation;
		c.enterprise = enterpriseObj(store, e);
		return c;
	}

	private static Entity.ContactObj userContact(StandInStore store, User u, Enterprise e, boolean detail) {
		Entity.ContactObj c = new Entity.ContactObj();
		c.contactid = u.contactId;
		c.contactnumber = u.number;
		c.username = u.name;
		c.contacttype = 0;
		c.teamname = e == null ? null : e.shortname;
		c.nodecode = u.nodecode;
		if (detail) {
			c.userinfo = userInfo(store, u);
		}
		return c;
	}

	private static Entity.UserInfoObj userInfo(StandInStore store, User u) {
		Entity.UserInfoObj i = new Entity.UserInfoObj();
		i.contactid = u.contactId;
		i.usernumber = u.number;
		i.username = u.name;
		i.sex = u.sex;
		i.mobile = u.mobile;
		i.email = u.email;
		i.position = u.position;
		i.birthday = u.birthday;
		i.registertime = u.registertime;
		List<Enterprise> ents = store.enterprisesOf(u);
		if (!ents.isEmpty()) {
			i.company = ents.get(0).fullname;
			i.workingcompany = ents.get(0).fullname;
		}
		return i;
	}
}
