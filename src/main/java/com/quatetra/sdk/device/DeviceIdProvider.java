/*
 * Reads device identifiers: the ANDROID_ID directly, and the OAID asynchronously through a bound
 * system service whose answer comes back through OaidListener.
 */
package com.quatetra.sdk.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;

import com.quatetra.sdk.msaid.MsaIdInterface;

public class DeviceIdProvider {

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes an empty string and is never returned as null.
        return id == null ? "" : id;
    }

    /**
     * 通过移动安全联盟（MSA）的系统服务取 OAID；设备没有该服务或不支持时回调 onOAIDGetError.
     */
    public static void requestOaid(Context context, final OaidListener listener) {
        Intent intent = new Intent("com.bun.msa.action.bindto.service");
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        final Context app = context.getApplicationContext();
        // Checking first means a device without the service gets onOAIDGetError at once, on the
        // calling thread, without any bind attempt.
        if (app.getPackageManager().resolveService(intent, 0) == null) {
            listener.onOAIDGetError(new IllegalStateException("OAID service not available"));
            return;
        }
        // Binding through the application context keeps the connection independent of the caller's
        // activity.
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    MsaIdInterface msa = MsaIdInterface.Stub.asInterface(service);
                    if (msa == null || !msa.isSupported()) {
                        throw new IllegalStateException("OAID not supported");
                    }
                    listener.onOAIDGetComplete(msa.getOaid());
                } catch (Exception e) {
                    // A null wrapper, an unsupported device and a failing remote call all end here
                    // as onOAIDGetError.
                    listener.onOAIDGetError(e);
                } finally {
                    // Unbinding after the first answer makes each bind yield one result, which
                    // leaves onServiceDisconnected with nothing to clean up.
                    app.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
