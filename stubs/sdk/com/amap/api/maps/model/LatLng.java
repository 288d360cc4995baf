// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs native code that does
// not run here: a point in degrees (GCJ-02, the coordinates AMap works in).
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
