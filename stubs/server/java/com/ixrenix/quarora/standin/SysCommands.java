// Stand-in commands of the system tab and the login screen's extras: password change
// and reset, the SMS safe code, registration, the trial account and the trial application,
// feedback and the theme package (see StandInServer). Each handler reads exactly what the client method in
// com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol writes after the header, and writes
// exactly what that method reads after the reply message.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInStore.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class SysCommands {

	/** Old password does not match (the stand-in's own code). */
	public static final int WRONG_OLD_PASSWORD = -25010;

	/** Safe code missing, wrong or issued for another number (the stand-in's own code). */
	public static final int WRONG_SAFE_CODE = -25020;
	/** Attendance reminder setting outside 0/5/10/15 minutes or another user's enterprise. */
	public static final int INVALID_SETTING = -25030;
	/** The number registeraccount is asked for has an account already (the stand-in's own code). */
	public static final int ALREADY_REGISTERED = -25021;
	/** Mobile number unknown to getsafecode/resetpassword. */
	public static final int UNKNOWN_MOBILE = -25050;

	/** What the stand-in keeps for this part, per store. */
	public static final class State {
		/** The last SMS safe code issued per mobile number ("sent" by SMS). */
		public final Map<String, String> safeCodes = new ConcurrentHashMap<String, String>();
		/** The password of each number registered (registeraccount), "sent" to it by SMS. */
		public final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
		/** Trial applications accepted (applayenterpriseaccount), in order. */
		public final List<Entity.EnterpriseObj> applications = Collections.synchronizedList(new ArrayList<Entity.EnterpriseObj>());
		/** Attendance reminder minutes per "usernumber:type" (type 1 sign-up, 2 sign-out; 0 = off). */
		public final Map<String, Integer> attendanceRemind = new ConcurrentHashMap<String, Integer>();
		/** Feedback records received (table "feedback"), each with "enterprise" and "session user" added. */
		public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	}

	private static final Map<StandInStore, State> STATES = new WeakHashMap<StandInStore, State>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private SysCommands() {
	}

	public static synchronized State state(StandInStore store) {
		State s = STATES.get(store);
		if (s == null) {
			s = new State();
			STATES.put(store, s);
		}
		return s;
	}

	/** Issues a new 6-digit code for the number, replacing an earlier one. */
	private static String issueCode(State state, String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		state.safeCodes.put(mobile, code);
		return code;
	}

	/** True when the code is the one issued for the number; a matched code is used up. */
	private static boolean useCode(State state, String mobile, String code) {
		return mobile != null && code != null && state.safeCodes.remove(mobile, code);
	}

	public static void registerAll(StandInServer server) {
		final StandInStore store = server.store();

		// UserManagerService.changepassword: int usernumber, String newPassword, String oldPassword
		// -> boolean; the old password must match, then the user's password is replaced.
		server.register(CommandIDs.vlsp_maUserManagerService.changepasswordMethod, (rq, rp) -> {
			int number = rq.args.getInt32();
			String newPassword = rq.args.getString();
			String oldPassword = rq.args.getString();
			User u = store.user(number);
			if (u == null || oldPassword == null || !oldPassword.equals(u.password)) {
				rp.fail(WRONG_OLD_PASSWORD, "原密码错误");
				rp.value.write(false);
				return;
			}
			if (newPassword == null || newPassword.isEmpty()) {
				rp.fail(WRONG_OLD_PASSWORD, "新密码不能为空");
				rp.value.write(false);
				return;
			}
			u.password = newPassword;
			rp.value.write(true);
		});

		final State state = state(store);

		// SysManagerService.checktopicversion: int enterprisenumber, UUID sessionid, int usernumber,
		// int clienttypeno, int clientsense, int buildno, DictionaryObj[] paras -> String: the
		// theme package URL when the enterprise has a newer build than the client's, else "".
		final java.util.Properties themes = new java.util.Properties();
		try (java.io.Reader r = new java.io.InputStreamReader(java.nio.file.Files.newInputStream(
				java.nio.file.Paths.get("stubs/server/data/sys/themes.properties")), java.nio.charset.StandardCharsets.UTF_8)) {
			themes.load(r);
		} catch (java.io.IOException e) {
			throw new IllegalStateException("stand-in theme data", e);
		}
		server.register(CommandIDs.elsp_maSysManagerService.checktopicversionMethod, (rq, rp) -> {
			int enterprise = rq.args.getInt32();
			java.util.UUID session = rq.args.getGuid();
			rq.args.getInt32();
			rq.args.getInt32();
			rq.args.getInt32();
			int buildno = rq.args.getInt32();
			Entity.getdictionaryobjArray(rq.args);
			if (store.sessionUser(session) == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效，请重新登录");
				rp.value.write("");
				return;
			}
			int newest = Integer.parseInt(themes.getProperty("theme." + enterprise + ".buildno", "0"));
			rp.value.write(newest > buildno ? themes.getProperty("theme." + enterprise + ".url", "") : "");
		});

		// UserManagerService.getsafecode: String mobileno, DataObj[] paras -> boolean. A trial
		// applicant's number is new, a password reset names an existing account; either way a
		// code is issued for the number (the SMS the stand-in "sends" is kept in State.safeCodes).
		server.register(CommandIDs.vlsp_maUserManagerService.getsafecodeMethod, (rq, rp) -> {
			String mobile = rq.args.getString();
			Entity.getdataobjArray(rq.args);
			if (mobile == null || !mobile.matches("\\d{6,}")) {
				rp.fail(UNKNOWN_MOBILE, "号码格式不对");
				rp.value.write(false);
				return;
			}
			User u = store.findByLogin(mobile);
			issueCode(state, u != null ? u.mobile : mobile);
			rp.value.write(true);
		});

		// UserManagerService.resetpassword: String username, String mobileno, String saftcode,
		// String newpassword -> boolean; the code must be the one issued to the account's mobile.
		server.register(CommandIDs.vlsp_maUserManagerService.resetpasswordMethod, (rq, rp) -> {
			String username = rq.args.getString();
			String mobile = rq.args.getString();
			String code = rq.args.getString();
			String newPassword = rq.args.getString();
			User u = store.findByLogin(username != null ? username : mobile);
			if (u == null) {
				rp.fail(UNKNOWN_MOBILE, "帐号未注册");
				rp.value.write(false);
				return;
			}
			if (!useCode(state, u.mobile, code)) {
				rp.fail(WRONG_SAFE_CODE, "验证码错误");
				rp.value.write(false);
				return;
			}
			u.password = newPassword;
			rp.value.write(true);
		});

		// UserManagerService.registeraccount: String mobile, String saftNumber -> boolean; with the
		// code issued to a number that has no account, an account is made for it
		// (StandInStore.addUser) and its password is "sent" by SMS (State.passwords).
		server.register(CommandIDs.vlsp_maUserManagerService.registeraccountMethod, (rq, rp) -> {
			String mobile = rq.args.getString();
			String code = rq.args.getString();
			if (store.findByLogin(mobile) != null) {
				rp.fail(ALREADY_REGISTERED, "该号码已注册");
				rp.value.write(false);
				return;
			}
			if (!useCode(state, mobile, code)) {
				rp.fail(WRONG_SAFE_CODE, "验证码错误");
				rp.value.write(false);
				return;
			}
			String password = String.format("%06d", RANDOM.nextInt(1000000));
			store.addUser(mobile, password, mobile);
			state.passwords.put(mobile, password);
			rp.value.write(true);
		});

		// UserManagerService.registerquickly: int type (client type) -> RegisterObj of a new trial
		// account (StandInStore.addUser): its number, password and an open session.
		server.register(CommandIDs.vlsp_maUserManagerService.registerquicklyMethod, (rq, rp) -> {
			rq.args.getInt32();
			User u = store.addUser(null, String.format("%06d", RANDOM.nextInt(1000000)), "体验用户");
			Entity.RegisterObj r = new Entity.RegisterObj();
			r.usernumber = u.number;
			r.password = u.password;
			r.sessionid = store.openSession(u);
			Entity.write(rp.value, r);
		});

		// UserManagerService.applayenterpriseaccount: String mobileno, String safecode,
		// EnterpriseObj enterpriseinfo, DataObj[] paras -> boolean; with the right code the
		// applicant's enterprise is registered (State.applications).
		server.register(CommandIDs.vlsp_maUserManagerService.applayenterpriseaccountMethod, (rq, rp) -> {
			String mobile = rq.args.getString();
			String code = rq.args.getString();
			Entity.EnterpriseObj info = Entity.getenterpriseobj(rq.args);
			Entity.getdataobjArray(rq.args);
			if (!useCode(state, mobile, code)) {
				rp.fail(WRONG_SAFE_CODE, "验证码错误");
				rp.value.write(false);
				return;
			}
			if (info == null || info.fullname == null || info.fullname.isEmpty()) {
				rp.fail(WRONG_SAFE_CODE, "企业名称不能为空");
				rp.value.write(false);
				return;
			}
			state.applications.add(info);
			rp.value.write(true);
		});

		// SignSubmitManagerService.setAttendanceremindCfg: UUID sessionid, int enterprisenumber,
		// int usernumber, String "", String type ("1" sign-up, "2" sign-out), String minutes
		// -> boolean; the session's own user in one of their enterprises sets 0, 5, 10 or 15.
		server.register(CommandIDs.elsp_eaBizService.attendanceremind, (rq, rp) -> {
			java.util.UUID session = rq.args.getGuid();
			int enterprise = rq.args.getInt32();
			int number = rq.args.getInt32();
			rq.args.getString();
			String type = rq.args.getString();
			String minutes = rq.args.getString();
			Integer owner = store.sessionUser(session);
			if (owner == null || owner != number) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效，请重新登录");
				rp.value.write(false);
				return;
			}
			boolean member = false;
			for (StandInStore.Enterprise e : store.enterprisesOf(store.user(number))) {
				member |= e.number == enterprise;
			}
			if (!member || !("1".equals(type) || "2".equals(type)) || minutes == null
					|| !minutes.matches("0|5|10|15")) {
				rp.fail(INVALID_SETTING, "提醒设置无效");
				rp.value.write(false);
				return;
			}
			state.attendanceRemind.put(number + ":" + type, Integer.valueOf(minutes));
			rp.value.write(true);
		});

		// BusinessMessageManagerService.optdatasource as the send queue submits a tableDataSource
		// record (Handle.submitDatasource, Avro mode): UUID sessionid, int enterprisenumber, DataObj
		// {itemextend = data source id, itemvalue = record schema, itemstream = the records}. The
		// records naming tableName "feedback" (FeedBackActivity) are kept; others are not this part's.
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			java.util.UUID session = rq.args.getGuid();
			int enterprise = rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			List<Map<String, String>> records;
			try {
				records = in == null ? new ArrayList<Map<String, String>>() : records(in.itemvalue, in.itemstream);
			} catch (Exception notAvroRecords) {
				throw new StandInServer.NotMine();
			}
			if (records.isEmpty() || !"feedback".equals(records.get(0).get("tableName"))) {
				throw new StandInServer.NotMine();
			}
			Integer user = store.sessionUser(session);
			if (user == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效，请重新登录");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			for (Map<String, String> r : records) {
				r.put("enterprise", String.valueOf(enterprise));
				r.put("session user", String.valueOf(user));
				state.feedback.add(r);
			}
			// a write answers no rows: the record schema and an empty stream
			Entity.DataObj out = new Entity.DataObj();
			out.itemextend = in.itemextend;
			out.itemvalue = in.itemvalue;
			out.itemstream = new byte[0];
			Entity.write(rp.value, out);
		});
	}

	/** The records of an Avro stream written with the given record schema (all fields strings). */
	private static List<Map<String, String>> records(String schema, byte[] stream) throws java.io.IOException {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		if (schema == null || stream == null || stream.length == 0) {
			return out;
		}
		org.apache.avro.Schema s = new org.apache.avro.Schema.Parser().parse(schema);
		org.apache.avro.generic.GenericDatumReader<org.apache.avro.generic.GenericRecord> reader =
				new org.apache.avro.generic.GenericDatumReader<org.apache.avro.generic.GenericRecord>(s);
		org.apache.avro.io.BinaryDecoder decoder = org.apache.avro.io.DecoderFactory.get().binaryDecoder(stream, null);
		while (!decoder.isEnd()) {
			org.apache.avro.generic.GenericRecord r = reader.read(null, decoder);
			Map<String, String> m = new java.util.LinkedHashMap<String, String>();
			for (org.apache.avro.Schema.Field f : s.getFields()) {
				Object v = r.get(f.name());
				m.put(f.name(), v == null ? null : v.toString());
			}
			out.add(m);
		}
		return out;
	}
}
