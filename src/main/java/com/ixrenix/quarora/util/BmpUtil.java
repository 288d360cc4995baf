/*
 * Draws text or image watermarks onto bitmaps and makes bitmaps drawable. createWatermark paints
 * onto a fresh bitmap. addWateMark and drawWaterMarker draw on the bitmap itself, first passing an
 * immutable one through copy. copy recycles the source and rebuilds a mutable ARGB_8888 bitmap
 * through a temporary memory-mapped file. Callers should keep the returned bitmap, since the one
 * passed in may be recycled.
 */
package com.ixrenix.quarora.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ixrenix.quarora.applogsystem.AppLogSystem;
import com.ixrenix.quarora.applogsystem.model.Consts;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import ixrenix.software.easyinfo.consts.LogicConsts;

public class BmpUtil {

	@SuppressWarnings("deprecation")
	public static Bitmap createWatermark(Context context, Bitmap bitmap, String text, int resId) {
		// With neither text nor a resource id, the input is returned unchanged.
		if (!TextUtils.isEmpty(text) || resId != 0) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			// 创建一个bitmap
			Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 创建一个新的
																		// 和SRC长度宽度一样的位图
			Canvas cv = new Canvas(newb);
			// draw src into
			cv.drawBitmap(bitmap, 0, 0, null);// 在 0，0坐标开始画入src
			float textHeight = h;
			if (!TextUtils.isEmpty(text)) {
				// draw watermark into
				Paint paint = new Paint();// 建立画笔
				Rect bound = new Rect();
				paint.setTextSize(30);
				paint.setShadowLayer(0.5f, 0.0f, 1f, Color.BLACK);
				paint.setAntiAlias(true);
				paint.getTextBounds(text, 0, text.length(), bound);
				paint.setColor(Color.RED);// 画笔颜色
				// Text larger than a third of the bitmap in either dimension abandons the
				// watermark and returns the original input, discarding newb.
				if (bound.width() > w / 3 || bound.height() > h / 3) {
					return bitmap;
				}
				float wordsWidth = bound.width() + 10;
				float wordsHeight = bound.height() + 10;
				// The baseline sits 10 px plus the text bounds in from the bottom-right corner.
				// Example: w=900, h=600 and bounds 200x25 give x=690 and baseline y=565.
				float widthCenter = w - wordsWidth;
				float heightCenter = h - wordsHeight;
				textHeight = heightCenter;
				cv.drawText(text, widthCenter, heightCenter, paint);
			}
			if (resId != 0) {
				Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), resId);
				// The image gets the same one-third limit, and the input is returned even if text
				// was already drawn on newb.
				if (watermark.getWidth() > w / 3 || watermark.getHeight() > h / 3) {
					return bitmap;
				}
				int watershowW = watermark.getWidth();
				int watershowH = watermark.getHeight();
				float widthCenter = w - watershowW - 10;
				// Placed relative to the text baseline. With no text, textHeight is the bitmap
				// height and the image sits near the bottom edge.
				float heightCenter = textHeight - watershowH - 20;
				cv.drawBitmap(watermark, widthCenter, heightCenter, null);// 在src的右下角画入水印
			}
			cv.save(Canvas.ALL_SAVE_FLAG);// 保存
			cv.restore();// 存储
			bitmap = newb;
		}
		return bitmap;
	}

	public static Bitmap addWateMark(Bitmap newBitmap, String watermarkTxt) {
		try {
			// Null bitmap or blank text skips drawing and falls through to return null, not the
			// input.
			if (newBitmap != null && watermarkTxt != null && !"".equals(watermarkTxt.trim())) {
				int h = newBitmap.getHeight();
				if (!newBitmap.isMutable()) {
					newBitmap = copy(newBitmap);
				}
				Canvas cv = new Canvas(newBitmap);
				Paint paint = new Paint();
				paint.setDither(true);
				paint.setFilterBitmap(true);

				TextPaint tPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

				// Integer division: a 1000 px tall image gets 40 px text.
				tPaint.setTextSize(h / 25);
				tPaint.setTypeface(Typeface.DEFAULT_BOLD);

				tPaint.setColor(Color.RED);
				// Wraps the text to the bitmap width; translating by height minus layout height
				// puts the last line at the bottom edge.
				StaticLayout layout = new StaticLayout(watermarkTxt, tPaint, newBitmap.getWidth(),
						Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
				/* 位置 */
				cv.translate(0, h - layout.getHeight());
				layout.draw(cv);
				return newBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Map<String, String> content = new HashMap<String, String>();
			content.put("customMessage", "添加水印出错");
			content.put("codePath", "CpCompressPhotoTask -> addWateMark");
			// On failure the error goes to the app log under the camera topic, and the bitmap,
			// possibly already a copy, is returned.
			AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.CAMERA_AFFAIR, content);
			return newBitmap;
		}
		return null;
	}

	/**
	 * 在图片上画水印
	 */
	public static Bitmap drawWaterMarker(Bitmap bitmap, String mWaterMarkText) {
		if (!TextUtils.isEmpty(mWaterMarkText)) {

			TextPaint mTextPaint = new TextPaint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(Color.RED);
			String[] strs = mWaterMarkText.split("\\|");
			int imgHeight = bitmap.getHeight();
			int imgWidth = bitmap.getWidth();
			// 文字背景矩形高度，步长。
			int bkHight = strs.length * (imgHeight / 25);
			// 文字底部向上移动的高度
			int moveY = 20;
			RectF rectf = new RectF(0, imgHeight - bkHight - moveY, imgWidth, imgHeight);
			mTextPaint.setTextSize(imgHeight / 25);
			// Right alignment makes baseX the right end of each line, 5 px from the edge.
			mTextPaint.setTextAlign(Paint.Align.RIGHT);

			float baseY = 0;
			float baseX = rectf.right - 5;

			Bitmap bm = bitmap;
			if (!bm.isMutable()) {
				bm = copy(bitmap);
			}
			Canvas canvas = new Canvas(bm);
			for (int i = 0; i < strs.length; i++) {
				baseY = rectf.top + (i + 1) * (imgHeight / 25);
				String sText = strs[i];
				// Parts containing "gis" keep only the text after their last ';', or the whole
				// part if there is none.
				if (sText.contains("gis")) {
					int sPos1 = sText.lastIndexOf(";");
					int sPos2 = sText.length();
					sText = sText.substring(sPos1 + 1, sPos2);
				}
				canvas.drawText(sText, baseX, baseY, mTextPaint);
			}

			return bm;
		}
		return bitmap;
	}

	/**
	 * 复制bitmap 绘图要求mutable，即可修改属性，直接解码获得的res不满足，需要拷贝
	 */
	public static Bitmap copy(Bitmap srcBmp) {
		try {
			// Fixed path: each call overwrites, then deletes, the same scratch file.
			File f = new File(LogicConsts.PATH + "temppic/" + "tmp.txt");
			if (f.exists()) {
				f.delete();
			}
			f.getParentFile().mkdirs();
			RandomAccessFile file = new RandomAccessFile(f, "rw");
			int width = srcBmp.getWidth();
			int height = srcBmp.getHeight();
			java.nio.channels.FileChannel channel = file.getChannel();
			// Maps four bytes per pixel, matching ARGB_8888.
			MappedByteBuffer buf = channel.map(java.nio.channels.FileChannel.MapMode.READ_WRITE, 0, width * height * 4);
			srcBmp.copyPixelsToBuffer(buf);
			// The source is recycled here, so callers must not use it after copy returns.
			srcBmp.recycle();
			Bitmap destBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// copyPixelsToBuffer advanced the position, so the read must restart at the first
			// pixel.
			buf.position(0);
			destBmp.copyPixelsFromBuffer(buf);
			channel.close();
			file.close();
			// 删除文件
			f.delete();
			srcBmp = destBmp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return srcBmp;
	}

}
