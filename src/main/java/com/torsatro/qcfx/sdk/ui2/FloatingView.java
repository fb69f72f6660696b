/*
 * Process-wide floating icon whose activity, window manager, layout params and views are filled in
 * from outside before use. show attaches rootView to the game activity's window and hide removes
 * it, and the showing flag makes repeated calls do nothing. TouchListener moves the window while
 * the icon is dragged and snaps it to the nearer side edge on release.
 */
package com.torsatro.qcfx.sdk.ui2;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮图标：挂在游戏界面的窗口上，可拖动，松手后贴到最近的左右边缘；点击由 rootView 的点击监听处理。
 * 视图与窗口参数由 SdkLogic.sdkInit 创建。
 */
public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();

    public Activity activity;
    public int screenWidth, screenHeight;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;
    public ImageView halfIconView, iconView;
    public boolean showing;

    public static FloatingView getInstance() {
        return INSTANCE;
    }

    public void show() {
        if (showing || rootView == null) {
            return;
        }
        // The window token comes from the activity's decor view, so show only works once that view
        // is attached to a window.
        layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        windowManager.addView(rootView, layoutParams);
        showing = true;
    }

    public void hide() {
        if (!showing) {
            return;
        }
        windowManager.removeViewImmediate(rootView);
        showing = false;
    }

    /** 悬浮图标的点击回调（点击时打开悬浮菜单） */
    public interface FloatingCallback {
    }

    /** 拖动：移动超过 10 像素算拖动并吃掉这次触摸，否则交给点击 */
    public class TouchListener implements View.OnTouchListener {
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    dragging = false;
                    // Returning false on down leaves the gesture available to the click listener.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    // Worked case: a move of 6 px right and 8 px down still counts as a possible
                    // click; once either axis reaches 10 px, dragging stays on until the next
                    // ACTION_DOWN.
                    if (!dragging && Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                        return false;
                    }
                    dragging = true;
                    // Offsets are applied to where the drag began, and the int cast drops
                    // fractional pixels.
                    layoutParams.x = startX + (int) dx;
                    layoutParams.y = startY + (int) dy;
                    if (showing) {
                        windowManager.updateViewLayout(rootView, layoutParams);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        return false;
                    }
                    // Snaps by the view's centre: with screenWidth 1080 and a 100 px view, x 400
                    // gives centre 450 < 540 and goes to 0, while x 600 goes to 980; y is kept.
                    layoutParams.x = layoutParams.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                    if (showing) {
                        windowManager.updateViewLayout(rootView, layoutParams);
                    }
                    return true;
                default:
                    return dragging;
            }
        }
    }
}
