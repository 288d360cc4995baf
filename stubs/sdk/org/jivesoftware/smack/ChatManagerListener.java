// Stand-in for Smack 3.x (asmack fork) ChatManagerListener.
package org.jivesoftware.smack;

public interface ChatManagerListener {

	void chatCreated(Chat chat, boolean createdLocally);
}
