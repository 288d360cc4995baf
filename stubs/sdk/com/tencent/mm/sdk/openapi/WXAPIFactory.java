// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves.
// Gives an IWXAPI that checks whether the WeChat app is installed (through the package manager). With
// WeChat installed, registering succeeds and sendReq hands a share request to WeChat's entry activity as
// the SDK does: an intent to com.tencent.mm whose extras carry the request (command type 2, transaction,
// scene, and the message's description, thumbnail, text or image); without WeChat, registering, API
// support and sending fail (false). handleIntent reads what WeChat hands back to the
// app's entry activity in the SDK's intent extras: a response ("_wxapi_baseresp_errcode", with
// "_wxapi_baseresp_transaction") goes to onResp, any other WeChat command ("_wxapi_command_type") to onReq.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	/** WeChat's activity that takes requests from other apps. */
	private static final String WECHAT_ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
	/** Command type of a share (send message to WeChat) request. */
	private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return isWXAppInstalled();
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
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req == null || !isWXAppInstalled()) {
					return false;
				}
				Intent intent = new Intent().setClassName(WECHAT_PACKAGE, WECHAT_ENTRY)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("_mmessage_appPackage", appContext.getPackageName())
						.putExtra("_wxapi_basereq_transaction", req.transaction);
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req send = (SendMessageToWX.Req) req;
					intent.putExtra("_wxapi_command_type", COMMAND_SENDMESSAGE_TO_WX)
							.putExtra("_wxapi_sendmessagetowx_req_scene", send.scene);
					WXMediaMessage msg = send.message;
					if (msg == null || msg.mediaObject == null) {
						return false;
					}
					intent.putExtra("_wxobject_description", msg.description)
							.putExtra("_wxobject_thumbdata", msg.thumbData);
					if (msg.mediaObject instanceof WXTextObject) {
						intent.putExtra("_wxtextobject_text", ((WXTextObject) msg.mediaObject).text);
					} else if (msg.mediaObject instanceof WXImageObject) {
						WXImageObject img = (WXImageObject) msg.mediaObject;
						intent.putExtra("_wximageobject_imageData", img.imageData)
								.putExtra("_wximageobject_imagePath", img.imagePath)
								.putExtra("_wximageobject_imageUrl", img.imageUrl);
					}
				}
				appContext.startActivity(intent);
				return true;
			}
		};
	}
}
