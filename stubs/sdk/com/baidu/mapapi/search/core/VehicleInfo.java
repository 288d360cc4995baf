// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves: result data holders.
package com.baidu.mapapi.search.core;

public class VehicleInfo {

	private String title;
	private String uid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
