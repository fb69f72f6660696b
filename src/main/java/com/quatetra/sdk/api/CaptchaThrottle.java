/*
 * Limits verification-code sends with a five-minute window kept in QiyuPrefs. recordCaptchaSend
 * stamps the current time and increments the count, so each send restarts the window.
 * getCaptchaWaitMinutes returns -1 to allow a send, or the whole minutes still to wait.
 */
package com.quatetra.sdk.api;

import android.content.Context;

import com.quatetra.sdk.self.data.QiyuPrefs;

public class CaptchaThrottle {

    public static void recordCaptchaSend(Context context) {
        QiyuPrefs.setCaptchaSendTime(context, System.currentTimeMillis());
        int count = QiyuPrefs.getCaptchaSendCount(context);
        QiyuPrefs.setCaptchaSendCount(context, count + 1);
    }

    /**
     * 1：检查上次发送时间，如果超过5分钟，重置发送次数，允许再次发送验证码
     * 2：检查发送次数，如果未超过5次，允许发送验证码
     * 3：提示剩余的等待分钟数
     */
    public static int getCaptchaWaitMinutes(Context context) {
        long lastTime = QiyuPrefs.getCaptchaSendTime(context);
        long diffTime = System.currentTimeMillis() - lastTime;

        if (diffTime > 5 * 60 * 1000L) { // 5分钟
            QiyuPrefs.setCaptchaSendCount(context, 0);
            return -1;
        }

        int count = QiyuPrefs.getCaptchaSendCount(context);
        if (count < 5) {
            return -1;
        }

        // Rounds up to whole minutes. For example, 90,000 ms since the last send gives (300,000 −
        // 90,000) / 60,000 = 3, plus 1 = 4.
        long waitTime = (5 * 60 * 1000L - diffTime) / (60 * 1000) + 1;
        return (int) waitTime;
    }

}
