// Stand-in for Smack 3.x (asmack fork) XMPPConnection. No XMPP server is available to this build, so this is a plain
// client shell: connect() fails with an XMPPException when no server host is configured, otherwise it opens a TCP
// socket to the configured host/port; it does not speak the XMPP stream protocol, so login() fails cleanly.
package org.jivesoftware.smack;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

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
		throw new XMPPException("XMPP login is not available: this is a stand-in without the XMPP stream protocol");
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
