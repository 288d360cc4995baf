// Stand-in for the enterprise XMPP server the app's AsmackIM logs in to (settings XMPP_SERVER_IP/PORT/DOMAIN,
// 127.0.0.1:10350). It speaks the small line protocol of the Smack stand-in (stubs/sdk XMPPConnection) instead
// of XMPP: "LOGIN <eAccount>@<domain> <password> <resource>" is answered "OK" for a user of the enterprise
// stand-in's StandInStore with the fixed XMPP password the app uses (888888), else "ERR <reason>"; a message for
// a logged-in user goes out as "MESSAGE <from> 2 <Base64 of the ProtocolStream-encoded MessageInstanceObj>".
// While it runs, the enterprise stand-in pushes through it (StandInStore.xmpp). 127.0.0.1 only.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XmppStandIn {

	public static final int PORT = 10350;
	public static final String PASSWORD = "888888";

	private final StandInStore store;
	private final String domain;
	private ServerSocket server;
	/** Logged-in users and their connection's writer. */
	private final Map<Integer, Writer> online = new ConcurrentHashMap<Integer, Writer>();

	public XmppStandIn(StandInStore store, String domain) {
		this.store = store;
		this.domain = domain;
	}

	public synchronized void start() throws IOException {
		server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		store.xmpp = this;
		Thread t = new Thread(this::accept, "xmpp-standin");
		t.setDaemon(true);
		t.start();
	}

	public synchronized void stop() {
		try {
			if (server != null)
				server.close();
		} catch (IOException ignored) {
		}
		online.clear();
		if (store.xmpp == this)
			store.xmpp = null;
	}

	public boolean isOnline(int user) {
		return online.containsKey(user);
	}

	/** Sends the message instance to the user; false when the user is not logged in. */
	public boolean deliver(int user, String from, Entity.MessageInstanceObj message) {
		Writer w = online.get(user);
		if (w == null)
			return false;
		ProtocolStream ps = new ProtocolStream();
		Entity.write(ps, message);
		String body = Base64.getEncoder().encodeToString(ps.toArray());
		try {
			synchronized (w) {
				w.write("MESSAGE " + from + " 2 " + body + "\n");
				w.flush();
			}
			return true;
		} catch (IOException e) {
			online.remove(user);
			return false;
		}
	}

	/** What the platform pushes: the message instance to its receiver, from its sender; false when the receiver is not logged in. */
	public boolean push(Entity.MessageInstanceObj message) {
		return deliver(message.receiver, message.sender + "@" + domain, message);
	}

	private void accept() {
		while (true) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException closed) {
				return;
			}
			Thread t = new Thread(() -> serve(s), "xmpp-standin-client");
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket s) {
		Integer user = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			for (String line; (line = in.readLine()) != null;) {
				String[] p = line.split(" ");
				if (p.length == 4 && "LOGIN".equals(p[0])) {
					String reason = check(p[1], p[2]);
					if (reason == null) {
						user = Integer.valueOf(p[1].substring(0, p[1].indexOf('@')));
						online.put(user, out);
						out.write("OK\n");
					} else {
						out.write("ERR " + reason + "\n");
					}
					out.flush();
				}
			}
		} catch (IOException ignored) {
		} finally {
			if (user != null)
				online.remove(user);
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Why the login is refused, or null. */
	private String check(String jid, String password) {
		int at = jid.indexOf('@');
		if (at <= 0 || !jid.substring(at + 1).equals(domain))
			return "unknown-domain";
		try {
			if (store.user(Integer.parseInt(jid.substring(0, at))) == null)
				return "not-authorized";
		} catch (NumberFormatException e) {
			return "not-authorized";
		}
		return PASSWORD.equals(password) ? null : "not-authorized";
	}
}
