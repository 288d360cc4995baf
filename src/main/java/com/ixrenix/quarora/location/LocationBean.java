package com.ixrenix.quarora.location;

import java.io.Serializable;

/**
 * 一次定位或逆地理编码得到的位置：地址文字和经纬度，放在 Intent 的 "locationBean" 里传给 LocationEditActivity
 */
public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String addStr; // 地址
	public Double latitude; // 纬度
	public Double longitude; // 经度

	public LocationBean() {
	}

	public LocationBean(String addStr, Double latitude, Double longitude) {
		this.addStr = addStr;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
