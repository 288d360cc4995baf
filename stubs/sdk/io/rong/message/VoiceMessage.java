// Stand-in for the RongCloud 2.x message type VoiceMessage: a MessageContent carrying its uri text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

	private String uri;

	public static VoiceMessage obtain(String uri) {
		VoiceMessage m = new VoiceMessage();
		m.uri = uri;
		return m;
	}

	public String getUri() {
		return uri;
	}
}
