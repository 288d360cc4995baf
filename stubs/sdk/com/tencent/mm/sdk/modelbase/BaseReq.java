// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves.
// A request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Id the app gives the request, handed back in the response. */
	public String transaction;
}
