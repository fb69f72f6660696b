/*
 * Whenever the system UI flags return to SYSTEM_UI_FLAG_VISIBLE, meaning the bars reappeared, this
 * reapplies full-screen mode to the stored view through ApiClient.
 */
package com.torsatro.qcfx.sdk.util;

import android.view.View;

import com.torsatro.qcfx.sdk.api2.ApiClient;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public final View view;

    public SystemUiVisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            ApiClient.setFullScreen(view);
        }
    }
}
