/*
 * Request body for a paged approver lookup, serialized by Gson under the key in each annotation:
 * page number and size, role id, sales area id, a user strategy and a user name. Fill it through
 * the setters before sending.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;

public class ApproverParamBody {

    /**
     * The page fields are primitives, so an unset value goes out as 0 rather than being left out.
     */
    @SerializedName("pageno")
    private int mPageno;
    @SerializedName("pagesize")
    private int mPagesize;
    @SerializedName("roleId")
    private String mRoleId;
    @SerializedName("saleareaId")
    private String mSaleareaId;
    @SerializedName("userStrategy")
    private UserStrategy mUserStrategy;
    @SerializedName("username")
    private String mUsername;

    public int getPageno() {
        return mPageno;
    }

    public void setPageno(int pageno) {
        mPageno = pageno;
    }

    public int getPagesize() {
        return mPagesize;
    }

    public void setPagesize(int pagesize) {
        mPagesize = pagesize;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getSaleareaId() {
        return mSaleareaId;
    }

    public void setSaleareaId(String saleareaId) {
        mSaleareaId = saleareaId;
    }

    public UserStrategy getUserStrategy() {
        return mUserStrategy;
    }

    public void setUserStrategy(UserStrategy userStrategy) {
        mUserStrategy = userStrategy;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

}
