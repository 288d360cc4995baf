// Stand-in for Smack 3.x (asmack fork) Connection: the members the app calls.
package org.jivesoftware.smack;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Connection {

	protected final CopyOnWriteArrayList<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	protected final ChatManager chatManager = new ChatManager();

	public abstract void connect() throws XMPPException;

	public abstract void login(String username, String password, String resource) throws XMPPException;

	public abstract boolean isConnected();

	public abstract boolean isAuthenticated();

	public abstract void disconnect();

	public void addConnectionListener(ConnectionListener listener) {
		if (listener != null) {
			connectionListeners.add(listener);
		}
	}

	public ChatManager getChatManager() {
		return chatManager;
	}
}
