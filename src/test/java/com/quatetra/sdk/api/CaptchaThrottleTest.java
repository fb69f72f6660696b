/*
 * Checks CaptchaThrottle: five sends in a row each see -1, meaning no wait, and after the fifth
 * recorded send the wait is 5 minutes.
 */
package com.quatetra.sdk.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptchaThrottleTest {

    @Test
    public void fiveSendsInFiveMinutesMakeTheSixthWait() {
        Context context = RuntimeEnvironment.getApplication();
        // Each pass checks before it records, so the fifth check follows only four sends.
        for (int i = 0; i < 5; i++) {
            assertEquals(-1, CaptchaThrottle.getCaptchaWaitMinutes(context));
            CaptchaThrottle.recordCaptchaSend(context);
        }
        assertEquals(5, CaptchaThrottle.getCaptchaWaitMinutes(context));
    }
}
