package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrenix.quarora.widget.datas.files.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import net.quarora.baseutils.ImageUtils;

/**
 * 签名板：手写签名（笔色 pencolor，已有签名 imgUrl 作底，水印 wmv 写在右下角），保存成
 * "控件id,uuid" 命名的 jpeg，返回码 1，文件名放在 "sign_file_name"。
 */
public class AddSignActivity extends Activity {

	/** SignPresenter.RESULT_OK */
	private static final int RESULT_SAVED = 1;

	private SignPad pad;
	private String presenterId;
	private String waterMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		presenterId = extras.getString("signpPresentID", "");
		waterMark = extras.getString("wmv");
		int penColor = parseColor(extras.getString("pencolor"), Color.BLACK);
		Bitmap old = TextUtils.isEmpty(extras.getString("imgUrl")) ? null
				: ImageUtils.getBitmapFromFile(extras.getString("imgUrl"), 1);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		pad = new SignPad(this, penColor, old);
		root.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		Button clear = new Button(this);
		clear.setText("清除");
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pad.clear();
			}
		});
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		bar.addView(clear);
		bar.addView(save);
		root.addView(bar);
		setContentView(root);
	}

	private static int parseColor(String color, int def) {
		try {
			return TextUtils.isEmpty(color) ? def : Color.parseColor(color);
		} catch (Exception e) {
			return def;
		}
	}

	private void save() {
		Bitmap bitmap = pad.getBitmap();
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		if (!TextUtils.isEmpty(waterMark)) {
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.GRAY);
			paint.setTextSize(28);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(waterMark, bitmap.getWidth() - 10, bitmap.getHeight() - 10, paint);
		}
		String name = presenterId + "," + UUID.randomUUID().toString();
		ImageInfo info = new ImageInfo();
		info.setFileName(name);
		FileOutputStream out = null;
		try {
			File file = new File(info.getFilePath());
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Intent result = new Intent();
			result.putExtra("sign_file_name", name);
			setResult(RESULT_SAVED, result);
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

	/** Draws finger strokes into a white bitmap of the view's size. */
	static class SignPad extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		private final Bitmap background;
		private Bitmap bitmap;
		private Canvas canvas;

		SignPad(Context context, int penColor, Bitmap background) {
			super(context);
			this.background = background;
			paint.setColor(penColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6f);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			setBackgroundColor(Color.WHITE);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				clear();
			}
		}

		void clear() {
			if (canvas == null) {
				return;
			}
			canvas.drawColor(Color.WHITE);
			if (background != null) {
				canvas.drawBitmap(background, null, new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
			}
			invalidate();
		}

		Bitmap getBitmap() {
			return bitmap;
		}

		@Override
		protected void onDraw(Canvas c) {
			super.onDraw(c);
			if (bitmap != null) {
				c.drawBitmap(bitmap, 0, 0, null);
			}
			c.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					path.moveTo(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					path.lineTo(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					path.lineTo(event.getX(), event.getY());
					if (canvas != null) {
						canvas.drawPath(path, paint);
					}
					path.reset();
					break;
			}
			invalidate();
			return true;
		}
	}
}
