/*
 * Base for map point builders. It keeps the position and z-index set through chained calls and the
 * MarkerOptions built by subclasses, and records the markers it adds to an AMap under a
 * caller-given integer key. The usual order is position and zIndes, then the subclass's icon and
 * buildMarkerOption, then addMarkerPoint. removeMarkerPoint destroys every recorded marker and
 * empties both collections.
 */
package com.ixrenix.quarora.ui.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 抽象父类
 */
public abstract class AmapAbstractPoint implements IAmapPoint
{
	
	protected LatLng   latLng;
	
	protected int      zIndes;
	
	private Context    context;
	
	protected ArrayList<MarkerOptions> markerOptionsList;

	/**
	 * Keyed by the position argument of addMarkerPoint; reusing a key replaces the entry without
	 * destroying the earlier marker, so removeMarkerPoint no longer reaches that marker.
	 */
	protected Map<Integer, Marker> markerMap;

	
	public AmapAbstractPoint(Context context)
	{
		this.context = context;
		markerOptionsList = new ArrayList<>();
		markerMap = new HashMap<>();
	}
	
	@Override
	public IAmapPoint position(LatLng latLng)
	{
		this.latLng = latLng;
		return this;
	}
	
	@Override
	public IAmapPoint zIndes(int zIndes)
	{
		this.zIndes = zIndes;
		return this;
	}
	
	@Override
	public Marker addMarkerPoint(AMap aMap, MarkerOptions markerOptions, Object object, int position, LatLng latLng)
	{
		// A null map returns null and records nothing.
		Marker marker= null;
		if(aMap == null){
			return marker;
		}
		 marker = aMap.addMarker(markerOptions);
		marker.setObject(object);
		// 设置Marker的坐标
		marker.setPosition(latLng);
		// Title and snippet are set to empty strings on every added marker.
		marker.setTitle("");
		marker.setSnippet("");
		markerMap.put(position, marker);
		return marker;
	}
	
	@Override
	public boolean removeMarkerPoint(AMap aMap)
	{
		// Returns false only for a null map; otherwise it returns true. Apart from the null check,
		// the map itself is not used, since each marker is destroyed directly.
		boolean flag = false;
		if(aMap == null){
			return flag;
		}
		Iterator<Map.Entry<Integer, Marker>> entries = markerMap.entrySet().iterator();
		while (entries.hasNext()) {
			entries.next().getValue().destroy();
		}
		
		markerMap.clear();
		markerOptionsList.clear();
		flag = true;
		return flag;
	}
	
	@Override
	public Map<Integer, Marker> getMarkerMap(){
		return markerMap;
	}
}
