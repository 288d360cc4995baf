/*
 * Initializes the Baidu map SDK, passing the application context rather than the context it is
 * given.
 */
package com.ixrenix.quarora.ui.map;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

public class MapUtil {
	
	// 初始化BaiduMap
	public static void initBaiduMap(Context context) {	
		SDKInitializer.initialize(context.getApplicationContext());	
	}
	
}
