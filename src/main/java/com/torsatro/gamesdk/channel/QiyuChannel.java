/*
 * Bridges the game SDK's Channel contract onto the QiyuSdk singleton. init registers one
 * SdkCallback that turns the SDK's init, login, logout, pay and exit events into the common result
 * types and forwards them to the listener stored in mChannelCallBackListener. login, logout, pay
 * and reportRoleInfo only start SDK work, and their outcomes come back later through that
 * callback. pay and reportRoleInfo parse a JSON string with Gson into a bean and copy its fields
 * onto the SDK's order or role object. Most lifecycle overrides call super and then forward to the
 * SDK.
 */
package com.torsatro.gamesdk.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.sdk.PayResult;
import com.quatetra.sdk.QiyuSdk;
import com.quatetra.sdk.SdkCallback;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class QiyuChannel extends Channel {
    /**
     * Set only in init and read by every SdkCallback method; results of login, logout and pay
     * reach the game through this listener, not through the listener passed to those calls.
     */
    private ChannelCallBackListener mChannelCallBackListener;
    private static final String TAG = "QiyuChannel";

    public QiyuChannel(Context context) {
        super(context);
    }

    @Override
    public void initChannel(String config) {

    }

    @Override
    public void init(Activity activity, HashMap<String, Object> params, ChannelCallBackListener callBackListener) {
        mChannelCallBackListener = callBackListener;
        // Each callback method reads mChannelCallBackListener when it runs, so it uses whatever
        // listener the latest init stored.
        QiyuSdk.instance().init(activity, new SdkCallback() {
            @Override
            public void onInitResult(boolean success) {
                Log.d(TAG, "onInitResult: " + success);
                // Initialization carries no message, so an empty string goes alongside the success
                // flag.
                mChannelCallBackListener.onInitResult(success,"");
            }

            @Override
            public void onLogin(Integer userId, String token) {
                // The token is wrapped as a JSON object, e.g. token "abc" becomes {"token":"abc"},
                // and passed to LoginResult as a JSON string.
                Map<String, Object> tokenPayload = new HashMap<>();
                Map<String, String> channelRelatedInfo = new HashMap<>();
                tokenPayload.put("token", token);
                channelRelatedInfo.put("type","1");
                channelRelatedInfo.put("value","18");
                // userId is turned into text twice, e.g. 42 becomes "42"; because String.valueOf
                // takes the Integer as an Object, a null userId becomes the text "null" rather
                // than throwing.
                mChannelCallBackListener.onLoginResult(new LoginResult(LoginResult.Type.SUCCESS, String.valueOf(userId), token, String.valueOf(userId), GsonUtils.toJson(tokenPayload),channelRelatedInfo,""));
            }

            @Override

            public void onLogout() {
                mChannelCallBackListener.onLogout();
            }

            @Override
            public void onPayResult(PayResult payResult) {
                // Each SDK pay type maps to the common PayResult type of the same name; a type
                // outside these three cases sends no result, and a null type makes the switch
                // throw NullPointerException.
                switch (payResult.getType()) {
                    case SUCCESS:
                        mChannelCallBackListener.onPayResult(new com.torsatro.qcfx.common.result.PayResult(com.torsatro.qcfx.common.result.PayResult.Type.SUCCESS));
                        break;
                    case FAILED:
                        mChannelCallBackListener.onPayResult(new com.torsatro.qcfx.common.result.PayResult(com.torsatro.qcfx.common.result.PayResult.Type.FAILED));
                        break;
                    case CANCEL:
                        mChannelCallBackListener.onPayResult(new com.torsatro.qcfx.common.result.PayResult(com.torsatro.qcfx.common.result.PayResult.Type.CANCEL));
                        break;
                }
            }

            @Override
            public void onExit() {
                mChannelCallBackListener.onExit();
            }
        });
    }

    @Override
    public void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "login: ");
        QiyuSdk.instance().login(activity);
    }

    @Override
    public void logout(Activity activity, ChannelCallBackListener channelCallBackListener) {
        QiyuSdk.instance().logout(activity);
    }

    @Override
    public void pay(Activity activity, String payInfo, ChannelCallBackListener channelCallBackListener) {
        // Gson maps the JSON fields onto OrderJsonBean by name; malformed JSON throws
        // JsonSyntaxException, and a null payInfo yields null, which fails at the first getter.
        OrderJsonBean mOrderJsonBean = new Gson().fromJson(payInfo, OrderJsonBean.class);
        QiyuOrder qiyuOrder = new QiyuOrder();
        qiyuOrder.setServerId(mOrderJsonBean.getServerId());
        qiyuOrder.setServerName(mOrderJsonBean.getServerName());
        qiyuOrder.setRoleId(mOrderJsonBean.getRoleId());
        qiyuOrder.setRoleName(mOrderJsonBean.getRoleName());
        qiyuOrder.setRoleLevel(mOrderJsonBean.getRoleLevel());
        qiyuOrder.setProductId(mOrderJsonBean.getProductId());
        qiyuOrder.setProductName(mOrderJsonBean.getProductName());
        qiyuOrder.setProductDesc(mOrderJsonBean.getProductDesc());
        qiyuOrder.setOrderMoney(mOrderJsonBean.getOrderMoney());
        qiyuOrder.setOrderTime(mOrderJsonBean.getOrderTime());
        qiyuOrder.setExtInfo(mOrderJsonBean.getExtInfo());
        // The outcome is not returned here; it arrives through onPayResult in the callback
        // registered by init.
        QiyuSdk.instance().pay(activity, qiyuOrder);
    }

    @Override
    public void exit(Activity activity, int keyCode, KeyEvent keyEvent, ChannelCallBackListener channelCallBackListener) {
        // Shows a local confirmation dialog and makes no SDK call.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("您确定要退出游戏吗？");
        // Not cancelable, so the back key or a touch outside cannot close it; the user must pick
        // one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming ends the whole process at once with status 0.
                System.exit(0);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining only closes the dialog and leaves the game running.
                dialog.dismiss();
            }
        });
        builder.create().show();//展示对话框

    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // As in the other lifecycle hooks, super runs first so the base Channel handles the event
        // before the SDK sees it.
        super.onCreate(activity, bundle);
        QiyuSdk.instance().onCreate(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        QiyuSdk.instance().onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        QiyuSdk.instance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        QiyuSdk.instance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        QiyuSdk.instance().onNewIntent(activity, intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        QiyuSdk.instance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        QiyuSdk.instance().onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        QiyuSdk.instance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        QiyuSdk.instance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public String getSdkPlatform(Context context) {
        // The same fixed identifier is returned whatever context is passed.
        return "Tap1default";
    }

    @Override
    public boolean isNeedUploadRealNameInfo() {
        // Reports that this channel does not need real-name information uploaded.
        return false;
    }

    @Override
    public void reportRoleInfo(Activity activity, String roleJsonInfo, ChannelCallBackListener channelCallBackListener) {
        // Same Gson rules as pay: fields map by name, and null input leads to a
        // NullPointerException at the first getter.
        RoleInfoJsonBean mRoleInfoJsonBean = new Gson().fromJson(roleJsonInfo, RoleInfoJsonBean.class);
        QiyuRole qiyuRole = new QiyuRole();
        qiyuRole.setServerId(mRoleInfoJsonBean.getServerId());
        qiyuRole.setServerName(mRoleInfoJsonBean.getServerName());
        qiyuRole.setRoleId(mRoleInfoJsonBean.getRoleId());
        qiyuRole.setRoleName(mRoleInfoJsonBean.getRoleName());
        qiyuRole.setRoleLevel(mRoleInfoJsonBean.getRoleLevel());
        // Switching on a String needs getUploadType to be non-null, else NullPointerException;
        // "JOIN_SERVER" and "EXIT" map to their SDK types, and any other value is reported as
        // LEVEL_UP.
        switch (mRoleInfoJsonBean.getUploadType()) {
            case "JOIN_SERVER":
                qiyuRole.setUploadType(QiyuRole.UploadType.JOIN_SERVER);
                break;
            case "EXIT":
                qiyuRole.setUploadType(QiyuRole.UploadType.EXIT_GAME);
                break;
            default:
                qiyuRole.setUploadType(QiyuRole.UploadType.LEVEL_UP);
                break;
        }
        QiyuSdk.instance().uploadRole(activity, qiyuRole);
    }

}
