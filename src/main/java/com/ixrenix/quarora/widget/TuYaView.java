package com.ixrenix.quarora.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 涂鸦视图：在 imagePath 指向的图片上用手指画线，save() 把画好的图写回同一个文件。
 * 笔样式 0 铅笔、1 喷漆(模糊)、2 钢笔(浮雕)；setEraser() 之后画的线擦除到原图。
 */
public class TuYaView extends ImageView {

	private final String imagePath;
	/** 原图（擦除时恢复到它） */
	private Bitmap original;
	/** 画布上的图 */
	private Bitmap bitmap;
	private Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private Path path;
	private boolean eraser;
	private boolean changed;

	public TuYaView(Context context, String imagePath) {
		super(context);
		this.imagePath = imagePath;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(5);
		original = decode(imagePath);
		if (original != null) {
			bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
			canvas = new Canvas(bitmap);
			setImageBitmap(bitmap);
		}
	}

	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public void setPenColor(int color) {
		eraser = false;
		paint.setXfermode(null);
		paint.setColor(color);
	}

	public void setPenSize(int size) {
		paint.setStrokeWidth(size);
	}

	public void setPenStyle(int style) {
		eraser = false;
		paint.setXfermode(null);
		switch (style) {
			case 1:
				paint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
				break;
			case 2:
				paint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f));
				break;
			default:
				paint.setMaskFilter(null);
				break;
		}
	}

	public void setEraser() {
		eraser = true;
		paint.setMaskFilter(null);
	}

	public boolean isChanged() {
		return changed;
	}

	/** 图片坐标：视图按 CENTER_CROP 显示，这里换算回位图坐标 */
	private float[] toBitmap(float x, float y) {
		float[] p = new float[]{x, y};
		if (getImageMatrix() != null) {
			android.graphics.Matrix inverse = new android.graphics.Matrix();
			if (getImageMatrix().invert(inverse)) {
				inverse.mapPoints(p);
			}
		}
		return p;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canvas == null) {
			return false;
		}
		float[] p = toBitmap(event.getX(), event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path = new Path();
				path.moveTo(p[0], p[1]);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				if (path == null) {
					return true;
				}
				path.lineTo(p[0], p[1]);
				drawPath();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					path = null;
				}
				break;
		}
		return true;
	}

	private void drawPath() {
		if (eraser) {
			// 擦除：把原图沿路径画回去
			Paint mask = new Paint(paint);
			mask.setColor(Color.BLACK);
			Bitmap layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(layer);
			c.drawPath(path, mask);
			Paint src = new Paint();
			src.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			c.drawBitmap(original, 0, 0, src);
			canvas.drawBitmap(layer, 0, 0, null);
		} else {
			canvas.drawPath(path, paint);
		}
		changed = true;
		invalidate();
	}

	/** 把涂鸦后的图片写回原文件 */
	public void save() {
		if (bitmap == null || imagePath == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			changed = false;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
