// Stand-in for Smack 3.x (asmack fork) XMPPConnection. No XMPP server is available to this build, so it speaks a
// small line protocol instead of the XMPP stream protocol, with the enterprise XMPP stand-in (stubs/server
// XmppStandIn): connect() opens a TCP socket to the configured host/port (an XMPPException when none is
// configured); login() sends "LOGIN <user> <password> <resource>" and waits for "OK" (else "ERR <reason>" fails);
// afterwards each line "MESSAGE <from> <messagetype> <body>" from the server becomes a Message (property
// messagetype, the body as sent, Base64 text) handed to the ChatManager, as Smack does with an incoming chat.
package org.jivesoftware.smack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.jivesoftware.smack.packet.Message;

public class XMPPConnection extends Connection {

	private final String host;
	private final int port;
	private final ReconnectionManager reconnectionManager = new ReconnectionManager(this);
	private Socket socket;
	private boolean authenticated;
	private boolean wasConnected;

	public XMPPConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public synchronized void connect() throws XMPPException {
		if (host == null || host.trim().length() == 0 || port <= 0) {
			for (ConnectionListener l : connectionListeners) {
				l.notifyConnectionError();
			}
			throw new XMPPException("no XMPP server configured");
		}
		if (isConnected()) {
			return;
		}
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), 10000);
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
			for (ConnectionListener l : connectionListeners) {
				l.notifyConnectionError();
			}
			throw new XMPPException("XMPP connect to " + host + ":" + port + " failed", e);
		}
		socket = s;
		if (wasConnected) {
			for (ConnectionListener l : connectionListeners) {
				l.reconnectionSuccessful();
			}
			reconnectionManager.notifyReconnected();
		}
		wasConnected = true;
	}

	@Override
	public void login(String username, String password, String resource) throws XMPPException {
		if (!isConnected()) {
			throw new XMPPException("not connected to XMPP server");
		}
		final BufferedReader in;
		try {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			out.write("LOGIN " + username + " " + password + " " + resource + "\n");
			out.flush();
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String answer = in.readLine();
			if (!"OK".equals(answer)) {
				throw new XMPPException("login refused: " + answer);
			}
		} catch (IOException e) {
			throw new XMPPException("XMPP login failed", e);
		}
		authenticated = true;
		final Socket current = socket;
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (String line; (line = in.readLine()) != null;) {
						String[] p = line.split(" ", 4);
						if (p.length == 4 && "MESSAGE".equals(p[0])) {
							Message m = new Message();
							m.setFrom(p[1]);
							m.setProperty("messagetype", Integer.valueOf(p[2]));
							m.setBody(p[3]);
							chatManager.processMessage(m);
						}
					}
				} catch (IOException | RuntimeException e) {
					if (current == socket) {
						for (ConnectionListener l : connectionListeners) {
							l.connectionClosedOnError(e instanceof IOException ? (IOException) e : new IOException(e));
						}
					}
				}
			}
		}, "xmpp-standin-reader");
		reader.setDaemon(true);
		reader.start();
	}

	@Override
	public synchronized boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	@Override
	public boolean isAuthenticated() {
		return authenticated;
	}

	@Override
	public synchronized void disconnect() {
		authenticated = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			socket = null;
			for (ConnectionListener l : connectionListeners) {
				l.connectionClosed();
			}
		}
	}

	public ReconnectionManager getReconnectionManager() {
		return reconnectionManager;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
