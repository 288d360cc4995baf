/*
 * Holds two string lists and a map from string keys to OrderPreviewSingleBean, all supplied
 * together through the constructor. The getters return the same references that were passed in, so
 * changes a caller makes to a list or the map are visible through this object.
 */
package com.ixrenix.quarora.dms.orderpreview;

import com.ixrenix.quarora.dms.bean.OrderPreviewSingleBean;

import java.util.HashMap;
import java.util.List;

public class OrderPreviewSingleListItemSet {
	List<String> orderPreviewSingleKeyList;
	List<String> orderPreviewSingleValueList;
	/**
	 * Maps string keys to beans; nothing here checks that the keys match entries in
	 * orderPreviewSingleKeyList.
	 */
	HashMap<String, OrderPreviewSingleBean> orderPreviewSingleKeyMap;
	public OrderPreviewSingleListItemSet(List<String> orderPreviewSingleKeyList,
			List<String> orderPreviewSingleValueList,
			HashMap<String, OrderPreviewSingleBean> orderPreviewSingleKeyMap) {
		this.orderPreviewSingleKeyList = orderPreviewSingleKeyList;
		this.orderPreviewSingleValueList = orderPreviewSingleValueList;
		this.orderPreviewSingleKeyMap = orderPreviewSingleKeyMap;
	}
	public List<String> getOrderPreviewSingleKeyList() {
		return orderPreviewSingleKeyList;
	}
	public List<String> getOrderPreviewSingleValueList() {
		return orderPreviewSingleValueList;
	}
	public HashMap<String, OrderPreviewSingleBean> getOrderPreviewSingleKeyMap() {
		return orderPreviewSingleKeyMap;
	}
	
}
