package com.ixrenix.quarora.util;

import android.util.Log;

import java.util.Calendar;

public class MyLog {

	/**
	 * Used only by info, error and debug; dout uses its own tag.
	 */
	public static String LOG_TAG = "samples";
	/**
	 * Global switch that is checked on every call; false silences every method here.
	 */
	public static boolean islog = true;

	public static void dout(String msg) {
		if (islog)
			Log.d("[dout]", ">>>>>>" + msg);
	}

	public static void dout(String TAG, String msg) {
		if (islog)
			Log.d(TAG, ">>>>>>" + msg);
	}

	public static void setTag(String tag) {
		MyLog.LOG_TAG = tag;
	}

	public static final void setOutLog(boolean isoutLog) {
		MyLog.islog = isoutLog;
	}

	public static final void info(Class cls, String info) {
		if (islog)
			Log.i(LOG_TAG, ">>>>:" + cls.getSimpleName() + ": " + info);
	}

	public static final void error(Class cls, String error, Throwable e) {
		if (islog)
			Log.e(LOG_TAG, ">>>>:" + cls.getSimpleName() + ": " + error, e);
	}

	public static final void error(Class cls, String error) {
		if (islog)
			Log.e(LOG_TAG, ">>>>:" + cls.getSimpleName() + ": " + error);
	}

	public static final void debug(Class cls, String info) {
		if (islog)
			Log.d(LOG_TAG, ">>>>:" + cls.getSimpleName() + ": " + info);
	}

	/**
	 * Fields are not zero-padded. For example, 9:05:07.008 becomes "9:5:7:8", so these strings do
	 * not sort correctly as text.
	 */
	public static final String getCurrentTimeString() {
		Calendar calendar = Calendar.getInstance();
		// Uses ConditionUtil's clock rather than the system time.
		calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
		String created = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DATE) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND) + ":"
				+ calendar.get(Calendar.MILLISECOND);
		return created;
	}

}
