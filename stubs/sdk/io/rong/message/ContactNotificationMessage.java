// Stand-in for the RongCloud 2.x message type ContactNotificationMessage: a MessageContent carrying its operation text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {

	private String operation;

	public static ContactNotificationMessage obtain(String operation) {
		ContactNotificationMessage m = new ContactNotificationMessage();
		m.operation = operation;
		return m;
	}

	public String getOperation() {
		return operation;
	}
}
