/*
 * Shares text or images to WeChat through the Tencent SDK. Each share runs on a new background
 * thread, and the outcome is posted through a Handler. getInstance must be called first with an
 * RtxFragmentActivity. It stores that context statically, registers the app with the WeChat API
 * and creates the handler that turns result codes into toasts. Each share thread first checks the
 * content and WeChat availability, then builds a WXMediaMessage and sends it. The checks, the send
 * and the missing-image case post a SHARE_RETURN message whose obj is a ShareReturnCode index.
 */
package com.ixrenix.quarora.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import java.lang.ref.WeakReference;

import net.quarora.baseutils.ImageUtils;

public class ShareUtils {
    /**
     * The only message code that MyHandler reacts to.
     */
    private static final int SHARE_RETURN = 4096;
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * handler, appContext and instance are static and are replaced together by getInstance. api
     * belongs to each instance.
     */
    private static MyHandler handler;
    private static Context appContext;
    private IWXAPI api;
    private static ShareUtils instance;

    /**
     * Reads the static appContext, so that field must be set before construction; getInstance sets
     * it first.
     */
    ShareUtils(){
        regToWx(appContext);
    }

    /**
     * Creates the API with signature checking on, then registers APP_ID with WeChat.
     */
    private void regToWx(Context context){
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Builds a new instance, a new API registration and a new handler whenever the stored context
     * is null or differs by equals, so switching activities moves toasts to the new one. The
     * context is cast to RtxFragmentActivity, so any other Context type throws ClassCastException.
     * new MyHandler binds to the calling thread's Looper, so this must run on a Looper thread such
     * as the main thread.
     */
    public static ShareUtils getInstance(Context context){
        if(appContext == null || !appContext.equals(context) || instance == null){
            appContext = context;
            instance = new ShareUtils();
            handler = new MyHandler((RtxFragmentActivity) appContext);
        }
        return instance;
    }

    /**
     * Returns immediately and the result arrives through the handler. content is cast to String
     * inside the thread.
     */
    public void shareTextToWx(Object content, boolean isTimeline){
        new ShareTextThread(content, isTimeline).start();
    }

    class ShareTextThread extends Thread {
        private Object content;
        private boolean isTimeline;

        ShareTextThread(Object content, boolean isTimeline){
            this.content = content;
            this.isTimeline = isTimeline;
        }
        @Override
        public void run() {
            // Null content, WeChat not installed, or an unsupported API ends the thread after the
            // matching code is posted.
            if(hasPreHandleException(content)) return;

            WXMediaMessage msg = new WXMediaMessage();
            WXTextObject textObject = new WXTextObject();
            textObject.text = (String) content;
            msg.mediaObject = textObject;
            // The same text fills both the text object and the message description.
            msg.description = (String) content;

            sendShareRequest2WX(msg, isTimeline);
        }
    }

    /**
     * Checks in order: null content (-1), WeChat not installed (-2), API not supported (-3). The
     * first check that fails posts its code and returns true. If all pass, it returns false and
     * posts nothing.
     */
    private boolean hasPreHandleException(Object content){
        if(content == null){
            handler.obtainMessage(SHARE_RETURN, ShareReturnCode.NULL_POINTER.index).sendToTarget();
        }else if(!api.isWXAppInstalled()){
            handler.obtainMessage(SHARE_RETURN, ShareReturnCode.NOT_INSTALL.index).sendToTarget();
        }else if(!api.isWXAppSupportAPI()){
            handler.obtainMessage(SHARE_RETURN, ShareReturnCode.NOT_SUPPORT_API.index).sendToTarget();
        }else{
            return false;
        }
        return true;
    }

    private void sendShareRequest2WX(WXMediaMessage msg, boolean isTimeline){
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // type is null here, so the transaction id is just the current time in milliseconds.
        req.transaction = buildTransaction(null);
        req.message = msg;
        // true sends to the timeline scene, false to the chat session scene.
        req.scene = isTimeline? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Posts SUCCESS (1) when sendReq returns true and FAIL (0) otherwise.
        if (api.sendReq(req)){
            handler.obtainMessage(SHARE_RETURN, ShareReturnCode.SUCCESS.index).sendToTarget();
        }else{
            handler.obtainMessage(SHARE_RETURN, ShareReturnCode.FAIL.index).sendToTarget();
        }
    }

    public void shareImageToWX(Object content, int shareType, boolean isTimeline){
        new ShareImageThread(content, shareType, isTimeline).start();
    }

    class ShareImageThread extends Thread{
        private Object content;
        private int shareType;
        private boolean isTimeline;

        ShareImageThread(Object content, int shareType, boolean isTimeline){
            this.content = content;
            this.shareType = shareType;
            this.isTimeline = isTimeline;
        }
        @Override
        public void run() {
            super.run();
            if(hasPreHandleException(content)) return;
            Bitmap thumbBmp = null;
            WXImageObject imgObj = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding at a sample size of 4 reads a quarter of the width and height before
            // scaling to the thumbnail size.
            options.inSampleSize = 4;
            // 227: 文件路径  228: 图片地址  229: 字节数组
            switch (shareType){
                // If decodeFile returns null because the path cannot be decoded,
                // no thumbnail is sent.
                case 227:
                    // Type 227 passes a file path and gets a 150x150 thumbnail if the file
                    // decodes. Type 229 passes a byte array with a 100x100 thumbnail. Type 228
                    // passes an image URL with no thumbnail.
                    imgObj = new WXImageObject();
                    imgObj.setImagePath((String)content);

                    Bitmap decodedBmp = BitmapFactory.decodeFile((String)content, options);
                    if (decodedBmp != null) {
                        thumbBmp = Bitmap.createScaledBitmap(decodedBmp, 150, 150, true);
                    }
                    break;
                case 229:
                    imgObj = new WXImageObject();
                    imgObj.imageData = (byte[])content;

                    thumbBmp = Bitmap.createScaledBitmap(
                            BitmapFactory.decodeByteArray((byte[])content, 0, imgObj.imageData.length),
                            100, 100, true);
                    break;
                case 228:
                    imgObj = new WXImageObject();
                    imgObj.imageUrl = (String)content;
                    break;
            }
            // Any other shareType leaves imgObj null, which shareWXMediaMessage reports as FAIL.
            shareWXMediaMessage(imgObj, thumbBmp, isTimeline);
        }
    }

    /**
     * The thumbnail is optional. A null media object posts FAIL without sending anything.
     */
    private void shareWXMediaMessage(WXImageObject mediaObject, Bitmap thumbBmp, boolean isTimeline){
        WXMediaMessage msg = new WXMediaMessage();
        if (mediaObject != null) {
            msg.mediaObject = mediaObject;

            if (thumbBmp != null) {
                msg.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true);
            }

            sendShareRequest2WX(msg, isTimeline);
        } else {
            handler.obtainMessage(SHARE_RETURN, ShareReturnCode.FAIL.index).sendToTarget();
        }
    }

