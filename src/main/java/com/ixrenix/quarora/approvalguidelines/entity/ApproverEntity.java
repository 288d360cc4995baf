/*
 * Carries one approver row between ApproversDBHelper and its callers: save reads node, name,
 * mobile and user number from it, and the queries fill its fields from a table row. The sort
 * letter has no column of its own; the ordered and filtered queries derive it from the first
 * character of the stored spelling each time they read.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

public class ApproverEntity {

    private String node;
    private String userName;
    private String mobile;
    private String userNumber;
    private String pinying;
    /** 审核人员状态 */
    private String status;

    private String sortLetters;  //显示数据拼音的首字母

    public String getNode() {
        return node;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPinYing() {
        return pinying;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setPinYing(String pinying) {
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
