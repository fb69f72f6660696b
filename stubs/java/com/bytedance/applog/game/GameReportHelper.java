/*
 * Stand-in for ByteDance AppLog's GameReportHelper (vendor analytics SDK; not rebuilt): events go to
 * AppLog.events once AppLog is initialised.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        record("register:" + method + ":" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        // Only id, amount and success are recorded; type, name, num, channel and currency are
        // dropped.
        record("purchase:" + id + ":" + amount + ":" + success);
    }

    private static void record(String event) {
        if (AppLog.config != null) {
            AppLog.events.add(event);
        }
    }
}
