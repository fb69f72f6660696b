/*
 * Describes an available update and crosses component boundaries as a Parcelable. Fields travel in
 * the order url, forcedUpdate, versionName, description, size, and both the parcel constructor and
 * writeToParcel must keep that order, or values land in the wrong fields.
 */
package com.quatetra.sdk.internal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 新版本信息.
 */
public class VersionInfo implements Parcelable {

    public String url;
    @SerializedName("forced_update")
    public boolean forcedUpdate;
    @SerializedName("version_name")
    public String versionName;
    public String description;
    /**
     * 安装包大小，如 "52.3MB".
     */
    public String size;

    public VersionInfo() {
    }

    protected VersionInfo(Parcel in) {
        url = in.readString();
        // forcedUpdate travels as an int, 1 or 0, and reading it back treats any nonzero value as
        // true.
        forcedUpdate = in.readInt() != 0;
        versionName = in.readString();
        description = in.readString();
        size = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(forcedUpdate ? 1 : 0);
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeString(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a VersionInfo from a parcel through this field; newArray sizes arrays for
     * parcelled lists.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
