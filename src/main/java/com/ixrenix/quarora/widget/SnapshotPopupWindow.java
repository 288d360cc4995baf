/*
 * Shows a full-screen bottom popup with camera, album and cancel buttons, opened from within the
 * constructor itself. With a PhotoTaken callback the camera and album buttons only call it;
 * without one, the window starts a camera or album activity itself and then dismisses. Both
 * default paths start activities for a result on AppContext.getContext(), which must be an
 * Activity, using separate LogicConsts request codes for camera and album. The camera path records
 * its output file in CAPTURE_PATH.
 */
package com.ixrenix.quarora.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.CameraAlbumActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import java.io.File;
import java.util.UUID;

import net.quarora.baseutils.SPUtils;

import ixrenix.software.easyinfo.consts.LogicConsts;
import ixrenix.software.easyinfo.logic.AppContext;

public class SnapshotPopupWindow extends PopupWindow implements View.OnClickListener {
	private static final String TAG = "SnapshotPopupWindow";
	private PhotoTaken takenCallback;
	/**
	 * Number of photos requested from the album screen; set only through the second constructor
	 * and sent as the photoNumber extra.
	 */
	private int selectNum = 1;
	/**
	 * Path of the file handed to the camera as its output; each default capture overwrites it, and
	 * other code can read it once the result returns.
	 */
	public static String CAPTURE_PATH;
	public interface PhotoTaken{
		void takePhoto();
		void selectPhoto();
	}
    private Context context;

	public SnapshotPopupWindow(Context mContext, PhotoTaken callback) {
		context = mContext;
		this.takenCallback = callback;
		// context must be assigned first, because hideInputKeyboard reads it.
		hideInputKeyboard();
		View view = View.inflate(context, R.layout.item_popupwindows, null);
		Button cancel_btn= (Button) view.findViewById(R.id.item_popupwindows_cancel);
		Button photo_btn= (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button snap_btn= (Button) view.findViewById(R.id.item_popupwindows_camera);
		cancel_btn.setOnClickListener(this);
		photo_btn.setOnClickListener(this);
		snap_btn.setOnClickListener(this);
		this.setFocusable(true);
		setOutsideTouchable(true);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setContentView(view);

		// The anchor is the root view of the AppContext activity, not the passed context; if that
		// context is not an Activity the cast throws ClassCastException here.
		View rootview =  ((Activity) AppContext.getContext()).getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
		VdsAgent.showAtLocation(this, rootview, Gravity.BOTTOM, 0, 0);
	}
	/**
	 *
	 * @param mContext
	 * @param selectNum 选择图片张数
	 */
	public SnapshotPopupWindow(Context mContext,int selectNum){
		// The chained constructor already shows the window with a null callback, so selectNum is
		// assigned after display; it is read only on a later album click.
		this(mContext,null);
		context=mContext;
		this.selectNum=selectNum;
	}

	@Override
    @Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// With a callback the window stays open on camera and album clicks; only the default paths
		// and cancel dismiss it here.
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:
			// 拍照
			if(this.takenCallback != null){
				this.takenCallback.takePhoto();
			}else{
				defaultPhotoTaken();
				SnapshotPopupWindow.this.dismiss();
			}
			break;
		case R.id.item_popupwindows_Photo:
			// 从相册中选择
			if(this.takenCallback != null){
				this.takenCallback.selectPhoto();
			}else{
				defaultPhotoSelect();
				SnapshotPopupWindow.this.dismiss();
			}
			break;
		case R.id.item_popupwindows_cancel:
			// 取消
			SnapshotPopupWindow.this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 默认照相
	 */
	private void defaultPhotoTaken() {
		try {
			Intent photo_intent = new Intent();
			// Any exception from creating the directory or file below ends in the catch, which
			// only prints a stack trace.
			File CapturePath = new File(LogicConsts.IMAGE_PATH_HEADER);
			if (!CapturePath.exists()) {
				CapturePath.mkdirs();
			}
			// A random UUID name gives each capture its own file in the image directory.
			CAPTURE_PATH = LogicConsts.IMAGE_PATH_HEADER + UUID.randomUUID().toString() + ".jpeg";

			File PictureFile = new File(CAPTURE_PATH);

			if (!PictureFile.exists()) {
				PictureFile.createNewFile();
			}

			// The stored camera preference picks between an in-app capture action on this app's
			// own package and the system IMAGE_CAPTURE action.
			Boolean isOringalCamera = (Boolean) SPUtils.getBoolean(AppContext.getContext(), "camera", "OriginCamera", false);
			if (isOringalCamera) {
				AppContext.getContext().getPackageManager().getLaunchIntentForPackage("com.garbevia.camera");
				photo_intent.setPackage("com.ixrenix.quarora");
				photo_intent.setAction("com.quarora.action.NEW_IMAGE_CAPTURE");
			} else {

				// If the default camera package has no launch intent, each of the three further
				// packages is checked in turn and the last one found sets the package; if none is
				// found the intent stays implicit.
				Intent intent_camera = AppContext.getContext().getPackageManager().getLaunchIntentForPackage("com.android.camera");
				if (intent_camera != null) {
					photo_intent.setPackage("com.android.camera");
				} else {
					if (AppContext.getContext().getPackageManager().getLaunchIntentForPackage("com.sec.android.app.camera") != null) {
						photo_intent.setPackage("com.sec.android.app.camera");
					}
					if (AppContext.getContext().getPackageManager().getLaunchIntentForPackage("com.android.hwcamera") != null) {
						photo_intent.setPackage("com.android.hwcamera");
					}
					if (AppContext.getContext().getPackageManager().getLaunchIntentForPackage("com.zte.camera") != null) {
						photo_intent.setPackage("com.zte.camera");
					}
				}
				photo_intent.setAction("android.media.action.IMAGE_CAPTURE");
				photo_intent.addCategory("android.intent.category.DEFAULT");
			}
			// The file Uri goes in EXTRA_OUTPUT, so the camera writes the full image to
			// CAPTURE_PATH.
			Uri origin = Uri.fromFile(PictureFile);
			photo_intent.putExtra(MediaStore.EXTRA_OUTPUT, origin);
			((Activity) AppContext.getContext()).startActivityForResult(photo_intent, LogicConsts.DEFAULT_PHOTO_TAKEN_TAG);

		} catch (Exception ex) {
			// A failure is only printed; no activity is started, and onClick still dismisses the
			// window.
			ex.printStackTrace();
		}
	}

	/**
	 * 默认从相册选择
	 */
	private void defaultPhotoSelect() {
		// The album screen receives selectNum as photoNumber and is started with the select
		// request code.
		Intent in = new Intent(AppContext.getContext(), CameraAlbumActivity.class);
		in.putExtra("photoNumber",selectNum);
		((Activity)AppContext.getContext()).startActivityForResult(in, LogicConsts.DEFAULT_PHOTO_SELECT_TAG);
	}

    /**
     * 隐藏软键盘
     */
    private void hideInputKeyboard(){
        // Only an RtxFragmentActivity context whose focused view holds a window token gets its
        // soft keyboard hidden; any other context is left as is.
        if(context != null && context instanceof RtxFragmentActivity){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(((RtxFragmentActivity) context).getCurrentFocus()!=null&&((RtxFragmentActivity) context).getCurrentFocus().getWindowToken()!=null){
                imm.hideSoftInputFromWindow(((RtxFragmentActivity) context).getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
}
