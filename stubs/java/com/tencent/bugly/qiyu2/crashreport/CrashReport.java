/*
 * Stand-in for Bugly's CrashReport (vendor crash-reporting SDK, relocated build; not rebuilt). It keeps the
 * app id, channel and version it was started with, and uploads nothing.
 */
package com.tencent.bugly.qiyu2.crashreport;

import android.content.Context;

public class CrashReport {

    public static volatile String appId;
    public static volatile UserStrategy strategy;

    /**
     * The context and the debug flag are ignored in this stub, unlike Bugly, where the debug flag
     * turns on its debug mode.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }

    public static class UserStrategy {
        public String appChannel;
        public String appVersion;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }
}
