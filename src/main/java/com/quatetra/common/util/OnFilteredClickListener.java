/*
 * Click listener that passes a click to onFilteredClick only when TouchUtils.isDoubleClick returns
 * false. It uses the no-argument check by default, or the per-view check with a minimum interval
 * when one was given.
 */
package com.quatetra.common.util;

import android.view.View;

public abstract class OnFilteredClickListener implements View.OnClickListener {
    /**
     * Null selects the no-argument isDoubleClick check.
     */
    private final Long mMinClickInterval;

    public OnFilteredClickListener() {
        mMinClickInterval = null;
    }

    public OnFilteredClickListener(long minClickInterval) {
        mMinClickInterval = minClickInterval;
    }

    @Override
    public final void onClick(View v) {
        // && binds tighter than ||, so exactly one check runs, depending on whether an interval
        // was set.
        if (null == mMinClickInterval && !TouchUtils.isDoubleClick()
                || null != mMinClickInterval && !TouchUtils.isDoubleClick(v, mMinClickInterval)) {
            onFilteredClick(v);
        }
    }

    public abstract void onFilteredClick(View v);
}
