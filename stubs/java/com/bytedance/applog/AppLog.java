/*
 * Stand-in for ByteDance AppLog (vendor analytics SDK; not rebuilt). init keeps the config and logs through
 * its logger; nothing is uploaded. GameReportHelper records its events in AppLog.events.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    public static volatile InitConfig config;
    public static volatile boolean encryptAndCompress;
    /** Events reported after init, e.g. "register:phone:true", oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void setEncryptAndCompress(boolean enabled) {
        encryptAndCompress = enabled;
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        if (initConfig.logger != null) {
            initConfig.logger.log("AppLog init appId=" + initConfig.appId + " channel=" + initConfig.channel, null);
        }
    }
}
