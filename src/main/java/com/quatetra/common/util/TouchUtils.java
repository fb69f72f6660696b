/*
 * Widens a view's touch target through its parent's TouchDelegate and filters repeated clicks by
 * time. Click filtering keeps its state in static fields: one global timestamp, plus a map of
 * per-object timestamps keyed by toString().
 */
package com.quatetra.common.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.HashMap;
import java.util.Map;

public class TouchUtils {

    private static final Map<String, Long> OBJ_LAST_CLICK_MAP = new HashMap<>();

    private static long sLastClickTimeMillis;

    /**
     * @param view 被扩展的对象
     * @param tc 设置可触摸区域的回调
     * */
    public static void expandTouchableArea(final View view, final TouchableAreaCallback tc) {
        // Posting delays the work until the view has been laid out, so getHitRect and the sizes
        // the callback reads are real. The hit rect is in parent coordinates, which is what
        // TouchDelegate expects. A parent holds a single delegate, so a later call for another
        // child of the same parent replaces this one.
        view.post(new Runnable() {
            @Override
            public void run() {
                // 必须要先获取到父容器
                final ViewGroup parentView;
                ViewParent viewParent = view.getParent();
                if (!(viewParent instanceof ViewGroup)) {
                    return;
                }
                parentView = (ViewGroup) viewParent;
                Rect touchableArea = new Rect();
                view.getHitRect(touchableArea);
                tc.setTouchableArea(touchableArea, view, parentView);
                TouchDelegate touchDelegate = new TouchDelegate(touchableArea, view);
                parentView.setTouchDelegate(touchDelegate);
            }
        });
    }

    public static boolean isDoubleClick() {
        // The timestamp is updated on every call, so taps that keep coming less than 200 ms apart
        // keep reporting double clicks.
        boolean res = System.currentTimeMillis() - sLastClickTimeMillis < 200L;
        sLastClickTimeMillis = System.currentTimeMillis();
        return res;
    }

    public static boolean isDoubleClick(Object obj, long interval) {
        String key = obj.toString();
        boolean isDouble = false;
        long now = System.currentTimeMillis();
        if (OBJ_LAST_CLICK_MAP.containsKey(key)) {
            long last = OBJ_LAST_CLICK_MAP.get(key);
            isDouble = now - last < interval;
        }
        // On a double click the stored time is kept, so the interval is measured from the last
        // accepted click. With an interval of 500, clicks at 0, 300 and 600 ms give false, true,
        // false.
        if (!isDouble) {
            OBJ_LAST_CLICK_MAP.put(key, now);
        }
        return isDouble;
    }

    public interface TouchableAreaCallback {

        /**
         * @param touchableArea 可触摸区域
         * @param view 被扩展的对象
         * @param parentView view 的父容器
         * */
        void setTouchableArea(Rect touchableArea, View view, ViewGroup parentView);
    }

    public static class SimpleTouchableAreaCallback implements TouchableAreaCallback {

        @Override
        public void setTouchableArea(Rect touchableArea, View view,
                ViewGroup parentView) {
            // Grows the rect by the view's smaller side on every edge. A 40×100 view gains 40 px
            // on each side, giving a 120×180 target.
            int expandRadius = Math.min(view.getWidth(), view.getHeight());
            // 分别向四个方向扩展
            touchableArea.left -= expandRadius;
            touchableArea.right += expandRadius;
            touchableArea.top -= expandRadius;
            touchableArea.bottom += expandRadius;
        }
    }
}
