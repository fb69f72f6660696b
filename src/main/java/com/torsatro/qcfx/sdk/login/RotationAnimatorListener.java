/*
 * Turns integer animator steps into a stepped rotation of the loading icon, one stepCount-th of a
 * full turn per step.
 */
package com.torsatro.qcfx.sdk.login;

import android.animation.ValueAnimator;
import android.view.View;

import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;

public class RotationAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int stepCount;
    public final View view;
    public RotationAnimatorListener(AutoLoginFragment fragment, int stepCount, View loadingIcon) {
        this.stepCount = stepCount;
        this.view = loadingIcon;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values or this cast fails; with stepCount 12, step 3
        // gives 360 / 12 * 3 = 90 degrees.
        int step = (int) valueAnimator.getAnimatedValue();
        float rotation = 360f / stepCount * step;
        view.setRotation(rotation);
    }
}
