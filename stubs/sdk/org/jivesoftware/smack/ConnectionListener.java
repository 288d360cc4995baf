// Stand-in for Smack 3.x (asmack fork) ConnectionListener, with the fork's extra notifyConnectionError().
package org.jivesoftware.smack;

public interface ConnectionListener {

	void connectionClosed();

	void connectionClosedOnError(Exception e);

	void reconnectingIn(int seconds);

	void reconnectionSuccessful();

	void reconnectionFailed(Exception e);

	/** asmack fork: told when a connection attempt fails */
	void notifyConnectionError();
}
