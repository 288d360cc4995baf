// Stand-in for Smack 3.x (asmack fork) Chat: a conversation that hands incoming messages to its listeners.
package org.jivesoftware.smack;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;

public class Chat {

	private final String participant;
	private final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

	Chat(String participant) {
		this.participant = participant;
	}

	public String getParticipant() {
		return participant;
	}

	public void addMessageListener(MessageListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	void deliver(Message message) {
		for (MessageListener l : listeners) {
			l.processMessage(this, message);
		}
	}
}
