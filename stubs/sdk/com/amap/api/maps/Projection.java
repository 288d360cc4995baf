// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): map point <-> view pixel at the camera of the
// moment, by Web Mercator with 256 px tiles (the world is 256 * 2^zoom pixels wide).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng p) {
		double x = worldX(p.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom) + width / 2.0;
		double y = worldY(p.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom) + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point p) {
		double x = p.x - width / 2.0 + worldX(camera.target.longitude, camera.zoom);
		double y = p.y - height / 2.0 + worldY(camera.target.latitude, camera.zoom);
		return fromWorld(x, y, camera.zoom);
	}

	static double worldX(double lng, double zoom) {
		return (lng + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double worldY(double lat, double zoom) {
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	static LatLng fromWorld(double x, double y, double zoom) {
		double size = 256 * Math.pow(2, zoom);
		double lng = x / size * 360 - 180;
		double n = Math.PI - 2 * Math.PI * y / size;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(lat, lng);
	}
}
