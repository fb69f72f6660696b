/*
 * Counts down whole seconds on a TextView, such as a send-code button. onTick disables the view
 * and shows the remaining seconds; onFinish re-enables it and restores the text and size captured
 * in setTextView. The view is held weakly and is updated only while attached to a window, so the
 * timer does not keep the view from being collected.
 */
package com.quatetra.common.util;

import android.os.CountDownTimer;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class CaptchaCountdownTimer extends CountDownTimer {
    private long mMillisUntilFinished;
    private WeakReference<TextView> mRef;
    private CharSequence mInitialText;
    private Float mInitialTextSize;
    private Float mCountdownTextSize;
    private boolean mIsRunning;

    public CaptchaCountdownTimer(long seconds) {
        // Ticks every second; for example, 60 gives a 60000 ms countdown.
        super(seconds * 1000L, 1000L);
    }

    private TextView getTextView() {
        if (null == mRef) return null;
        TextView textView = mRef.get();
        if (null == textView) return null;
        if (!textView.isAttachedToWindow()) return null;
        return textView;
    }

    private void updateText() {
        TextView textView = getTextView();
        if (null == textView) return;
        if (mIsRunning) {
            // Rounds instead of truncating; for example, a tick at 59987 ms shows 60s.
            int second = Math.round(mMillisUntilFinished / 1000f);
            textView.setEnabled(false);
            // A fixed locale keeps the digits formatted the same whatever the device locale is.
            textView.setText(String.format(Locale.CHINA, "%ds", second));
            if (null != mCountdownTextSize) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountdownTextSize);
            }
        } else {
            textView.setEnabled(true);
            textView.setText(mInitialText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitialTextSize);
        }
    }

    @Override
    public void onFinish() {
        mIsRunning = false;
        updateText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mIsRunning = true;
        mMillisUntilFinished = millisUntilFinished;
        updateText();
    }

    /**
     * px
     */
    public void setCountdownTextSize(Float countdownTextSize) {
        mCountdownTextSize = countdownTextSize;
    }

    /**
     * Captures the view's current text and pixel size as the values restored on finish; the
     * updateText call brings a view attached mid-countdown up to date at once.
     */
    public void setTextView(TextView textView) {
        mRef = new WeakReference<>(textView);
        this.mInitialText = textView.getText();
        this.mInitialTextSize = textView.getTextSize();
        updateText();
    }
}
