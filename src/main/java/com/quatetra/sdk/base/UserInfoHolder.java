/*
 * Holds the current UserInfo for callers to read and replace; the two permission callbacks are
 * empty hooks a subclass may override.
 */
package com.quatetra.sdk.base;

import com.quatetra.sdk.self.data.UserInfo;

public class UserInfoHolder {

    public UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void onPhoneStatePermissionChanged(Boolean granted) {}

    public void onStoragePermissionChanged(Boolean granted) {}
}
