/*
 * Holds a user's role and sale-area selection, type and user as strings, filled from JSON by Gson
 * through the SerializedName keys and passed between Android components as a Parcelable. The
 * parcel constructor and writeToParcel move all six fields in one fixed order, and CREATOR lets
 * Android rebuild single instances and arrays from a parcel.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserStrategy implements Parcelable{
    @SerializedName("roleIds")
    private String mRoleIds;
    @SerializedName("roleNames")
    private String mRoleNames;
    @SerializedName("saleareaIds")
    private String mSaleareaIds;
    @SerializedName("saleareaNames")
    private String mSaleareaNames;
    @SerializedName("type")
    private String mType;
    @SerializedName("user")
    private String mUser;

    public UserStrategy(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts values into the wrong fields, so swapping the first two reads would put
     * role names into mRoleIds.
     */
    protected UserStrategy(Parcel in) {
        mRoleIds = in.readString();
        mRoleNames = in.readString();
        mSaleareaIds = in.readString();
        mSaleareaNames = in.readString();
        mType = in.readString();
        mUser = in.readString();
    }

    public static final Creator<UserStrategy> CREATOR = new Creator<UserStrategy>() {
        @Override
        public UserStrategy createFromParcel(Parcel in) {
            return new UserStrategy(in);
        }

        @Override
        public UserStrategy[] newArray(int size) {
            return new UserStrategy[size];
        }
    };

    public String getRoleIds() {
        return mRoleIds;
    }

    public void setRoleIds(String roleIds) {
        mRoleIds = roleIds;
    }

    public String getRoleNames() {
        return mRoleNames;
    }

    public void setRoleNames(String roleNames) {
        mRoleNames = roleNames;
    }

    public String getSaleareaIds() {
        return mSaleareaIds;
    }

    public void setSaleareaIds(String saleareaIds) {
        mSaleareaIds = saleareaIds;
    }

    public String getSaleareaNames() {
        return mSaleareaNames;
    }

    public void setSaleareaNames(String saleareaNames) {
        mSaleareaNames = saleareaNames;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getUser() {
        return mUser;
    }

    public void setUser(String user) {
        mUser = user;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors travel in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must stay identical to the read order in the parcel constructor.
        dest.writeString(mRoleIds);
        dest.writeString(mRoleNames);
        dest.writeString(mSaleareaIds);
        dest.writeString(mSaleareaNames);
        dest.writeString(mType);
        dest.writeString(mUser);
    }
}
