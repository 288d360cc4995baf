// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): converts Baidu (BD-09) or GPS (WGS-84)
// coordinates into AMap's GCJ-02 by the published formulas (those of the Baidu stand-in).
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		BAIDU, GPS
	}

	private CoordType from = CoordType.GPS;
	private LatLng coord;

	public CoordinateConverter(Context context) {
	}

	public CoordinateConverter from(CoordType type) {
		this.from = type;
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		this.coord = latLng;
		return this;
	}

	public LatLng convert() {
		if (coord == null) {
			return null;
		}
		com.baidu.mapapi.model.LatLng p = new com.baidu.mapapi.model.LatLng(coord.latitude, coord.longitude);
		com.baidu.mapapi.model.LatLng g = from == CoordType.BAIDU
				? com.baidu.mapapi.utils.CoordinateConverter.bdToGcj(p)
				: com.baidu.mapapi.utils.CoordinateConverter.wgsToGcj(p);
		return new LatLng(g.latitude, g.longitude);
	}
}
