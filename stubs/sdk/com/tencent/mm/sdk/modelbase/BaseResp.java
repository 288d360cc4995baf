// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves.
// WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** Result codes of a response. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
