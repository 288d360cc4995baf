package com.ixrenix.quarora.util.crashcollection;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃收集：未捕获的异常写入 /sdcard/com.ixrenix.quarora/crashlog/，
 * 下次登录时由 LoginProcessActivity.UploadLog 上传（文件名去掉末三位即为 logtime）。
 * 另持有按控件 id 缓存拍照缩略图的 LruCache。
 */
public class CrashApplication extends Application implements Thread.UncaughtExceptionHandler {

	public static CrashApplication mDemoApp;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private ThumbnailCache lruImageCache;

	public static CrashApplication getInstance() {
		return mDemoApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDemoApp = this;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public ThumbnailCache getLruImageCache() {
		if (lruImageCache == null) {
			// 取可用内存的八分之一（KB）
			lruImageCache = new ThumbnailCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}
		return lruImageCache;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private void saveCrashLog(Throwable ex) {
		FileOutputStream fos = null;
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				return;
			File dir = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/com.ixrenix.quarora/crashlog/");
			if (!dir.exists() && !dir.mkdirs())
				return;
			String time = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINA).format(new Date());
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("MODEL=" + android.os.Build.MODEL + " SDK=" + android.os.Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
			pw.close();
			fos = new FileOutputStream(new File(dir, time + ".cr"));
			fos.write(sw.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 拍照控件缩略图缓存，键为控件 id，按位图占用的 KB 计算大小
	 */
	public static class ThumbnailCache extends LruCache<Integer, Bitmap> {

		public ThumbnailCache(int maxSizeKb) {
			super(maxSizeKb);
		}

		@Override
		protected int sizeOf(Integer key, Bitmap value) {
			return value.getByteCount() / 1024;
		}
	}
}
