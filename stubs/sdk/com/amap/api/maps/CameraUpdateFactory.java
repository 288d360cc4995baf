// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): camera changes. newLatLngBounds centres the
// box and takes the largest zoom (3 to 19) at which it fits in the view less the padding.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate(new CameraUpdate.Change() {
			@Override
			public CameraPosition apply(AMap map, CameraPosition current) {
				return position;
			}
		});
	}

	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate(new CameraUpdate.Change() {
			@Override
			public CameraPosition apply(AMap map, CameraPosition current) {
				double x1 = Projection.worldX(bounds.southwest.longitude, 0);
				double x2 = Projection.worldX(bounds.northeast.longitude, 0);
				double y1 = Projection.worldY(bounds.northeast.latitude, 0);
				double y2 = Projection.worldY(bounds.southwest.latitude, 0);
				LatLng centre = Projection.fromWorld((x1 + x2) / 2, (y1 + y2) / 2, 0);
				int w = Math.max(1, map.width() - 2 * padding);
				int h = Math.max(1, map.height() - 2 * padding);
				float zoom = 19;
				while (zoom > 3 && ((x2 - x1) * Math.pow(2, zoom) > w || (y2 - y1) * Math.pow(2, zoom) > h)) {
					zoom--;
				}
				return new CameraPosition(centre, zoom, current.tilt, current.bearing);
			}
		});
	}
}
