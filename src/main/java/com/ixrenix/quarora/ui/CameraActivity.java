package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import ixrenix.software.easyinfo.dc.FileOperation;

/**
 * 自带的相机：预览加一个拍照按钮。照片写到 Image/&lt;imageId&gt;.jpeg（表格拍照传 table_imageId），
 * 或调用方用 MediaStore.EXTRA_OUTPUT 指定的位置，然后带着 imageId 以 RESULT_OK 返回，
 * 和系统相机的 ACTION_IMAGE_CAPTURE 一样。
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private Camera camera;
	private int imageId;
	private Uri output;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		imageId = in.getIntExtra("imageId", in.getIntExtra("table_imageId", 0));
		output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		FrameLayout root = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		Button shutter = new Button(this);
		shutter.setText("拍照");
		shutter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				takePicture();
			}
		});
		root.addView(shutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void takePicture() {
		if (camera == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera cam) {
				savePicture(data);
			}
		});
	}

	/** Writes the JPEG bytes where the caller will read them and hands back imageId. */
	void savePicture(byte[] data) {
		OutputStream out = null;
		try {
			if (output != null) {
				out = getContentResolver().openOutputStream(output);
			} else {
				FileOperation fp = new FileOperation("Image", ".jpeg");
				fp.initFile(String.valueOf(imageId));
				out = new FileOutputStream(new File(FileOperation.PATH + "Image/" + imageId + ".jpeg"));
			}
			out.write(data);
			out.flush();
			Intent result = new Intent();
			result.putExtra("imageId", imageId);
			setResult(RESULT_OK, result);
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		finish();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}
}
