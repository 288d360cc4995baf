/*
 * Shares one presenter's content through a two-button dialog, picking the presenter by a key held
 * in the split attribute's sr_s entry. Both action overloads strip the entry's first and last
 * characters, find a presenter with that key, and set the shared fields shareType, shareContentObj
 * and isCaptureView according to the presenter's kind. Text fields and areas give their text, and
 * Cpimage presenters give an image path. Etion image presenters load their first URL with Picasso
 * into JPEG bytes, and a web view is captured to a file by WebViewCaptureShareTask. Once the
 * content is ready, the dialog from getWXShareDialog is shown on the UI handler, and its buttons
 * read those instance fields at click time and hand them to ShareUtils.
 */
package com.ixrenix.quarora.rules.menuevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.util.ShareUtils;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.CpimagePresenter;
import com.ixrenix.quarora.widget.presenters.EtionImagePresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.TextAreaPresenter;
import com.ixrenix.quarora.widget.presenters.TextFieldPresenter;
import com.ixrenix.quarora.widget.presenters.WebViewPresenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.ui.base.richtext.RtxBaseFragment;

public class ShareWXMenuRule extends BaseMenuRule implements MenuRule {

    /**
     * Built lazily on first use and then reused, so every later share shows the same dialog, whose
     * listener reads the current shareType and shareContentObj.
     */
    private Dialog wxShareDialog;

