/*
 * Holds one group of a sectioned list: a category name, column titles, summary begin and end
 * times, and the rows added through addItem. Position 0 stands for the group's head and positions
 * 1 onward map to the rows.
 */
package com.ixrenix.quarora.order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Order {
	private String mCategoryName;
	private List<OrderItem> mCategoryItem = new ArrayList<OrderItem>();
	private OrderItemTitle mCategoryItemTitle;
	
	private String summaryBeginTime ;
	private String summaryEndTime;
	
	private Boolean showTbHeadFlag = false;	//隐藏控制变量

	public Order(String mCategoryName, String summaryBeginTime, String summaryEndTime, OrderItemTitle mCategoryItemTitle) {
		super();
		this.mCategoryName = mCategoryName;
		this.summaryBeginTime = summaryBeginTime;
		this.summaryEndTime = summaryEndTime;
		this.mCategoryItemTitle = mCategoryItemTitle;
	}

	public void addItem(OrderItem orderItem) {
		mCategoryItem.add(orderItem);
	}

	/**
	 * Position 0 returns a new map of the name, titles and visibility flag, keyed by field name.
	 * Any other position p returns row p-1, so position 3 returns the third added row. A position
	 * past the last row makes the list lookup throw.
	 */
	public Object getItem(int pPosition) {
		Object ll = null;
		if (pPosition == 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			ll = map;
			map.put("mCategoryName", mCategoryName);
			map.put("mCategoryItemTitle", mCategoryItemTitle);
			map.put("showTbHeadFlag", showTbHeadFlag);
		} else {
			ll = mCategoryItem.get(pPosition - 1);
		}

		return ll;
	}

	public int getItemCount() {

		// The extra one is the head slot at position 0.
		return mCategoryItem.size() + 1;
	}

	public void setShowTbHeadFlag(Boolean showTbHeadFlag) {
		this.showTbHeadFlag = showTbHeadFlag;
	}

	public String getSummaryEndTime() {
		return summaryEndTime;
	}

	public String getSummaryBeginTime() {
		return summaryBeginTime;
	}
	
}
