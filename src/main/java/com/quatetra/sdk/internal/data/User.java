/*
 * Holds the logged-in session and can be passed between components as a Parcelable; the parcel
 * constructor and writeToParcel must handle the same four values in the same order: id, token,
 * isNewUser, mobile.
 */
package com.quatetra.sdk.internal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 登录后的会话用户；新建的 User 的 userMiniId 为 0，表示未登录.
 */
public class User implements Parcelable {

    @SerializedName("user_id_mini")
    public Integer userMiniId = 0;
    public String token;
    /**
     * "1" 表示新注册的用户.
     */
    @SerializedName("is_new_user")
    public String isNewUser;
    public String mobile;

    public User() {
    }

    protected User(Parcel in) {
        userMiniId = in.readInt();
        token = in.readString();
        isNewUser = in.readString();
        mobile = in.readString();
    }

    public Integer getUserMiniId() {
        return userMiniId;
    }

    public String getToken() {
        return token;
    }

    public String getIs_new_user() {
        return isNewUser;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as 0, so after a parcel round trip it reads back as the logged-out
        // value 0.
        dest.writeInt(userMiniId == null ? 0 : userMiniId);
        dest.writeString(token);
        dest.writeString(isNewUser);
        dest.writeString(mobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a User from a parcel through this field.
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
}
