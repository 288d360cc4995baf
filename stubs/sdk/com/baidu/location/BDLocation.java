// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
// A location fix; the type codes are those of the real SDK.
package com.baidu.location;

public class BDLocation {

	public static final int TypeNone = 0;
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeOffLineLocationFail = 67;
	public static final int TypeOffLineLocationNetworkFail = 68;
	public static final int TypeCacheLocation = 65;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private double altitude;
	private float radius;
	private float speed;
	private float direction;
	private int locType = TypeNone;
	private String time;
	private String coorType;
	private String networkLocationType;
	private String locationDescribe;
	private int satelliteNumber = -1;
	private Address addr = new Address.Builder().build();

	public BDLocation() {
	}

	public BDLocation(BDLocation o) {
		latitude = o.latitude;
		longitude = o.longitude;
		altitude = o.altitude;
		radius = o.radius;
		speed = o.speed;
		direction = o.direction;
		locType = o.locType;
		time = o.time;
		coorType = o.coorType;
		networkLocationType = o.networkLocationType;
		locationDescribe = o.locationDescribe;
		satelliteNumber = o.satelliteNumber;
		addr = o.addr;
	}

	public double getLatitude() { return latitude; }

	public void setLatitude(double v) { latitude = v; }

	public double getLongitude() { return longitude; }

	public void setLongitude(double v) { longitude = v; }

	public double getAltitude() { return altitude; }

	public void setAltitude(double v) { altitude = v; }

	public float getRadius() { return radius; }

	public void setRadius(float v) { radius = v; }

	public float getSpeed() { return speed; }

	public void setSpeed(float v) { speed = v; }

	public float getDirection() { return direction; }

	public void setDirection(float v) { direction = v; }

	public int getLocType() { return locType; }

	public void setLocType(int v) { locType = v; }

	public String getTime() { return time; }

	public void setTime(String v) { time = v; }

	public String getCoorType() { return coorType; }

	public void setCoorType(String v) { coorType = v; }

	public String getNetworkLocationType() { return networkLocationType; }

	public void setNetworkLocationType(String v) { networkLocationType = v; }

	public String getLocationDescribe() { return locationDescribe; }

	public void setLocationDescribe(String v) { locationDescribe = v; }

	public int getSatelliteNumber() { return satelliteNumber; }

	public void setSatelliteNumber(int v) { satelliteNumber = v; }

	public void setAddr(Address address) { addr = address == null ? new Address.Builder().build() : address; }

	public Address getAddress() { return addr; }

	public String getAddrStr() { return addr.address; }

	public String getCountry() { return addr.country; }

	public String getProvince() { return addr.province; }

	public String getCity() { return addr.city; }

	public String getCityCode() { return addr.cityCode; }

	public String getDistrict() { return addr.district; }

	public String getStreet() { return addr.street; }

	public String getStreetNumber() { return addr.streetNumber; }

	public boolean hasRadius() { return radius > 0; }

	public boolean hasAddr() { return addr.address.length() > 0; }
}
