/*
 * Launcher-style splash screen that goes full screen, loads the SDK config and shows the SDK's
 * splash. When the splash finishes it either forwards straight on (a third-party channel is
 * present) or first runs the SDK permission flow. In both cases it then opens the activity whose
 * class name is stored in manifest meta-data under "Qy2SplashForwardActivity" and finishes itself.
 */
package com.quatetra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quatetra.common.internal.Channel;
import com.quatetra.sdk.base.FlowManager;
import com.quatetra.sdk.core.QiyuSdkImpl;

public class QiyuSplashActivity extends Activity {

    private void startGameActivity() {
        try {
            // GET_META_DATA is required, or appInfo.metaData is not filled in from the manifest.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            String main = String.valueOf(appInfo.metaData.get("Qy2SplashForwardActivity"));
            if (!TextUtils.isEmpty(main)) {
                // The meta-data value must be a fully qualified class name that can be loaded; a
                // bad name lands in the catch below.
                Class<?> aClass = Class.forName(main);
                Intent intent = new Intent(this, aClass);
                startActivity(intent);
                return;
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the lookup or class load fails or the value is empty; callers still call
        // finish() afterwards, so only this message remains.
        Toast.makeText(QiyuSplashActivity.this, "未配置 Qy2SplashForwardActivity", Toast.LENGTH_LONG).show();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before any content is attached, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        QiyuSdkImpl.getInstance().initConfig(this);


        QiyuSdkImpl.getInstance().showSplash(this, new Channel.OnSplashFinishListener() {

            public void onFinish() {
                if (QiyuSdkImpl.getInstance().hasThirdPartyChannel()) {
                    startGameActivity();
                    finish();
                } else {
                    // Forwarding waits for the permission flow's callback, so the game activity
                    // never starts while the flow is still open.
                    FlowManager.getInstance().startPermissionFlow(QiyuSplashActivity.this, false, new FlowManager.BaseFlow.FinishCallback() {

                        public void OnFinish() {
                            startGameActivity();
                            finish();
                        }
                    });
                }
            }

        });
    }
}
