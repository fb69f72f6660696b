/*
 * Public entry points of the feedback module. active sends one activation report per process;
 * feedback sends one report per call. Each report runs on its own new thread with the stored uid
 * and an empty IMEI. getAdUID returns the uid the server assigned, or null before one arrives.
 */
package com.bytedance.ad.sdk.mediation.leopard;

import android.content.Context;

public class LeopardFeedback {
    /**
     * Set before the thread starts, so a failed activation is not retried while the process lives.
     */
    public static boolean mHasActivated = false;
    public static void active(Context context) {
        if (mHasActivated) {
            return;
        }
        mHasActivated = true;
        String uid = CommonUtil.getUID(context);
        String packageName = context.getApplicationInfo().packageName;
        // A null property is what makes FeedbackRnnable send an activation report.
        FeedbackRnnable runnable = new FeedbackRnnable(context, uid, "", packageName, null);
        new Thread(runnable).start();
    }

    public static void feedback(Context context, FeedbackProperty property) {
        String uid = CommonUtil.getUID(context);
        String packageName = context.getApplicationInfo().packageName;
        new Thread(new FeedbackRnnable(context, uid, "", packageName, property)).start();
    }

    public static String getAdUID(Context context) {
        return CommonUtil.getUID(context);
    }
}
