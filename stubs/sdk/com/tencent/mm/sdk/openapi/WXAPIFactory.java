// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves.
// Gives an IWXAPI that checks whether the WeChat app is installed (through the package manager). The
// stand-in has no link to WeChat's own API, so it never reports API support, and registering and
// sending fail (false), as with no WeChat on the device. handleIntent reads what WeChat hands back to the
// app's entry activity in the SDK's intent extras: a response ("_wxapi_baseresp_errcode", with
// "_wxapi_baseresp_transaction") goes to onResp, any other WeChat command ("_wxapi_command_type") to onReq.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null || !intent.hasExtra("_wxapi_command_type")) {
					return false;
				}
				if (intent.hasExtra("_wxapi_baseresp_errcode")) {
					BaseResp resp = new BaseResp() {
					};
					resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
					handler.onResp(resp);
				} else {
					BaseReq req = new BaseReq() {
					};
					req.transaction = intent.getStringExtra("_wxapi_basereq_transaction");
					handler.onReq(req);
				}
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					appContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
