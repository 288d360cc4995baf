// Stand-in for the asmack fork's ReconnectionManager: holds the fork's pull-message listeners and calls them
// once a dropped connection has been connected again.
package org.jivesoftware.smack;

import java.util.concurrent.CopyOnWriteArrayList;

public class ReconnectionManager {

	private final Connection connection;
	private final CopyOnWriteArrayList<PullMessageListener> pullListeners = new CopyOnWriteArrayList<PullMessageListener>();

	ReconnectionManager(Connection connection) {
		this.connection = connection;
	}

	public void addPullMessageListener(PullMessageListener listener) {
		if (listener != null) {
			pullListeners.add(listener);
		}
	}

	void notifyReconnected() {
		for (PullMessageListener l : pullListeners) {
			l.pullMessage(connection);
		}
	}
}
