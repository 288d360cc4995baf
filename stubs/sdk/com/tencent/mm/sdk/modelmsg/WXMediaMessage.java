// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves.
// A message to share: a media object plus its description and thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** Content carried by a message (text, image, ...). */
	public interface IMediaObject {
	}

	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
}
