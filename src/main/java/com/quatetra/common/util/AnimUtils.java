/*
 * Builds an endless animator that turns a view in fixed steps rather than smoothly, as for a
 * segmented progress spinner; the caller starts and cancels the returned animator.
 */
package com.quatetra.common.util;

import android.animation.ValueAnimator;
import android.view.View;

public class AnimUtils {

    /**
     * 旋转动画，匀速循环旋转
     *
     * @param view          动画视图
     * @param numSlices     旋转一周分成的份数
     * @param timePerSlice  旋转一周的时间/ms，各份平分
     */
    public static ValueAnimator newRotateProgressAnim(final View view, final int numSlices, int timePerSlice) {
        ValueAnimator animator = ValueAnimator.ofInt(0, numSlices);
        animator.setDuration(timePerSlice);
        // A null interpolator makes the animator linear, so the slices advance at an even rate.
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int slice = (Integer) animation.getAnimatedValue();
                // Example: with 12 slices each step is 30 degrees, and value 12 gives 360, the
                // same pose as 0 when the animation restarts.
                float degree = 360f / numSlices * slice;
                view.setRotation(degree);
            }
        });
        return animator;
    }
}
