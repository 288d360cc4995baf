// Stand-in for the asmack fork's PullMessageListener (not part of Smack): asked to pull messages after a reconnect.
package org.jivesoftware.smack;

public interface PullMessageListener {

	void pullMessage(Connection con);
}
