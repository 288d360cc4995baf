package com.ixrenix.quarora.widget;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图上被点中的门店覆盖物：坐标、名称、地址(反地理编码结果)及所属列表节点
 */
public class WorkOverlayItem {

	private LatLng latLng;
	private String name;
	private String address;
	private String addressName;
	private String city;
	private TreeNode treeNode;

	public WorkOverlayItem(LatLng latLng, String name, String address) {
		this.latLng = latLng;
		this.name = name;
		this.address = address;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public TreeNode getTreeNode() {
		return treeNode;
	}

	public void setTreeNode(TreeNode treeNode) {
		this.treeNode = treeNode;
	}
}
