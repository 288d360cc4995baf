// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean openGps;
	boolean needAddress;
	int timeOut = 12000;

	public void setLocationMode(LocationMode mode) { this.mode = mode; }

	public LocationMode getLocationMode() { return mode; }

	public void setCoorType(String coorType) { this.coorType = coorType; }

	public String getCoorType() { return coorType; }

	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

	public int getScanSpan() { return scanSpan; }

	public void setOpenGps(boolean openGps) { this.openGps = openGps; }

	public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

	public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
}
