/*
 * Chained builder contract for map points: set the position and z-index, render an icon, build the
 * MarkerOptions, then add markers to an AMap and remove them again through the keyed marker map.
 */
package com.ixrenix.quarora.ui.map.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.Map;

/**
 * 地图标注点
 */
public interface IAmapPoint
{
	public IAmapPoint position(LatLng latlng);
	
	public IAmapPoint zIndes(int zIndex);
	
	public IAmapPoint icon(int res, String text, int color);
	
	public MarkerOptions buildMarkerOption();
	
	public Marker addMarkerPoint( AMap aMap,MarkerOptions markerOptions, Object object, int position, LatLng latLng);
	
	public boolean removeMarkerPoint(AMap aMap);
	
	public Map<Integer, Marker> getMarkerMap();
	
}