    public ShareWXMenuRule(Rtx rtx) {
        super(rtx);
        CODE = 47;
    }
    /**
     * A value of 225 makes a dialog click share shareContentObj as text. Any other value is passed
     * along with the content to ShareUtils.shareImageToWX.
     */
    private int shareType = 0;
    /**
     * Holds a String (text, an image path, a capture path or an error message) or, for Etion
     * images, a JPEG byte array.
     */
    private Object shareContentObj = null;
    /**
     * Set only when the matched presenter is a WebViewPresenter. It sends the UI-thread step to
     * the capture task instead of showing the dialog directly.
     */
    private boolean isCaptureView = false;
    @Override
    public void action(MenuEventValueObject eventValueObject) {
			String sr = "0";  //分享的具体模块ID
        // When sr_s is null, sr keeps its one-character default, which the length check below
        // rejects.
        if (eventValueObject.getSpiltAttr().sr_s != null)
            sr = eventValueObject.getSpiltAttr().sr_s[eventValueObject.getIndex()];
        Log.v("ShareWXMenuRule", sr);
		    // A null id, or one too short to hold a wrapped key, means there is nothing to share, so
		    // the rule does nothing.
		    if(sr == null || sr.length() < 2){
          return;
        }
					// Reset before the scan so that a web view matched by an earlier call does not
					// send this call down the capture path.
					isCaptureView = false;
			for (IPresenter presenter : rtx.getAllPrsenters()) {
                // The stored key is wrapped in one character on each side, so an entry like
                // "[note]" is compared as "note". A key match whose presenter is none of the
                // handled kinds does not stop the loop.
                if (presenter.getKey().equals(sr.substring(1,sr.length()-1))) {
					if (presenter instanceof TextFieldPresenter) {
                        shareType = 225;
                        shareContentObj = presenter.getValue();
                        // Blank text ends the action with a toast, closes the runtime dialog and
                        // marks the event as returned, so no share dialog is posted.
                        if (StringUtil.isBlank((String) shareContentObj)) {
                            rtx.showToastSysMes(context.getString(R.string.wx_err_no_text));
                            rtx.destroyDialog();
                            eventValueObject.setIfReturn(true);
                            return ;
                        }
						break;
					}
                    if (presenter instanceof TextAreaPresenter) {
                        shareType = 225;
                        shareContentObj = presenter.getValue();
                        if (StringUtil.isBlank((String) shareContentObj)) {
                            rtx.showToastSysMes(context.getString(R.string.wx_err_no_text));
                            rtx.destroyDialog();
                            eventValueObject.setIfReturn(true);
                            return;
                        }
                        break;
                    }
                    if (presenter instanceof CpimagePresenter) {
						shareType = 227;
                        String result =(String) presenter.getValue();
                        if (StringUtil.isBlank(result)) {
                            rtx.showToastSysMes(context.getString(R.string.wx_err_image_not_found));
                            rtx.destroyDialog();
                            eventValueObject.setIfReturn(true);
                            return;
                        }
						// Only the part before the first '|' is used, so for "a.jpg|b.jpg" the
						// path is resolved from "a.jpg".
						if (result.contains("|"))
							result = result.split("\\|")[0];
						shareContentObj = ((CpimagePresenter) presenter).getImgPath(result);
						break;
					}

                    if (presenter instanceof EtionImagePresenter) {
                        shareType = 229;
                        // Images are looked up in the runtime's image map by presenter id, not by
                        // key.
                        Vector<String> result = rtx.getImageV().get(presenter.getId());
                        if (result == null || result.size() <= 0) {
                            rtx.showToastSysMes(context.getString(R.string.wx_err_image_not_found));
                            rtx.destroyDialog();
                            eventValueObject.setIfReturn(true);
                            return;
                        }
                        final String url = result.get(0);
                        // Called once Picasso has the first image. It compresses the image to JPEG
                        // at quality 40, stores the bytes as the content and then shows the
                        // dialog.
                        final Target getBmpTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(android.graphics.Bitmap bitmap, Picasso.LoadedFrom from) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                                shareContentObj = bos.toByteArray();
                                if (wxShareDialog == null) {
                                    wxShareDialog = getWXShareDialog();
                                }
                                rtx.destroyDialog();
                                if (!(wxShareDialog instanceof Dialog)) {
                                    wxShareDialog.show();
                                }else {
                                    VdsAgent.showDialog(wxShareDialog);
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                rtx.showToastSysMes(context.getString(R.string.wx_err_image_not_found));
                                rtx.destroyDialog();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };

                        // A blank first URL is reported through the message handler rather than
                        // the direct toast used on the other error paths.
                        if(!StringUtil.isNotBlank(url)){
                            rtx.showMsgThroughHandler(context.getString(R.string.wx_err_image_not_found), RtxBaseFragment.SHOW_MSG_TOAST);
                            eventValueObject.setIfReturn(true);
                            return ;
                        }
                        // Loading starts on the UI thread, and only the target callbacks show the
                        // dialog. That is why this branch returns before the shared post below.
                        rtx.getRtxBean().getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(rtx.getContext()).load(url).into(getBmpTarget);
                            }
                        });

                        eventValueObject.setIfReturn(true);
                        return;
                    }

