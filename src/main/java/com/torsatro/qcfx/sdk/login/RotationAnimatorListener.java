package com.torsatro.qcfx.sdk.login;

import android.animation.ValueAnimator;
import android.view.View;

import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;

public class RotationAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int duration;
    public final View view;
    public RotationAnimatorListener(AutoLoginFragment fragment, int duration, View loadingIcon) {
        this.duration = duration;
        this.view = loadingIcon;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int currentAngle = (int) valueAnimator.getAnimatedValue();
        float rotation = 360f / (float)duration * (float)currentAngle;
        view.setRotation(rotation);
    }
}
