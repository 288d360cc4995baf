// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs native code that does
// not run here. A renderer, so a plain FrameLayout holding an AMap that keeps markers and the camera
// and draws nothing.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class TextureMapView extends FrameLayout {

	private final AMap map = new AMap(this);

	public TextureMapView(Context context) {
		super(context);
		BitmapDescriptorFactory.init(context);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapDescriptorFactory.init(context);
	}

	public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		BitmapDescriptorFactory.init(context);
	}

	public AMap getMap() {
		return map;
	}

	public final void onCreate(Bundle savedInstanceState) {
	}

	public final void onResume() {
	}

	public final void onPause() {
	}

	public final void onSaveInstanceState(Bundle outState) {
	}

	/** Frees the map: its markers are gone. */
	public final void onDestroy() {
		map.clear();
	}
}
