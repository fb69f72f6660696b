/*
 * Sample host driving GameSdkFrameEntrance. onCreate forwards itself to the SDK before starting
 * init, and each callback then chains the next step: init success leads to login, login success to
 * a JOIN_SERVER role report, and logout to a fresh login. userId, set by a successful login, is
 * the only state shared between the callbacks and the pay button. The role id and name in both the
 * order and the report are built from it.
 */
package com.torsatro.qcfx.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;

/**
 * Example game (the host's part, named in assets/qc_main.txt): it initialises the SDK, logs in once init
 * succeeds, reports its role after login, pays from a button, exits through the SDK on back, and forwards
 * its lifecycle. Each callback is shown on screen and logged.
 */
public class GameActivity extends Activity implements SdkCallbackListener {
    public TextView status;
    private String userId;

    /**
     * Fetched on every use rather than stored, so no field here holds the SDK object between
     * calls.
     */
    private GameSdkFrameEntrance sdk() {
        return GameSdkFrameEntrance.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        Button pay = new Button(this);
        pay.setText("充值 6 元");
        // A new order is built on every click, so each tap gets its own order number and request
        // time.
        pay.setOnClickListener(v -> sdk().payment(this, order()));
        Button logout = new Button(this);
        logout.setText("切换账号");
        logout.setOnClickListener(v -> {
            // Login is requested right after logout here, and onLogout requests it again.
            sdk().logout();
            sdk().sdkLogin(this);
        });
        layout.addView(status);
        layout.addView(pay);
        layout.addView(logout);
        setContentView(layout);
        // The lifecycle onCreate reaches the SDK before init starts. The activity is passed twice,
        // once as the Activity and once as the listener.
        sdk().onCreate(this, savedInstanceState);
        sdk().sdkInit(this, this);
    }

    private PayOrderInfoBean order() {
        PayOrderInfoBean order = new PayOrderInfoBean();
        order.setAppId("20001");
        order.setCpServerId("1");
        order.setCpServerName("一区");
        order.setCpRoleId("r" + userId);
        order.setCpRoleName("勇者" + userId);
        order.setCpGoodsId("gem60");
        order.setCpGoodsName("60 钻石");
        order.setCpGoodsDesc("60 钻石");
        order.setCpOrderNumber("cp" + System.currentTimeMillis());
        // Cents: "600" is the 6 yuan shown on the pay button.
        order.setOrderMoney("600");
        order.setRequestTime(String.valueOf(System.currentTimeMillis()));
        return order;
    }

    /**
     * Logs at info level and appends to status, which keeps every line for the activity's
     * lifetime.
     */
    private void show(String line) {
        Log.i("GameActivity", line);
        status.append(line + "\n");
    }

    @Override
    public void onInitResult(boolean isSuccess, String message) {
        show("onInitResult: " + isSuccess + " " + message);
        // A failed init stops here, so the game never attempts a login.
        if (isSuccess) {
            sdk().sdkLogin(this);
        }
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        show("onLoginResult: " + loginResult);
        if (loginResult.getType() == LoginResult.Type.SUCCESS) {
            userId = loginResult.getUid();
            String now = String.valueOf(System.currentTimeMillis());
            // Uses the same "r" and "勇者" prefixes as order(), so the reported role matches the
            // paying one. Here level is "1", power "100", VIP "0", serverIsNew "1", and the sign
            // is empty.
            sdk().reportRoleInfo(new RoleInfoBean("20001", "1", "一区", "r" + userId, "勇者" + userId, "1", "", "0", "",
                    "", "100", "0", "1", now, RoleInfoBean.UploadType.JOIN_SERVER, ""));
        }
    }

    @Override
    public void onLogout() {
        show("onLogout");
        sdk().sdkLogin(this);
    }

    @Override
    public void onPayResult(PayResult payResult) {
        show("onPayResult: " + payResult);
    }

    @Override
    public void onReportRoleInfoResult(boolean isSuccess, String message) {
        show("onReportRoleInfoResult: " + isSuccess + " " + message);
    }

    @Override
    public void onExit() {
        show("onExit");
        // The activity closes only when the SDK reports exit.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed, so leaving depends on onExit arriving.
            sdk().exit(this, keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every lifecycle override calls super first and then forwards the same event to the SDK with
     * this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sdk().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
