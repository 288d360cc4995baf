// Data store of the stand-in for the enterprise platform server (see StandInServer): accounts,
// enterprises and update info loaded from stubs/server/data/users.properties, plus the live
// sessions, all in memory.
package com.ixrenix.quarora.standin;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInStore {

	/** Default location of the data file, relative to the project directory. */
	public static final String DEFAULT_DATA_FILE = "stubs/server/data/users.properties";

	public static class User {
		public String account;
		public String mobile;
		public String password;
		public int number;
		public String name;
		public int sex;
		public String email;
		public String position;
		/** yyyy-MM-dd in the data file. */
		public java.util.Date birthday;
		public java.util.Date registertime;
		public String nodecode;
		public int[] enterprises = new int[0];
		/** Stable contact id, derived from the user number. */
		public UUID contactId;
	}

	public static class Enterprise {
		public int number;
		public String fullname;
		public String shortname;
		public String telephone;
		public String email;
		public String address;
		public String gpslocation;
		public int supermanager;
		/** Stable contact id, derived from the enterprise number. */
		public UUID contactId;
	}

	private final Map<String, User> usersByAccount = new LinkedHashMap<String, User>();
	private final Map<Integer, User> usersByNumber = new LinkedHashMap<Integer, User>();
	private final Map<Integer, Enterprise> enterprises = new LinkedHashMap<Integer, Enterprise>();
	private final Map<UUID, Integer> sessions = new ConcurrentHashMap<UUID, Integer>();
	private final List<String> mobileLogs = Collections.synchronizedList(new ArrayList<String>());
	/** The in-house chat messages delivered to the server (ChatCommands), one record each, in order. */
	public final List<Map<String, String>> chats = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The XMPP server the platform pushes messages through, while one runs on this store. */
	public volatile XmppStandIn xmpp;

	public int updateBuildno;
	public int updateVersionno;
	public String updateVersionname;
	public String updateUrl;
	public boolean updateEnforce;
	/** The enterprise the accounts made at run time (registeraccount, registerquickly) join. */
	public int signupEnterprise;

	/**
	 * Loads the data file named by the system property "standin.data", else
	 * {@link #DEFAULT_DATA_FILE} under the working directory, else the classpath resource
	 * "/users.properties".
	 */
	public static StandInStore loadDefault() throws IOException {
		String p = System.getProperty("standin.data");
		if (p != null && p.length() > 0) {
			return load(Paths.get(p));
		}
		Path def = Paths.get(DEFAULT_DATA_FILE);
		if (Files.isRegularFile(def)) {
			return load(def);
		}
		InputStream in = StandInStore.class.getResourceAsStream("/users.properties");
		if (in == null) {
			throw new IOException("stand-in data file not found: " + def.toAbsolutePath());
		}
		try {
			return load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	public static StandInStore load(Path file) throws IOException {
		Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8);
		try {
			return load(r);
		} finally {
			r.close();
		}
	}

	public static StandInStore load(Reader reader) throws IOException {
		Properties p = new Properties();
		p.load(reader);
		StandInStore s = new StandInStore();
		for (String id : list(p.getProperty("enterprises"))) {
			String k = "enterprise." + id + ".";
			Enterprise e = new Enterprise();
			e.number = Integer.parseInt(id);
			e.fullname = p.getProperty(k + "fullname", id);
			e.shortname = p.getProperty(k + "shortname", e.fullname);
			e.telephone = p.getProperty(k + "telephone");
			e.email = p.getProperty(k + "email");
			e.address = p.getProperty(k + "address");
			e.gpslocation = p.getProperty(k + "gpslocation");
			e.supermanager = Integer.parseInt(p.getProperty(k + "supermanager", "0").trim());
			e.contactId = UUID.nameUUIDFromBytes(("enterprise:" + e.number).getBytes(StandardCharsets.UTF_8));
			s.enterprises.put(e.number, e);
		}
		for (String account : list(p.getProperty("users"))) {
			String k = "user." + account + ".";
			User u = new User();
			u.account = account;
			u.number = Integer.parseInt(p.getProperty(k + "number").trim());
			u.mobile = p.getProperty(k + "mobile");
			u.password = p.getProperty(k + "password", "");
			u.name = p.getProperty(k + "name", account);
			u.sex = Integer.parseInt(p.getProperty(k + "sex", "3").trim());
			u.email = p.getProperty(k + "email");
			u.position = p.getProperty(k + "position");
			try {
				java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
				u.birthday = day.parse(p.getProperty(k + "birthday", "1990-01-01"));
				u.registertime = day.parse(p.getProperty(k + "registertime", "2020-01-01"));
			} catch (java.text.ParseException e) {
				throw new IllegalArgumentException(k + "birthday/registertime", e);
			}
			u.nodecode = p.getProperty(k + "nodecode");
			List<String> ents = list(p.getProperty(k + "enterprises"));
			u.enterprises = new int[ents.size()];
			for (int i = 0; i < u.enterprises.length; i++) {
				u.enterprises[i] = Integer.parseInt(ents.get(i));
			}
			u.contactId = UUID.nameUUIDFromBytes(("user:" + u.number).getBytes(StandardCharsets.UTF_8));
			s.usersByAccount.put(account, u);
			s.usersByNumber.put(u.number, u);
		}
		s.updateBuildno = Integer.parseInt(p.getProperty("update.buildno", "0").trim());
		s.updateVersionno = Integer.parseInt(p.getProperty("update.versionno", "0").trim());
		s.updateVersionname = p.getProperty("update.versionname");
		s.updateUrl = p.getProperty("update.url");
		s.updateEnforce = Boolean.parseBoolean(p.getProperty("update.enforce", "false").trim());
		s.signupEnterprise = Integer.parseInt(p.getProperty("signup.enterprise", "0").trim());
		return s;
	}

	private static List<String> list(String value) {
		List<String> out = new ArrayList<String>();
		if (value != null) {
			for (String part : value.split(",")) {
				if (part.trim().length() > 0) {
					out.add(part.trim());
				}
			}
		}
		return out;
	}

	/** The user whose account name, mobile number or user number equals the login name. */
	public synchronized User findByLogin(String login) {
		if (login == null) {
			return null;
		}
		String l = login.trim();
		User u = usersByAccount.get(l);
		if (u != null) {
			return u;
		}
		for (User x : usersByNumber.values()) {
			if (l.equals(x.mobile) || l.equals(String.valueOf(x.number))) {
				return x;
			}
		}
		return null;
	}

	/**
	 * Adds an account (registration, trial) in the sign-up enterprise under the next free user
	 * number; its login is the mobile number, else that number.
	 */
	public synchronized User addUser(String mobile, String password, String name) {
		User u = new User();
		u.number = usersByNumber.isEmpty() ? 1 : Collections.max(usersByNumber.keySet()) + 1;
		u.account = mobile != null ? mobile : String.valueOf(u.number);
		u.mobile = mobile;
		u.password = password;
		u.name = name;
		u.sex = 3;
		u.birthday = new java.util.Date(0);
		u.registertime = new java.util.Date();
		u.enterprises = new int[] {signupEnterprise};
		u.contactId = UUID.nameUUIDFromBytes(("user:" + u.number).getBytes(StandardCharsets.UTF_8));
		usersByAccount.put(u.account, u);
		usersByNumber.put(u.number, u);
		return u;
	}

	public User user(int number) {
		return usersByNumber.get(number);
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(usersByNumber.values());
	}

	public Enterprise enterprise(int number) {
		return enterprises.get(number);
	}

	/** The enterprises the user belongs to, in data-file order; unknown numbers are skipped. */
	public List<Enterprise> enterprisesOf(User u) {
		List<Enterprise> out = new ArrayList<Enterprise>();
		for (int n : u.enterprises) {
			Enterprise e = enterprises.get(n);
			if (e != null) {
				out.add(e);
			}
		}
		return out;
	}

	/** Members of an enterprise, in data-file order. */
	public synchronized List<User> membersOf(int enterprise) {
		List<User> out = new ArrayList<User>();
		for (User u : usersByNumber.values()) {
			for (int n : u.enterprises) {
				if (n == enterprise) {
					out.add(u);
					break;
				}
			}
		}
		return out;
	}

	/** Issues a fresh session for the user. */
	public UUID openSession(User u) {
		UUID id = UUID.randomUUID();
		sessions.put(id, u.number);
		return id;
	}

	/** The user number of a live session, or null when the session is unknown. */
	public Integer sessionUser(UUID session) {
		return session == null ? null : sessions.get(session);
	}

	public boolean closeSession(UUID session) {
		return session != null && sessions.remove(session) != null;
	}

	public void addMobileLog(String entry) {
		mobileLogs.add(entry);
	}

	public List<String> mobileLogs() {
		synchronized (mobileLogs) {
			return new ArrayList<String>(mobileLogs);
		}
	}
}
