/*
 * params is created once and shared: attach hands it to the window manager and WindowPosition
 * rewrites its x and y, so the position survives a detach and reattach. A non-null windowManager
 * marks the view as shown. attach needs an activity whose window is already attached, because the
 * panel takes that window's token.
 */
package com.quatetra.sdk.floating;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 以应用内子窗口（TYPE_APPLICATION_PANEL）显示悬浮按钮。窗口与按钮同大，按钮的移动改为移动窗口：
 * 它给 FloatingView 换上以窗口坐标工作的 PositionCallback。
 */
public class FloatingManager {

    private final FloatingView floatingView;
    private final WindowManager.LayoutParams params;
    private Activity activity;
    private WindowManager windowManager;

    public FloatingManager(Activity activity, FloatingView floatingView) {
        this.floatingView = floatingView;
        this.activity = activity;
        // Not focusable, so key input stays with the activity; not touch modal, so touches outside
        // the small window reach the windows behind it.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes params.x and params.y plain offsets from the top-left corner of
        // the activity window.
        params.gravity = Gravity.START | Gravity.TOP;
        floatingView.setViewPropertyListener(new WindowPosition());
    }

    /**
     * 挂到 activity 的窗口上；已挂着时先取下.
     */
    public void attach(Activity activity) {
        detach();
        this.activity = activity;
        if (floatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
        params.token = activity.getWindow().getDecorView().getWindowToken();
        windowManager = activity.getWindowManager();
        windowManager.addView(floatingView, params);
    }

    public void detach() {
        if (windowManager != null) {
            windowManager.removeViewImmediate(floatingView);
            windowManager = null;
        }
    }

    private class WindowPosition implements FloatingView.PositionCallback {
        /**
         * getPosition and getBounds return these same arrays on every call and overwrite them, so
         * a caller must copy any values it wants to keep.
         */
        private final float[] position = new float[2];
        private final float[] bounds = new float[2];

        @Override
        public void snapToCurrent() {
            // Re-clamps the current position, for example after the window has shrunk.
            moveTo(params.x, params.y);
        }

        @Override
        public void moveTo(float x, float y) {
            float[] b = getBounds();
            // Kept inside the activity window, left/top winning when it is smaller than the button.
            params.x = (int) Math.max(0, Math.min(x, b[0] - floatingView.getWidth()));
            // Example: a decor 1080 wide and a button 150 wide turn x 1000 into 930; before layout
            // the decor width is 0, so the clamp yields 0.
            params.y = (int) Math.max(0, Math.min(y, b[1] - floatingView.getHeight()));
            floatingView.setTranslationX(0);
            // The window carries the position, so any leftover translation is cleared to draw the
            // button at the window's origin.
            floatingView.setTranslationY(0);
            if (windowManager != null) {
                windowManager.updateViewLayout(floatingView, params);
            }
        }

        @Override
        public void onReleased() {
        }

        @Override
        public float[] getBounds() {
            View decor = activity.getWindow().getDecorView();
            bounds[0] = decor.getWidth();
            bounds[1] = decor.getHeight();
            return bounds;
        }

        @Override
        public float[] getPosition() {
            position[0] = params.x;
            position[1] = params.y;
            return position;
        }
    }
}
