/*
 * Holds the outcome of one order submission: its order code, a result message and a success flag,
 * each set and read through plain accessors.
 */
package com.ixrenix.quarora.dms.bean;

public class OrderCommitResultBean {
    private String OrderCode;  ///订单code
    private String resultMsg;  //结果描述
    private boolean isSuccessed; // 提交结果

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        // The field name starts with a capital letter, so it differs from the parameter and needs
        // no "this.".
        OrderCode = orderCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public void setIsSuccessed(boolean isSuccessed) {
        this.isSuccessed = isSuccessed;
    }
}
