/*
 * Loads the jni_tinyplanet native library when the class initializes and exposes its native
 * bitmap-to-bitmap process call.
 */
package com.garbevia.camera.tinyplanet;

import android.graphics.Bitmap;

public class TinyPlanetNative {

	static {
		System.loadLibrary("jni_tinyplanet");
	}

	public static native void process(Bitmap bitmap, int size, int radius,
			Bitmap dst, int composition, float zoom, float above);
}
