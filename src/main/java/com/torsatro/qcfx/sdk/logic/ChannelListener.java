/*
 * Sits between the channel SDK and the game, whose listener is session.callback. Init and login
 * results pass through the shared SdkLogic session, and this class sets its canLogin, loggedIn and
 * init-success state. A successful channel login reaches the game only after a server round trip,
 * with network work on the io scheduler and the observers on the main thread. Pay, exit and
 * role-report results go straight through. A channel logout reaches the game only if the session
 * had completed a login.
 */
package com.torsatro.qcfx.sdk.logic;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.JsonObject;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.data.entity.ChannelLoginEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.data.entity.UploadChannelRealNameEntity;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;
import com.torsatro.qcfx.sdk.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Forwards the channel SDK's {@link ChannelCallBackListener} callbacks to
 * the game's callback. Before forwarding, some methods do extra work:
 *   - on successful init, the OAID is fetched for the data report;
 *   - on successful channel login, the login is verified with the server,
 *     then user id and token are stored and either the login succeeds
 *     (real-name verified user), the channel's real-name info is uploaded
 *     (cert mode 1), or the certification dialog is shown.
 */
public class ChannelListener implements ChannelCallBackListener {

    /**
     * Shared SDK state. The activity, channel, game callback, init entity and the canLogin and
     * loggedIn flags used below are all reached through it.
     */
    public final SdkLogic session;

    public ChannelListener(SdkLogic session) {
        this.session = session;
    }

    @Override
    public void onInitResult(boolean isSuccess, String errorMessage) {
        Log.d("GameSdkLogic", "onChannelInitResult: " + errorMessage);
        if (isSuccess) {
            // Init success is recorded before the OAID lookup starts, so the flag is set even if
            // the lookup or the later report fails.
            SdkLogic.setInitSuccess(session, true);
            Activity activity = session.activity;
            Log.d("GameSdkLogic", "sdkDataReport: ");
            // The OAID lookup is asynchronous. OaidReporter continues the device report when it
            // ends, with an empty OAID on error.
            DeviceID.getOAID(activity, new OaidReporter(session, activity));
        }
        // The game hears the init result in both cases, and on success it does not wait for the
        // OAID report.
        session.callback.onInitResult(isSuccess, errorMessage);
    }

