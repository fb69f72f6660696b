package com.quatetra.sdk;

import android.app.Application;

/**
 * Adds nothing beyond Application; onCreate only calls the base method.
 */
public class QiyuApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
