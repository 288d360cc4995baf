/*
 * Serializable holder for an enterprise name and number, an account number, and a version name and
 * code. Each field has a plain getter and setter that stores or returns it without checks.
 */
package com.quavenia.ui.model;

import java.io.Serializable;

/**
 * 用户帐号信息
 */
public class UserInfo implements Serializable {

    private String enterpriseName;

    private int enterpriseNumber;

    private int eAccount;

    private String versionName;

    /**
     * Kept as a String while the enterprise and account numbers are ints, so the setter accepts
     * any text.
     */
    private String versionCode;

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public int getEnterpriseNumber() {
        return enterpriseNumber;
    }

    public void setEnterpriseNumber(int enterpriseNumber) {
        this.enterpriseNumber = enterpriseNumber;
    }

    public int geteAccount() {
        return eAccount;
    }

    public void seteAccount(int eAccount) {
        this.eAccount = eAccount;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
