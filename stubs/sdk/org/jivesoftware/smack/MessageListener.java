// Stand-in for Smack 3.x (asmack fork) MessageListener.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

public interface MessageListener {

	void processMessage(Chat chat, Message message);
}
