/*
 * Mutable holder of SDK settings with public fields, each with a plain getter and setter, so
 * callers can also write the fields directly. Defaults: Bugly enabled, permission requests not
 * delayed, the window-manager floating view on, and policyMode 0. The key strings and versionCode
 * stay null until they are set.
 */
package com.quatetra.sdk;

public class SdkConfig {
    public String appId;
    public String appKey;
    public String authInfo;
    public String serverKey;
    /**
     * Boxed Integer, so it stays null unless set; unboxing it into an int while unset throws
     * NullPointerException.
     */
    public Integer versionCode;
    /**
     * The field itself carries the "is" prefix; the setter below assigns to it without a this
     * qualifier.
     */
    public boolean isQiyuSdkBuglyEnabled =true;
    public boolean delayRequestPermissions = false;

    public boolean useWindowManagerFloatingView = true;

    public int  policyMode = 0;

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getAuthInfo() {
        return this.authInfo;
    }

    public int getPolicyMode() {
        return policyMode;
    }

    public String getServerKey() {
        return this.serverKey;
    }

    /**
     * Returns null when never set, not zero.
     */
    public Integer getVersionCode() {
        return versionCode;
    }

    public boolean isDelayRequestPermissions() {
        return delayRequestPermissions;
    }

    public boolean isQiyuSdkBuglyEnabled() {
        return isQiyuSdkBuglyEnabled;
    }

    public boolean isUseWindowManagerFloatingView() {
        return useWindowManagerFloatingView;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public void setDelayRequestPermissions(boolean delayRequestPermissions) {
        this.delayRequestPermissions = delayRequestPermissions;
    }

    public void setPolicyMode(int policyMode) {
        this.policyMode = policyMode;
    }

    public void setQiyuSdkBuglyEnabled(boolean qiyuSdkBuglyEnabled) {
        isQiyuSdkBuglyEnabled = qiyuSdkBuglyEnabled;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public void setUseWindowManagerFloatingView(boolean useWindowManagerFloatingView) {
        this.useWindowManagerFloatingView = useWindowManagerFloatingView;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }
}