    @Override
    public void onLoginResult(final LoginResult loginResult) {
        Log.d("GameSdkLogic", "onChannelLoginResult: ");
        // Only a channel-side success triggers server verification. Any other type skips the
        // server and reports the channel's error message.
        if (loginResult.getType() == LoginResult.Type.SUCCESS) {
            // Sends the channel's login JSON to the server. Because of observeOn, everything in
            // the observer below, including the game callbacks and the dialog, runs on the main
            // thread.
            ApiClient.getService().channelLogin(loginResult.getPlatformLoginJson())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseResultObserver<ChannelLoginEntity>(session) {
                        @Override
                        public void onSuccess(BaseHttpResult<ChannelLoginEntity> result) {
                            // A null result does nothing at all: the game gets no login result and
                            // canLogin is left as it was.
                            if (result != null) {
                                final ChannelLoginEntity loginData = result.getData();
                                // The channel is told the server accepted the login before any
                                // branch runs. The server's extra params are passed as a JSON
                                // string, or as "" when absent.
                                if (session.channel != null) {
                                    JsonObject otherParams = loginData.getOtherParams();
                                    session.channel.loginVerified(true, otherParams != null ? otherParams.toString() : "");
                                    session.channel.setChannelExtendParams(loginData.getChannel_extend_params());
                                }
                                // Branch one covers a real-name-verified user, who is logged in at
                                // once. User id and token go to preferences and to the SdkLogic
                                // instance's loginEntity before the game is called.
                                if (result.getData().isIs_real()) {
                                    PreferenceHelper.instance.putString("USER_ID", result.getData().getUser_id());
                                    PreferenceHelper.instance.putString("TOKEN", result.getData().getToken());
                                    SdkLogic.getInstance().loginEntity = new LoginEntity(loginData.getToken(), loginData.isIs_real(), loginData.getUser_id(), true);

                                    LoginResult finalResult = new LoginResult(LoginResult.Type.SUCCESS);
                                    finalResult.setToken(result.getData().getToken());
                                    finalResult.setUid(result.getData().getUser_id());
                                    session.callback.onLoginResult(finalResult);
                                    // loggedIn is set only on the two success paths. onLogout
                                    // below checks it before notifying the game.
                                    session.loggedIn = true;
                                } else if (!result.getData().isIs_real() && session.initEntity.getCert_mode() == 1) {
                                    // Copies the channel's map, so adding user_id and token leaves
                                    // the map held by loginResult unchanged.
                                    HashMap<String, String> realNameMap = new HashMap<>(loginResult.getPlatformRealNameUploadMap());
                                    realNameMap.put("user_id", result.getData().getUser_id());
                                    realNameMap.put("token", result.getData().getToken());
                                    ApiClient.getService().uploadChannelRealName(realNameMap)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new BaseResultObserver<UploadChannelRealNameEntity>(session) {
                                                @Override
                                                public void onSuccess(BaseHttpResult<UploadChannelRealNameEntity> uploadResult) {
                                                    // Credentials are stored only after the upload
                                                    // succeeds. A failed upload re-enables login, reports
                                                    // a login failure and stores nothing.
                                                    PreferenceHelper.instance.putString("USER_ID", result.getData().getUser_id());
                                                    PreferenceHelper.instance.putString("TOKEN", result.getData().getToken());
                                                    SdkLogic.getInstance().loginEntity = new LoginEntity(loginData.getToken(), loginData.isIs_real(), loginData.getUser_id(), true);
                                                    LoginResult uploadFinalResult = new LoginResult(LoginResult.Type.SUCCESS);
                                                    uploadFinalResult.setToken(result.getData().getToken());
                                                    uploadFinalResult.setUid(result.getData().getUser_id());
                                                    session.callback.onLoginResult(uploadFinalResult);
                                                    session.loggedIn = true;
                                                }

                                                @Override
                                                public void onFailure(String message, boolean isNetworkError) {
                                                    // Sets canLogin back to true and hands the game a
                                                    // failed LoginResult carrying the server message.
                                                    SdkLogic.setCanLogin(session, true);
                                                    session.callback.onLoginResult(new LoginResult(message));
                                                }
                                            });
                                } else {
                                    // User id and token are stored before certification. loggedIn
                                    // stays false until the certification completes the login.
                                    PreferenceHelper.instance.putString("USER_ID", result.getData().getUser_id());
                                    PreferenceHelper.instance.putString("TOKEN", result.getData().getToken());
                                    // Reached for unverified users whenever cert mode is not 1.
                                    // This method sends the game no login result on this path.
                                    session.showDialogFragment(new CertificationFragment(), false, false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String message, boolean isNetworkError) {
                            // On server rejection the channel is told verification failed.
                            // canLogin is then reset, the message is shown as a long toast, and
                            // the game gets a failed result.
                            if (session.channel != null) {
                                session.channel.loginVerified(false, "");
                            }
                            SdkLogic.setCanLogin(session, true);
                            ToastUtils.showToast(message, Toast.LENGTH_LONG);
                            session.callback.onLoginResult(new LoginResult(message));
                        }
                    });
        } else {
            // Covers a channel-side failure or any other non-success type: no server call is made,
            // canLogin is reset, and the channel's error message goes to the game.
            SdkLogic.setCanLogin(session, true);
            session.callback.onLoginResult(new LoginResult(loginResult.getErrMsg()));
        }
    }

    /**
     * Exit, pay and role-report callbacks only log and forward to the game listener.
     */
    @Override
    public void onExit() {
        session.callback.onExit();
    }

    @Override
    public void onPayResult(PayResult payResult) {
        Log.d("GameSdkLogic", "onChannelPayResult: ");
        session.callback.onPayResult(payResult);
    }

    @Override
    public void onReportRoleInfo(boolean isSuccess, String errorMessage) {
        Log.d("GameSdkLogic", "onChannelReportRoleInfo: ");
        // The game-side method has a different name, onReportRoleInfoResult, and receives the same
        // two arguments.
        session.callback.onReportRoleInfoResult(isSuccess, errorMessage);
    }

    @Override
    public void onLogout() {
        Log.d("GameSdkLogic", "onChannelLogout: ");
        // canLogin is reset on every channel logout, even when the session never completed a
        // login.
        session.canLogin = true;
        // Only a completed login is torn down. TOKEN is removed while USER_ID stays, loggedIn is
        // cleared on the SdkLogic instance, and the game is told.
        if (session.loggedIn) {
            Log.d("GameSdkLogic", "onChannelLogout: 通知上游退出登录");
            PreferenceHelper.instance.remove("TOKEN");
            SdkLogic.getInstance().loggedIn = false;
            session.callback.onLogout();
        }
    }
}
