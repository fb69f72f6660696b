/*
 * Builds one JSON report and posts it to the feedback endpoint on the thread that runs it. A null
 * property makes an activation report with isactive 1; otherwise an ad-event report with isactive
 * 0, the property fields and the client time. Up to three attempts are made, 10 seconds apart. On
 * success it stores the uid from the reply if none was known.
 */
package com.bytedance.ad.sdk.mediation.leopard;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRnnable implements Runnable {

    public static final String TAG = "FeedbackRnnable";
    public final Context mContext;
    public final String mUID;
    public final String mIMEI;
    public final String mPackageName;
    public final FeedbackProperty mProperty;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public FeedbackRnnable(Context context, String UID, String IMEI, String packageName, FeedbackProperty property) {
        mContext = context;
        mUID = UID;
        mIMEI = IMEI;
        mPackageName = packageName;
        mProperty = property;
    }

    @Override
    public void run() {
        Log.d(TAG, "LeopardFeedback_currentThread=" + Thread.currentThread().getName());
        JSONObject report = new JSONObject();
        try {
            report.put("uid", mUID);
            report.put("imei", mIMEI);
            report.put("packagename", mPackageName);
            // The OS API level, not the host app's version.
            report.put("versioncode", Build.VERSION.SDK_INT);
            if (mProperty != null) {
                report.put("isactive", 0);
                report.put("adunitid", mProperty.getAdUnitId());
                report.put("isvertical", mProperty.getIsVertical());
                report.put("adnetworkplatformid", mProperty.getAdNetworkPlatformId());
                report.put("adnetworkritid", mProperty.getAdNetworkRitId());
                report.put("preecpm", mProperty.getPreEcpm());
                Date date = new Date();
                // Device local time with the default time zone, formatted as year-month-day and
                // 24-hour time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                report.put("clienttime", simpleDateFormat.format(date));
            } else {
                report.put("isactive", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A successful reply breaks out before the sleep. Each failed attempt, including the
        // third, is followed by a 10-second wait, so a run that fails every time lasts at least 30
        // seconds.
        for (int i = 0; i < 3; ++i) {
            try {
                String postData = report.toString();
                Log.d(TAG, "LeopardFeedback_request=" + postData);
                StringBuilder result = new StringBuilder();
                int rspCode = HttpUtil.openHttpConnection("https://api.example/leopard/feedback.jsp", postData, result);
                String response = result.toString().trim();
                Log.d(TAG, "LeopardFeedback_result=" + response);

                // On any non-200 code HttpUtil leaves result empty, so this parse throws and the
                // attempt counts as a failure.
                JSONObject reply = new JSONObject(response);
                if (rspCode == 200 && reply.getString("result").equals("ok")) {
                    // The server's uid is adopted only when none was known; an existing uid is
                    // never overwritten.
                    if ((mUID == null || mUID.equals("")) && !reply.isNull("uid")) {
                        String uid = reply.getString("uid");
                        CommonUtil.setUID(mContext, uid);
                    }
                    break;
                }

            } catch (Exception e) {
            }
            try {
                // An interrupt is printed and the loop goes on; the thread's interrupt status is
                // cleared by the catch.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
