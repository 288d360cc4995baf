// Stand-in for the RongCloud 2.x message type TextMessage: a MessageContent carrying its content text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

	private String content;

	public static TextMessage obtain(String content) {
		TextMessage m = new TextMessage();
		m.content = content;
		return m;
	}

	public String getContent() {
		return content;
	}
}
