/*
 * Holds the values for one statistics display: a leading OrderMMP entry, a list of further
 * OrderMMP entries, the Strings vi, check1 and check2, and two button titles. The nested OrderMMP
 * class is a plain holder of four Strings, title, value, isOut and color, with no checks in any
 * setter.
 */
package com.ixrenix.quarora.ordermm.entity;

import java.util.ArrayList;
import java.util.List;

public class OrderMMStatisticsData {

    /**
     * Kept apart from orderMMPs; nothing here adds it to that list or keeps the two in step.
     */
    private OrderMMP orderMMPFirst;

    private String vi;

    private String check1;

    private String check2;
    /**
     * Starts as an empty ArrayList so callers can add entries at once; the getter returns this
     * same list, and setOrderMMPs may replace it with another list or with null.
     */
    private List<OrderMMP> orderMMPs = new ArrayList<OrderMMP>();
    private String buttonTitle1;
    private String buttonTitle2;

    public OrderMMP getOrderMMPFirst() {
	return orderMMPFirst;
    }

    public void setOrderMMPFirst(OrderMMP orderMMPFirst) {
	this.orderMMPFirst = orderMMPFirst;
    }

    public List<OrderMMP> getOrderMMPs() {
	return orderMMPs;
    }

    public void setOrderMMPs(List<OrderMMP> orderMMPs) {
	this.orderMMPs = orderMMPs;
    }

    public String getButtonTitle1() {
	return buttonTitle1;
    }

    public void setButtonTitle1(String buttonTitle1) {
	this.buttonTitle1 = buttonTitle1;
    }

    public String getButtonTitle2() {
	return buttonTitle2;
    }

    public void setButtonTitle2(String buttonTitle2) {
	this.buttonTitle2 = buttonTitle2;
    }

    public String getCheck1() {
	return check1;
    }

    public void setCheck1(String check1) {
	this.check1 = check1;
    }

    public String getCheck2() {
	return check2;
    }

    public void setCheck2(String check2) {
	this.check2 = check2;
    }

    public String getVi() {
	return vi;
    }

    public void setVi(String vi) {
	this.vi = vi;
    }

    public static class OrderMMP {

	private String title;
	private String value;
	private String isOut;
	private String color;

	public String getTitle() {
	    return title;
	}

	public void setTitle(String title) {
	    this.title = title;
	}

	public String getValue() {
	    return value;
	}

	public void setValue(String value) {
	    this.value = value;
	}

	public String getIsOut() {
	    return isOut;
	}

	public void setIsOut(String isOut) {
	    this.isOut = isOut;
	}

	public String getColor() {
	    return color;
	}

	public void setColor(String color) {
	    this.color = color;
	}

    }

}
