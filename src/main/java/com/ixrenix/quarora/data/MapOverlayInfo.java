package com.ixrenix.quarora.data;

import com.ixrenix.quarora.widget.TreeNode;

/**
 * 地图图层点信息：门店等列表数据在地图上的一个点
 */
public class MapOverlayInfo {

	private String key;             //gis 键
	private String name;            //显示名称
	private TreeNode treeNode;      //对应的列表数据
	private double latitude;
	private double longitude;
	private int visitPlanType;      //拜访计划类型：1 有拜访日期（已计划），0 无
	private int visitPlanOrder;     //拜访顺序
	private int xwstoretype;        //门店类型

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TreeNode getTreeNode() {
		return treeNode;
	}

	public void setTreeNode(TreeNode treeNode) {
		this.treeNode = treeNode;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getVisitPlanType() {
		return visitPlanType;
	}

	public void setVisitPlanType(int visitPlanType) {
		this.visitPlanType = visitPlanType;
	}

	public int getVisitPlanOrder() {
		return visitPlanOrder;
	}

	public void setVisitPlanOrder(int visitPlanOrder) {
		this.visitPlanOrder = visitPlanOrder;
	}

	public int getXwstoretype() {
		return xwstoretype;
	}

	public void setXwstoretype(int xwstoretype) {
		this.xwstoretype = xwstoretype;
	}
}
