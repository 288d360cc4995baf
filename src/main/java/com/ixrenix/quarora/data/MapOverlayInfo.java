package com.ixrenix.quarora.data;

import com.ixrenix.quarora.widget.TreeNode;

import java.io.Serializable;

/**
 * 地图上一个门店覆盖物的数据：主键、名称、坐标、拜访计划类型/顺序、门店类型及所属列表节点
 */
public class MapOverlayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	private double latitude;
	private double longitude;
	private int visitPlanType;
	private int visitPlanOrder;
	private int xwstoretype;
	private TreeNode treeNode;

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

	public TreeNode getTreeNode() {
		return treeNode;
	}

	public void setTreeNode(TreeNode treeNode) {
		this.treeNode = treeNode;
	}
}
