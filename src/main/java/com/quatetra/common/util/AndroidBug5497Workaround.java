/*
 * Shrinks a view's layout height to the visible window area while a soft keyboard appears to cover
 * it, and restores the height afterwards. The constructor registers a global-layout listener on
 * the view, so every layout pass calls possiblyResizeChildOfContent. That method compares the
 * visible display frame height with a baseline height taken from the view. Callers create
 * instances only through assistActivity, which targets the first child of the activity's content
 * frame, or through assistView. The listener refers back to the instance, so the view tree
 * observer keeps the instance alive.
 */
package com.quatetra.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决键盘遮挡输入框的问题
 */
public class AndroidBug5497Workaround {
    private final View mRoot;
    /**
     * Changed in place; a new height takes effect only on the next requestLayout.
     */
    private final ViewGroup.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;
    /**
     * Null means a new baseline height is captured on the next layout pass; it is reset to null
     * whenever the keyboard is judged hidden.
     */
    private Integer mViewInitialHeight;

    private AndroidBug5497Workaround(View root) {
        mRoot = root;
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        mLayoutParams = mRoot.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        View target = content.getChildAt(0);
        assistView(target);
    }

    public static void assistView(View root) {
        new AndroidBug5497Workaround(root);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mRoot.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which leaves out the area the keyboard covers.
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {
        if (null == mViewInitialHeight) {
            mViewInitialHeight = mRoot.getHeight();
        }

        int usableHeightNow = computeUsableHeight();
        // Skips work when the visible height is unchanged, so the layout pass caused by
        // requestLayout below does not resize again.
        if (usableHeightNow != mUsableHeightPrevious) {
            int offset = mViewInitialHeight - usableHeightNow;
            // Example: baseline 2000 and usable 1200 give an offset of 800, which is more than
            // 500, so the height becomes 1200. Usable 1900 gives an offset of 100, so the height
            // goes back to 2000 and the baseline is cleared.
            if (offset > mViewInitialHeight / 4) {// keyboard probably just became visible
                mLayoutParams.height = mViewInitialHeight - offset;
            } else {// keyboard probably just became hidden
                mLayoutParams.height = mViewInitialHeight;
                mViewInitialHeight = null;
            }
            mRoot.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
