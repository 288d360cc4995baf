// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: keeps the context, loads nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		return appContext;
	}
}
