/*
 * Stand-in for the Kuaishou ad monitor SDK's entry point (vendor ad-attribution SDK; not rebuilt). It keeps
 * its config and session state and records what is reported in KsMonitor.events; nothing is uploaded.
 */
package com.quatetra.sdk.ksmonitor;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KsMonitor {

    public static volatile SdkConfig2 config;
    public static volatile boolean resumed;
    /** e.g. "start", "payment:6.48", oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void initWithConfig(SdkConfig2 sdkConfig) {
        config = sdkConfig;
    }

    public static void pauseMonitor(Activity activity) {
        resumed = false;
    }

    public static void resumeMonitor(Activity activity) {
        resumed = true;
    }

    public static void startSession() {
        record("session");
    }

    public static void enableDataCollection() {
    }

    public static void setLogEnabled() {
    }

    public static void startUpload() {
    }

    public static void flushCache() {
    }

    public static void syncConfig() {
    }

    public static void enableCrashReport() {
    }

    public static void startHeartbeat() {
    }

    public static void release() {
    }

    public static void refresh() {
    }

    public static void finish() {
    }

    public static void start() {
        record("start");
    }

    public static void reportPayment(double amount) {
        record("payment:" + amount);
    }

    private static void record(String event) {
        if (config != null) {
            events.add(event);
        }
    }
}
