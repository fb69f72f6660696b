/*
 * Base for alert dialogs whose content layout is looked up by name when the dialog is created.
 * Subclasses supply the name through getLayoutName, and onCreate styles the window before setting
 * that layout. Dim amount and cutout behaviour are read only in onCreate, so they must be set
 * before the dialog is first shown.
 */
package com.quatetra.sdk.base;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quatetra.common.util.ResourceUtils;

public abstract class BaseAlertDialog extends AlertDialog {

    public float dimAmount = 0.3f;
    public boolean extendIntoCutout = true;

    public BaseAlertDialog(Context context) {
        super(context);
    }

    public abstract String getLayoutName();

    /**
     * Clamps into 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
     */
    public void setDimAmount(float dimAmount) {
        if (dimAmount <= 0) {
            dimAmount = 0;
        } else if (dimAmount >= 1f) {
            dimAmount = 1f;
        }
        this.dimAmount = dimAmount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // On Android P and above, lets the window draw into the display cutout along the short
        // edges, with a translucent status bar.
        if (extendIntoCutout) {
            // 沉浸式状态适配全面屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // Writing the public field directly skips the clamping in setDimAmount, so only in-range
        // values reach the window.
        if (dimAmount >= 0f && dimAmount <=1f) {
            window.setDimAmount(dimAmount);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceUtils.getLayout(getContext(), getLayoutName()));
    }
}
