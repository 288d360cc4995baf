// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): marker images from a resource or drawn from
// a view, as the real factory makes them.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {

	/** The application context, known once a map view was made. */
	static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static BitmapDescriptor fromResource(int resId) {
		Bitmap b = context == null ? null : BitmapFactory.decodeResource(context.getResources(), resId);
		return new BitmapDescriptor(b);
	}

	public static BitmapDescriptor fromView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return new BitmapDescriptor(b);
	}
}
