/*
 * Receives the WeChat SDK's callbacks for this app. The activity is started with an intent, which
 * onCreate or onNewIntent passes to the IWXAPI, and the SDK then calls onReq or onResp on this
 * handler. A response shows a toast chosen by its error code. Either callback finishes the
 * activity, so it stays open for only one exchange.
 */
package com.ixrenix.quarora.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixrenix.quarora.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private final static String TAG = "WXEntryActivity";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created here before the first handleIntent call, and onNewIntent
        // relies on it already existing.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() in step with the intent handed to the SDK.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
        Log.v(TAG, "onReq: ");
        finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Denied, OK and user-cancel each get their own message, and every other code falls
		// through to the generic one.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			VdsAgent.showToast(Toast.makeText(this, R.string.wx_err_auth_denied, Toast.LENGTH_LONG));
			break;
		case BaseResp.ErrCode.ERR_OK:
			VdsAgent.showToast(Toast.makeText(this, R.string.wx_err_ok, Toast.LENGTH_LONG));
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			VdsAgent.showToast(Toast.makeText(this, R.string.wx_err_user_cancel, Toast.LENGTH_LONG));
			break;
		default:
			VdsAgent.showToast(Toast.makeText(this, R.string.wx_err_unkown, Toast.LENGTH_LONG));
			break;
		}
		finish();
	}
}
