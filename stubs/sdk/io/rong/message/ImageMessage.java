// Stand-in for the RongCloud 2.x message type ImageMessage: a MessageContent carrying its localUri text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private String localUri;

	public static ImageMessage obtain(String localUri) {
		ImageMessage m = new ImageMessage();
		m.localUri = localUri;
		return m;
	}

	public String getLocalUri() {
		return localUri;
	}
}
