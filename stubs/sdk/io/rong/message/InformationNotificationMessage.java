// Stand-in for the RongCloud 2.x message type InformationNotificationMessage: a MessageContent carrying its message text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {

	private String message;

	public static InformationNotificationMessage obtain(String message) {
		InformationNotificationMessage m = new InformationNotificationMessage();
		m.message = message;
		return m;
	}

	public String getMessage() {
		return message;
	}
}
