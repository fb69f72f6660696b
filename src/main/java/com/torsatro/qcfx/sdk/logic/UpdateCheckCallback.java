/*
 * Chains an update check onto the device data report: only a successful report starts checkUpdate,
 * and its response is again observed on the main thread. The check observer is built from session
 * with false as its second argument, while the report observer uses the given loadingView and
 * showToast. A failure at either step is only logged. For example, installed versionCode 10 with
 * is_strong_update "2" and internal_version "12" shows the dialog.
 */
package com.torsatro.qcfx.sdk.logic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.data.entity.QcUpdateEntity;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.ui2.UpdateDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles the data report response. On success it checks for an update;
 * if the server marks it as a strong update ("2") and the installed
 * version code is older than the server's internal version, an
 * {@link UpdateDialog} is shown.
 */
public class UpdateCheckCallback extends BaseResultObserver<Object> {

    public final SdkLogic session;
    /**
     * Used for PackageManager lookups. The dialog itself is built on session.activity.
     */
    public final Context context;

    public UpdateCheckCallback(SdkLogic session, BaseView loadingView, boolean showToast, Context context) {
        super(loadingView, showToast);
        this.session = session;
        this.context = context;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        Log.d("GameSdkLogic", "sdkDataReport:  onSuccess: " + result.getData());
        try {
            // The try catches only exceptions thrown while building or subscribing to the request.
            // Errors during the request are delivered to the observer's callbacks instead.
            ApiClient.getService().checkUpdate("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseResultObserver<QcUpdateEntity>(session, false) {
                        @Override
                        public void onSuccess(BaseHttpResult<QcUpdateEntity> updateResult) {
                            // All three checks must pass. A null body or any is_strong_update
                            // other than "2" skips the version comparison without logging.
                            if (updateResult != null && updateResult.getData() != null
                                    && TextUtils.equals("2", updateResult.getData().getIs_strong_update())) {
                                try {
                                    PackageManager pm = context.getPackageManager();
                                    // Reads this app's own versionCode; flags 0 asks for no extra
                                    // package details.
                                    int currentVersionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
                                    Log.d("GameSdkLogic", "当前app版本：" + currentVersionCode);
                                    // internal_version is parsed as an int. A non-numeric value
                                    // throws NumberFormatException, which the catch below does not
                                    // handle.
                                    int serverBuildVersion = Integer.parseInt(updateResult.getData().getInternal_version());
                                    // Strictly older only: installed 12 against "12" shows
                                    // nothing.
                                    if (currentVersionCode < serverBuildVersion) {
                                        UpdateDialog dialog = new UpdateDialog(session.activity);
                                        // The anonymous DialogCallback overrides nothing here.
                                        dialog.callback = new UpdateDialog.DialogCallback() {
                                        };
                                        dialog.show();
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    // Reached only when this app's own package name is not found.
                                    // The stack trace is printed and no dialog shows.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String message, boolean isNetworkError) {
                            Log.d("GameSdkLogic", "checkUpdate:  onFailure: " + message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GameSdkLogic", "checkUpdate error");
        }
    }

    @Override
    public void onFailure(String message, boolean isNetworkError) {
        // A failed data report is only logged, and no update check is started.
        Log.d("GameSdkLogic", "sdkDataReport:  onFailure: " + message);
    }
}
