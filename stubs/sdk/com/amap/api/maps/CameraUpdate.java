// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): a change of the camera that moveCamera applies.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

	interface Change {
		CameraPosition apply(AMap map, CameraPosition current);
	}

	private final Change change;

	CameraUpdate(Change change) {
		this.change = change;
	}

	CameraPosition apply(AMap map, CameraPosition current) {
		return change.apply(map, current);
	}
}
