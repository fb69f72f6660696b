/*
 * Callbacks for Android activity lifecycle, result, new-intent, permission and back-press events,
 * each given the activity involved. Channel implements every one, and most of its versions only
 * record that activity.
 */
package com.quatetra.common.internal;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity生命周期
 */
@SuppressWarnings("unused")
public interface ActivityLifecycle {

    void onBackPressed(Activity activity);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(Activity activity,
                                    int requestCode,
                                    String[] permissions,
                                    int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

}
