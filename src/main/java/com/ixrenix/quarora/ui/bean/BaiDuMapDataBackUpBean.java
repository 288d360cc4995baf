/*
 * Plain mutable record for one location sample: cell identifiers and signal strength as strings,
 * integer longitude and latitude, a record time, and source, user and enterprise numbers. Getters
 * and setters pass values straight through with no validation or conversion.
 */
package com.ixrenix.quarora.ui.bean;

public class BaiDuMapDataBackUpBean {
	/**
	 * The cell fields are kept as the text they were given; nothing here parses or checks them.
	 */
	private String cellid;
	private String starnum;
	private String lac;
	private String signalstrength;
	/**
	 * Coordinates are ints, so a fractional value cannot be stored unless the caller scales it
	 * first; this class converts nothing.
	 */
	private int longitude;
	private int latitude;
	private long recordtime;//毫秒值
	private int source;
	private int usernumber;
	private int enterprisenumber;


	public String getCellid() {
		return cellid;
	}

	public void setCellid(String cellid) {
		this.cellid = cellid;
	}

	public String getStarnum() {
		return starnum;
	}

	public void setStarnum(String starnum) {
		this.starnum = starnum;
	}

	public String getLac() {
		return lac;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getSignalstrength() {
		return signalstrength;
	}

	public void setSignalstrength(String signalstrength) {
		this.signalstrength = signalstrength;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}



	public long getRecordtime() {
		return recordtime;
	}

	public void setRecordtime(long recordtime) {
		this.recordtime = recordtime;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getUsernumber() {
		return usernumber;
	}

	public void setUsernumber(int usernumber) {
		this.usernumber = usernumber;
	}

	public int getEnterprisenumber() {
		return enterprisenumber;
	}

	public void setEnterprisenumber(int enterprisenumber) {
		this.enterprisenumber = enterprisenumber;
	}


}
