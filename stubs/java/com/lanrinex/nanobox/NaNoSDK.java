// Stand-in for the NaNo aggregation framework (the host program that loads this plugin). init loads the user
// and pay plugins by their class names with the current activity; the game's calls and activity events go to
// them, and what the plugin reports (results, login, logout) is recorded here. The host's token verification
// server isn't here: a login with both a user id and a token counts as verified and is handed to the
// plugin's onPostAuth.
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.plugin.NaNoPay;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.util.ArrayList;
import java.util.List;

public class NaNoSDK {
    /** The user plugin the host loads. */
    static final String USER_PLUGIN = "com.lanrinex.nanobox.HuanJuYouUser";

    private static NaNoSDK instance;

    /** Each onResult of the plugin, as "code message", in order. */
    public final List<String> results = new ArrayList<>();
    /** How many times the plugin reported a logout. */
    public int logouts;

    private Activity activity;
    private SDKParams sdkParams;
    private NaNoUserAdapter userPlugin;
    private ActivityCallbackAdapter activityCallback;
    private LoginResult loginResult;

    public static NaNoSDK getInstance() {
        if (instance == null) {
            instance = new NaNoSDK();
        }
        return instance;
    }

    public void init(Activity activity, SDKParams params) throws ReflectiveOperationException {
        this.activity = activity;
        this.sdkParams = params;
        userPlugin = (NaNoUserAdapter) Class.forName(USER_PLUGIN).getConstructor(Activity.class).newInstance(activity);
        NaNoPay.getInstance().init(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /** The verified login, or null while logged out. */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onResult(int code, String msg) {
        results.add(code + " " + msg);
    }

    public void onLoginResult(VerifyToken token) {
        boolean verified = token.getUserId() != null && !token.getUserId().isEmpty()
                && token.getAccessToken() != null && !token.getAccessToken().isEmpty();
        loginResult = verified ? new LoginResult(token.getUserId(), token.getAccessToken()) : null;
        userPlugin.onPostAuth(verified ? 1 : 0, loginResult);
    }

    public void onLogout() {
        loginResult = null;
        logouts++;
    }

    // The game's calls, handed to the user plugin when it supports them

    public void login() {
        if (userPlugin.isSupportMethod("login")) userPlugin.login();
    }

    public void logout() {
        if (userPlugin.isSupportMethod("logout")) userPlugin.logout();
    }

    public void exit() {
        if (userPlugin.isSupportMethod("exit")) userPlugin.exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        if (userPlugin.isSupportMethod("submitExtraData")) userPlugin.submitExtraData(extraData);
    }

    // The game activity's events, handed to the callback the plugin registered

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallback != null) activityCallback.onCreate(savedInstanceState);
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