    /**
     * For example, null gives just the millisecond count, while "img" gives "img" followed by that
     * count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Four of the names are read from string resources through the static appContext when the enum
     * first initializes. appContext must therefore be set by getInstance before any constant is
     * touched, and those names stay fixed afterwards even if the context changes.
     */
    public enum ShareReturnCode {
        SUCCESS(appContext.getString(R.string.wx_err_ok), 1),
        FAIL(appContext.getString(R.string.send_wechat_false), 0),
        NULL_POINTER("数据为空", -1),
        NOT_INSTALL(appContext.getString(R.string.wx_err_no_install), -2),
        NOT_SUPPORT_API(appContext.getString(R.string.wx_err_no_support_api), -3);


        private String name;
        private int index;

        private ShareReturnCode(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear search by index. An index no constant holds returns null.
         */
        public static String getName(int index) {
            for (ShareReturnCode c : ShareReturnCode.values()) {
                if (c.getIndex() == index) {
                    return c.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Changing a constant's index alters what getName(int) finds for the whole process.
         */
        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Holds the activity through a WeakReference, so posted results do not keep it alive. Every
     * code except SUCCESS is shown as a short toast with the name that getName(code) returns.
     */
    static class MyHandler extends Handler{
        WeakReference<RtxFragmentActivity> mActivity;
        MyHandler(RtxFragmentActivity activity){
            mActivity = new WeakReference<RtxFragmentActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            RtxFragmentActivity theActivity = mActivity.get();
            switch(msg.what){
                case SHARE_RETURN:
                    // obj is the boxed Integer posted with obtainMessage, unboxed by the cast.
                    int code = (int)msg.obj;
                    if(code != ShareReturnCode.SUCCESS.getIndex()) {
                        Toast toast = Toast.makeText(theActivity, ShareReturnCode.getName(code), Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                    break;

            }
        }
    }
}
