package com.quatetra.sdk;

import android.app.Application;

/**
 * Installs the SDK's CrashHandler for the process.
 */
public class QiyuApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new CrashHandler(this);
    }
}
