// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province = "";
		public String city = "";
		public String district = "";
		public String street = "";
		public String streetNumber = "";
	}

	private String address = "";
	private LatLng location;
	private AddressComponent addressDetail = new AddressComponent();
	private List<PoiInfo> poiList;

	ReverseGeoCodeResult(LatLng location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/** Points of interest near the location; null when none were found. */
	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	void addPoi(PoiInfo poi) {
		if (poiList == null) {
			poiList = new ArrayList<PoiInfo>();
		}
		poiList.add(poi);
	}

	public LatLng getLocation() {
		return location;
	}
}
