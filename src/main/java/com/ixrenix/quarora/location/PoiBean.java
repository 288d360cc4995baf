/*
 * Holds one row of the nearby-place list: name, address and coordinates, set once in the
 * constructor and read through getters. Note that the constructor takes latitude before longitude.
 */
package com.ixrenix.quarora.location;

public class PoiBean {
	private String locName;
	private String address;
	private Double longitude;
	private Double latitude;
	
	public PoiBean(String locName, String address, Double latitude, Double longitude){
		this.locName = locName;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLocName() {
		return locName;
	}

	public String getAddress() {
		return address;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

}
