/*
 * Plain carrier for one row of user_tb that can be passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle fields in the same
 * order and with the same types. Otherwise every later field shifts and is decoded into the wrong
 * member.
 */
package com.ixrenix.basedatabase.user;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    public int eAccount;
    public String account;
    public String password;
    public int enterpriseNumber;
    public String enterpriseName;
    public String userName;
    public String mobile;
    public String session;
    public String lastLoginDate;
    public String thisLoginDate;
    public int bkgLocationInterval;
    public String bkgLocationStartTime;
    public String bkgLocationEndTime;

    public User() {
    }

    /**
     * The order matches writeToParcel exactly, including account placed after mobile rather than
     * in declaration order. A new field must be appended in both places at the same position.
     */
    private User(Parcel in) {
        eAccount = in.readInt();
        password = in.readString();
        enterpriseNumber = in.readInt();
        enterpriseName = in.readString();
        userName = in.readString();
        mobile = in.readString();
        account = in.readString();
        session = in.readString();
        lastLoginDate = in.readString();
        thisLoginDate = in.readString();
        bkgLocationInterval = in.readInt();
        bkgLocationStartTime = in.readString();
        bkgLocationEndTime = in.readString();
    }

    /**
     * Android calls this creator to rebuild a User from a Parcel and to allocate typed arrays.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eAccount);
        dest.writeString(password);
        dest.writeInt(enterpriseNumber);
        dest.writeString(enterpriseName);
        dest.writeString(userName);
        dest.writeString(mobile);
        dest.writeString(account);
        dest.writeString(session);
        dest.writeString(lastLoginDate);
        dest.writeString(thisLoginDate);
        dest.writeInt(bkgLocationInterval);
        dest.writeString(bkgLocationStartTime);
        dest.writeString(bkgLocationEndTime);
    }
}
