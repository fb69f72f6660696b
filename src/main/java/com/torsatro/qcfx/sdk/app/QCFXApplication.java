/*
 * Hands the application context to the SdkLogic singleton at process start. It then runs that
 * singleton's config, channel and domain loading, and initialises PreferenceHelper last. The
 * context is assigned before any of those calls run.
 */
package com.torsatro.qcfx.sdk.app;

import android.app.Application;
import android.util.Log;

import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;

public class QCFXApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkLogic.getInstance().appContext = this;
        SdkLogic.getInstance().loadConfigs();

        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        Log.d("QCFX_LOG", "当前SDK版本：1.0.7_20240523");
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");


        SdkLogic.getInstance().initChannel(this);
        SdkLogic.getInstance().loadDomains();

        PreferenceHelper.init(this);
    }
}
