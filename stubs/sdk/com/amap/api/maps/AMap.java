// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): the map of a TextureMapView. It keeps the
// markers added to it, the camera (centre and zoom) and the listeners, and projects between map points
// and the view's pixels (Web Mercator, 256 px tiles) as the real map does; nothing is drawn.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	/** Beijing, zoom 10: where the real map opens before it is moved. */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private boolean myLocationEnabled;
	private MyLocationStyle myLocationStyle;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(View view) {
		this.view = view;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(markers, options);
		synchronized (markers) {
			markers.add(m);
		}
		return m;
	}

	/** The markers on the map, in drawing order. */
	public List<Marker> getMapScreenMarkers() {
		synchronized (markers) {
			return new ArrayList<Marker>(markers);
		}
	}

	public final void clear() {
		synchronized (markers) {
			markers.clear();
		}
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update.apply(this, camera);
	}

	public final CameraPosition getCameraPosition() {
		return camera;
	}

	public final Projection getProjection() {
		return new Projection(camera, width(), height());
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** A tap on the marker, as the user taps it on the map. */
	public boolean performMarkerClick(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return true;
		}
		marker.showInfoWindow();
		return false;
	}

	/** The view's size; before it is laid out, the screen's. */
	int width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	int height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}
}
