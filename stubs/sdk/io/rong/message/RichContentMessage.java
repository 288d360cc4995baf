// Stand-in for the RongCloud 2.x message type RichContentMessage: a MessageContent carrying its title text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

	private String title;

	public static RichContentMessage obtain(String title) {
		RichContentMessage m = new RichContentMessage();
		m.title = title;
		return m;
	}

	public String getTitle() {
		return title;
	}
}
