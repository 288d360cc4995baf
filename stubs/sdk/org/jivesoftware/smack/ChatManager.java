// Stand-in for Smack 3.x (asmack fork) ChatManager: keeps the chat listeners and opens a Chat per sender.
package org.jivesoftware.smack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;

public class ChatManager {

	private final CopyOnWriteArrayList<ChatManagerListener> listeners = new CopyOnWriteArrayList<ChatManagerListener>();
	private final Map<String, Chat> chats = new HashMap<String, Chat>();

	public void addChatListener(ChatManagerListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/** hands an incoming message to the chat of its sender, creating that chat (and telling the listeners) first */
	synchronized void processMessage(Message message) {
		String from = message.getFrom();
		Chat chat = chats.get(from);
		if (chat == null) {
			chat = new Chat(from);
			chats.put(from, chat);
			for (ChatManagerListener l : listeners) {
				l.chatCreated(chat, false);
			}
		}
		chat.deliver(message);
	}
}
