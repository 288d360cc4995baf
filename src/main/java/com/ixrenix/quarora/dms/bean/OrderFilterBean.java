package com.ixrenix.quarora.dms.bean;

/**
 * Filter of the purchase order list: order code, status and time range.
 */
public class OrderFilterBean {
    private String orderCode;
    private String orderStatus;
    private String searcharTime;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSearcharTime() {
        return searcharTime;
    }

    public void setSearcharTime(String searcharTime) {
        this.searcharTime = searcharTime;
    }

}