                    if(presenter instanceof WebViewPresenter){
                        shareType = 227;
                        isCaptureView = true;
                        // Stored on the runtime bean because the capture task reads the presenter
                        // from there in onPreExecute instead of receiving it.
                        rtx.getRtxBean().setNowWebviewPresenter((WebViewPresenter) presenter);
                        break;
                    }
				}
			}
        // Reached after a break or when no presenter matched. With no match, the fields keep the
        // previous share's values, or 0 and null on the first share.
        rtx.getRtxBean().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if(isCaptureView){
                    TaskExecutor.execute(new WebViewCaptureShareTask(), null);
                }else {
                    if (wxShareDialog == null) {
                        wxShareDialog = getWXShareDialog();
                    }
                    rtx.destroyDialog();
                    if (!(wxShareDialog instanceof Dialog)) {
                        wxShareDialog.show();
                    } else {
                        VdsAgent.showDialog(wxShareDialog);
                    }
                }
            }
        });
        // Set on every path that gets here, even though the dialog appears later, when the UI
        // thread runs the post.
        eventValueObject.setIfReturn(true);

    }
    /**
     * This constructor does not assign CODE, unlike the single-argument one, which sets it to 47.
     */
    public ShareWXMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}

    /**
     * Uses the same lookup as the event overload, but each early exit calls finish() instead of
     * closing the runtime dialog and marking the event. The text, Cpimage and web view paths leave
     * finishing to the dialog's cancel listener.
     */
    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index, boolean showTips) {
        String sr = "0";  //分享的具体模块ID
        if (attrs.sr_s != null)
            sr = attrs.sr_s[index];
        // A missing or too-short id finishes the rule at once.
        if (sr == null || sr.length() < 2) {
            finish();
            return;
        }
        // Reset so that a web view matched by a previous call does not route this call to the
        // capture task.
        isCaptureView = false;
        for (IPresenter presenter : rtx.getAllPrsenters()) {
            if (presenter.getKey().equals(sr.substring(1, sr.length() - 1))) {
                if (presenter instanceof TextFieldPresenter) {
                    shareType = 225;
                    shareContentObj = presenter.getValue();
                    if (StringUtil.isBlank((String) shareContentObj)) {
                        rtx.showToastSysMes(context.getString(R.string.wx_err_no_text));
                        finish();
                        return;
                    }
                    break;
                }
                if (presenter instanceof TextAreaPresenter) {
                    shareType = 225;
                    shareContentObj = presenter.getValue();
                    if (StringUtil.isBlank((String) shareContentObj)) {
                        rtx.showToastSysMes(context.getString(R.string.wx_err_no_text));
                        finish();
                        return;
                    }
                    break;
                }
                if (presenter instanceof CpimagePresenter) {
                    shareType = 227;
                    String result = (String) presenter.getValue();
                    if (StringUtil.isBlank(result)) {
                        rtx.showToastSysMes(context.getString(R.string.wx_err_image_not_found));
                        finish();
                        return;
                    }
                    if (result.contains("|"))
                        result = result.split("\\|")[0];
                    shareContentObj = ((CpimagePresenter) presenter).getImgPath(result);
                    break;
                }

                if (presenter instanceof EtionImagePresenter) {
                    shareType = 229;
                    Vector<String> result = rtx.getImageV().get(presenter.getId());
                    if (result == null || result.size() <= 0) {
                        rtx.showToastSysMes(context.getString(R.string.wx_err_image_not_found));
                        finish();
                        return;
                    }
                    final String url = result.get(0);
                    final Target getBmpTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(android.graphics.Bitmap bitmap, Picasso.LoadedFrom from) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                            // The JPEG bytes replace whatever content an earlier share left in the
                            // field.
                            shareContentObj = bos.toByteArray();
                            if (wxShareDialog == null) {
                                wxShareDialog = getWXShareDialog();
                            }
                            if (!(wxShareDialog instanceof Dialog)) {
                                wxShareDialog.show();
                            } else {
                                VdsAgent.showDialog(wxShareDialog);
                            }
                            // Here finish() runs right after the dialog is shown, instead of
                            // waiting for the cancel listener as the other paths do.
                            finish();
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            rtx.showToastSysMes(context.getString(R.string.wx_err_image_not_found));
                            finish();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };

                    if (!StringUtil.isNotBlank(url)) {
                        rtx.showMsgThroughHandler(context.getString(R.string.wx_err_image_not_found), RtxBaseFragment.SHOW_MSG_TOAST);
                        finish();
                        return;
                    }
                    rtx.getRtxBean().getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(rtx.getContext()).load(url).into(getBmpTarget);
                        }
                    });

                    // Returns without reaching the shared post below, since the Picasso callbacks
                    // either show the dialog or finish.
                    return;
                }

                if(presenter instanceof WebViewPresenter){
                    shareType = 227;
                    isCaptureView = true;
                    rtx.getRtxBean().setNowWebviewPresenter((WebViewPresenter) presenter);
                    break;
                }
            }
        }
        // Unlike the event overload, this post does not close the runtime dialog before showing
        // the share dialog.
        rtx.getRtxBean().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if(isCaptureView){
                    TaskExecutor.execute(new WebViewCaptureShareTask(), null);
                }else {
                    if (wxShareDialog == null) {
                        wxShareDialog = getWXShareDialog();
                    }
                    if (!(wxShareDialog instanceof Dialog)) {
                        wxShareDialog.show();
                    } else {
                        VdsAgent.showDialog(wxShareDialog);
                    }
                }
            }
        });

    }

    /**
     * Builds the share dialog, whose two buttons share one listener. The button id only decides
     * isTimeline: false for send_wechat and true for send_wechat_moments. Each click cancels the
     * dialog, which runs the cancel listener and so finish().
     */
    private Dialog getWXShareDialog(){
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.wx_share_title);
        dialog.setContentView(R.layout.dialog_wx_share);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        LinearLayout sendWeChat = (LinearLayout) dialog
                .findViewById(R.id.send_wechat);
        LinearLayout sendWeChatMoments = (LinearLayout) dialog
                .findViewById(R.id.send_wechat_moments);

        android.view.View.OnClickListener listener = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(android.view.View v) {
                VdsAgent.onClick(this, v);
                ShareUtils util = ShareUtils.getInstance(context);
                boolean isTimeline = false;
                switch (v.getId()) {
                    case R.id.send_wechat:
                        isTimeline = false;
                        break;
                    case R.id.send_wechat_moments:
                        isTimeline = true;
                        break;
                    default:
                        break;
                }
                // Text goes out through shareTextToWx. Images keep their shareType, so ShareUtils
                // receives 227 with a path or 229 with JPEG bytes.
                if(shareType == 225){
                    util.shareTextToWx(shareContentObj, isTimeline);
                }else {
                    util.shareImageToWX(shareContentObj, shareType, isTimeline);
                }
                dialog.cancel();
            }
        };
        sendWeChat.setOnClickListener(listener);
        sendWeChatMoments.setOnClickListener(listener);
        return dialog;
    }

    /**
     * Captures the current web view in onPreExecute, saves it to a file in doInBackground, and
     * then shows either the dialog or an error toast in onPostExecute. Each path through
     * doInBackground that returns leaves a String in shareContentObj: the saved path or an error
     * message.
     */
    private class WebViewCaptureShareTask extends TaskEvent<Void,Void,Void> {
            /**
             * Filled in onPreExecute and read in doInBackground. It stays null when isCaptureView
             * is false or the capture yields no bitmap.
             */
            Bitmap bitmap;
        @Override
        public void onPreExecute() {
            // Uses the same key that onPostExecute dismisses.
            rtx.showProgressDialog("ShareWXMenuRule", "");
            if(isCaptureView){
                // The WebView comes from the presenter that action stored on the runtime bean.
                bitmap = captureWebView(rtx.getRtxBean().getNowWebviewPresenter().getView().getWebView());
            }
        }

        @Override
        public Void doInBackground(Void[] params) {
            if (bitmap == null) {
                // A null capture becomes a message. onPostExecute shows it as a toast because it
                // lacks the image folder segment.
                shareContentObj = "网页内容为空,请确认页面加载完毕";
            } else {
                Bitmap defCompressBitmap = ImageUtils.comp(bitmap);

                // getByteCount is the in-memory pixel size, so a bitmap of 80000 bytes gives 80000
                // / 1024 = 78, which is above 32, and is passed to compressImage with 32.
                if (defCompressBitmap.getByteCount() / 1024 > 32) {
                    defCompressBitmap = ImageUtils.compressImage(defCompressBitmap, 32); //压缩图片
                }

                // A millisecond timestamp gives each capture its own file name. The
                // "/com.ixrenix.quarora/Image/" segment is what onPostExecute looks for.
                String filePath = Environment.getExternalStorageDirectory().getPath() + "/com.ixrenix.quarora/Image/webview" + System.currentTimeMillis() + ".jpeg";
                File img = new File(filePath);
                try {
                    // An existing file is reused as it is. Otherwise the missing folders and then
                    // the file are created, and any failure stores a message and stops.
                    if (!img.exists()) {
                        if (!img.getParentFile().exists()) {
                            boolean createDir = img.getParentFile().mkdirs();
                            if (!createDir) {
                                shareContentObj = "创建文件夹失败，请确认有剩余空间";
                                return null;
                            }
                        }
                        boolean createFile = img.createNewFile();
                        if (!createFile) {
                            shareContentObj = "创建文件失败";
                            return null;
                        }
                    }
                    // The free-space check uses the bitmap's in-memory byte count, not the size of
                    // the PNG that will be written.
                    if (getSDFreeSize() < defCompressBitmap.getByteCount()) {
                        shareContentObj = "SD卡剩余空间不足，无法分享";
                        return null;
                    } else {
                        FileOutputStream out = new FileOutputStream(img);
                        defCompressBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();
                        ImageUtils.recycleBitmap(bitmap);
                        // The path is stored only after the file has been written and closed, so
                        // onPostExecute treats it as a success.
                        shareContentObj =  filePath;
                    }
                } catch (FileNotFoundException e) {
                    // Write failures replace the content with a message, which onPostExecute shows
                    // as a toast before finishing.
                    shareContentObj =  "截图文件不存在";
                    e.printStackTrace();
                } catch (IOException e) {
                    shareContentObj =  "保存截图失败";
                    e.printStackTrace();
                }
            }
            return null;
        }
        /**
         * Measures the WebView with unspecified specs, so it reports an unconstrained size, and
         * lays it out at that size. It then draws the view into a new ARGB_8888 bitmap. The
         * drawing cache is built first so it is available when a measured size is zero.
         */
        private Bitmap captureWebView(WebView webView)
        {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            webView.measure(widthMeasureSpec, heightMeasureSpec);

            webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());

            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();
            Bitmap bitmap;

            // The drawing cache is used when either measured size is zero.
            if (webView.getMeasuredWidth() <= 0 || webView.getMeasuredHeight() <= 0) {
                bitmap = webView.getDrawingCache();
            } else {
                // A 1080 x 5000 measurement gives a bitmap of 4 bytes per pixel, which is 21600000
                // bytes.
                bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                int iHeight = bitmap.getHeight();
                canvas.drawBitmap(bitmap, 0, iHeight, paint);
                webView.draw(canvas);
            }

            return bitmap;
        }

        /**
         * Returns the free bytes on external storage as available blocks times block size. It uses
         * the long getters after JELLY_BEAN_MR2 and the int getters before, so 1000 blocks of 4096
         * bytes give 4096000.
         */
        private long getSDFreeSize() {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize, availableBlocks;
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else{
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            return availableBlocks * blockSize;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Dismissed first, so the progress dialog closes on both the success and the error
            // path.
            rtx.dismissProgressDialog("ShareWXMenuRule");
            // a saved capture path means the screenshot succeeded; anything else is an error message
            if(((String)shareContentObj).contains("/com.ixrenix.quarora/Image/")){
                if (wxShareDialog == null) {
                    wxShareDialog = getWXShareDialog();
                }
                // The dialog is shown only while the hosting Activity is not finishing. context
                // must be an Activity for this cast.
                if(!((Activity)context).isFinishing()){
                    if (!(wxShareDialog instanceof Dialog)) {
                        wxShareDialog.show();
                    }else {
                        VdsAgent.showDialog(wxShareDialog);
                    }
                }else {
                    // A finishing Activity turns the result into a failure message and finishes
                    // the rule instead of showing the dialog.
                    shareContentObj = "分享失败";
                    rtx.showToastSysMes((String)shareContentObj);
                    finish();
                }
            }else {
                // Any content without the image folder segment is one of the error messages set in
                // doInBackground.
                rtx.showToastSysMes((String)shareContentObj);
                finish();
            }
        }
    }
}
