// Stand-in for the RongCloud 2.x message type LocationMessage: a MessageContent carrying its poi text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {

	private String poi;

	public static LocationMessage obtain(String poi) {
		LocationMessage m = new LocationMessage();
		m.poi = poi;
		return m;
	}

	public String getPoi() {
		return poi;
	}
}
