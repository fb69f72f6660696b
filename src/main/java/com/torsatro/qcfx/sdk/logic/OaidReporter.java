package com.torsatro.qcfx.sdk.logic;

import android.content.Context;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * OAID acquisition callback. Continues the data report with the IMEI, the
 * fetched OAID (empty when the lookup fails) and the Android ID.
 */
public class OaidReporter implements IGetter {

    public final SdkLogic session;
    public final Context context;

    public OaidReporter(SdkLogic session, Context context) {
        this.session = session;
        this.context = context;
    }

    /**
     * Both outcomes continue the same report, so the data report goes ahead even when no OAID can
     * be obtained.
     */
    @Override
    public void onOAIDGetComplete(String oaid) {
        Log.d("GameSdkLogic", "sdkDataReport: oaid == " + oaid);
        SdkLogic.reportDevice(session, context, DeviceIdentifier.getIMEI(context), oaid, DeviceID.getAndroidID(context));
    }

    @Override
    public void onOAIDGetError(Exception exception) {
        Log.d("GameSdkLogic", "sdkDataReport: oaid == null");
        // On error the OAID is passed as an empty string, while the IMEI and Android ID are still
        // read.
        SdkLogic.reportDevice(session, context, DeviceIdentifier.getIMEI(context), "", DeviceID.getAndroidID(context));
    }
}
