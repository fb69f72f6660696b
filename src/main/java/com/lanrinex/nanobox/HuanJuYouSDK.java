/*
 * Wraps the channel game SDK in a lazily created singleton that the user and pay adapters both
 * call into. initSDK(SDKParams) reads the app id and report key, starts channel initialization
 * with one callback listener, and registers an activity callback that forwards most lifecycle
 * events to the channel entry point. That listener drives the shared state field and the saved
 * token and uid, and it reports each outcome to NaNoSDK through onResult with a numeric code.
 * login and pay refuse to run until initialization has succeeded and the network is reachable. pay
 * builds a channel order from PayParams plus JSON fields, and submitExtraData sends an MD5-signed
 * role report that includes the saved token and uid.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.plugin.NaNoPay;
import com.lanrinex.nanobox.utils.EncryptUtils;
import com.lanrinex.nanobox.verify.VerifyToken;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;

import org.json.JSONObject;

public class HuanJuYouSDK {

    /**
     * Created on the first getInstance call; every caller shares this one object and with it the
     * token, uid and state.
     */
    private static HuanJuYouSDK instance = null;

    /**
     * Both keys come from parseSDKParams and both are folded into the role-report signature;
     * mAppId is also sent as the first RoleInfoBean argument.
     */
    private String mAppId = "";
    private String mReportKey = "";

    /**
     * Set on a successful channel login and reset to empty strings on either logout path;
     * getSignString and getRoleInfo read them, so before login they carry empty strings.
     */
    private String mToken = "";
    private String mUid = "";
    /**
     * Moves to StateInited in the init callback, to StateLogin when login calls the channel, and
     * to StateLogined in the login callback; the logout paths leave it unchanged.
     */
    private SDKState state = SDKState.StateDefault;

    private HuanJuYouSDK() {

    }

    public static HuanJuYouSDK getInstance() {
        if (instance == null) {
            instance = new HuanJuYouSDK();
        }
        return instance;
    }

    private void parseSDKParams(SDKParams params) {

        this.mAppId = params.getString("HJY_AppId");
        this.mReportKey = params.getString("HJY_ReportKey");

    }

    /**
     * Compares enum ordinals, so every state from StateInited onward counts as initialized:
     * StateInited (2), StateLogin (3) and StateLogined (4) pass, while StateDefault (0) and
     * StateIniting (1) fail.
     */
    private boolean isInited() {
        return this.state.ordinal() >= SDKState.StateInited.ordinal();
    }

    private void initSDK(final Activity context) {
        NaNoLog.d("NaNoSDK","执行了初始化");

        //游戏接入渠道，调用初始化函数
        SdkCallbackListener sdkcallback = new SdkCallbackListener(){
            // 退出游戏的函数回调
            @Override
            public void onExit() {
                // The exit dialog is shown on NaNoSDK's current activity, not on the context that
                // was passed to initSDK.
                GameSdkFrameEntrance.getInstance().showExitDialog(NaNoSDK.getInstance().getActivity());
            }
            //初始化回调
            @Override
            public void onInitResult(boolean isSuccess, String message) {
                // Success moves state to StateInited, which unlocks login and pay; on failure
                // state is left as it was, so both keep answering with code 2.
                if (isSuccess) {
                    state = SDKState.StateInited;
                    NaNoSDK.getInstance().onResult(1, "sdk init success.");
                } else {
                    NaNoSDK.getInstance().onResult(2, "sdk is not inited fail.");
                    NaNoLog.e("初始化失败"+message);
                }
            }

            //支付回调
            @Override
            public void onPayResult(PayResult payResult) {
            }

            //登录回调
            @Override
            public void onLoginResult(LoginResult loginResult) {
                // 登录完成回调
                if (loginResult.getType() == LoginResult.Type.SUCCESS) {
                    // The token and uid are saved before the host is notified, so from here on
                    // getSignString and getRoleInfo include them.
                    mToken = loginResult.getToken();
                    mUid = loginResult.getUid();


                    // The channel token and uid reach the host only inside this VerifyToken,
                    // through NaNoSDK.onLoginResult.
                    VerifyToken verifyToken = new VerifyToken();
                    verifyToken.setAccessToken(loginResult.getToken());
                    verifyToken.setUserId(loginResult.getUid());

                    NaNoSDK.getInstance().onLoginResult(verifyToken);

                    // A failed login skips this step and leaves state at StateLogin, which still
                    // passes isInited, so login can simply be called again.
                    state = SDKState.StateLogined;
                    NaNoSDK.getInstance().onResult(4, "yinli sdk login success.");
                } else {
                    NaNoSDK.getInstance().onResult(5, "sdk is login fail.");
                    NaNoLog.e("登录失败"+loginResult.getErrMsg());
                }
            }

            @Override
            public void onLogout() {
                // 退出登录的回调函数
                mToken = "";
                // For a logout started by the channel, the saved credentials are cleared so later
                // sign strings and role reports carry empty token and uid; state is not reset.
                mUid = "";
                NaNoSDK.getInstance().onLogout();
            }

            //角色上报回调
            @Override
            public void onReportRoleInfoResult(boolean isSuccess, String message) {
                if (isSuccess) {
                    NaNoLog.e("角色上报成功");
                } else {
                    NaNoLog.e("角色上报失败");
                }
            }
        };
        // The init outcome arrives through onInitResult on sdkcallback; until that callback
        // reports success, login and pay answer with code 2.
        GameSdkFrameEntrance.getInstance().sdkInit(context,sdkcallback);
    }

    public void initSDK(SDKParams params) {
        // Params are parsed first so the app id and report key are set before any role report is
        // signed.
        parseSDKParams(params);
        initSDK(NaNoSDK.getInstance().getActivity());
        // Each forwarder passes NaNoSDK's current activity at the moment of the event, not the
        // activity used for initialization.
        NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                GameSdkFrameEntrance.getInstance().onActivityResult(NaNoSDK.getInstance().getActivity(),requestCode, resultCode, data);
            }

            // Configuration changes, saved state and focus changes reach only the adapter's super
            // implementation; nothing is forwarded to the channel for them.
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                GameSdkFrameEntrance.getInstance().onCreate(NaNoSDK.getInstance().getActivity(),savedInstanceState);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                GameSdkFrameEntrance.getInstance().onDestroy(NaNoSDK.getInstance().getActivity());
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                GameSdkFrameEntrance.getInstance().onNewIntent(NaNoSDK.getInstance().getActivity(),intent);
            }

            @Override
            public void onPause() {
                super.onPause();
                GameSdkFrameEntrance.getInstance().onPause(NaNoSDK.getInstance().getActivity());
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                GameSdkFrameEntrance.getInstance().onRequestPermissionsResult(NaNoSDK.getInstance().getActivity(),requestCode,permissions,grantResults);
            }

            @Override
            public void onRestart() {
                super.onRestart();
                GameSdkFrameEntrance.getInstance().onRestart(NaNoSDK.getInstance().getActivity());
            }

            @Override
            public void onResume() {
                super.onResume();
                GameSdkFrameEntrance.getInstance().onResume(NaNoSDK.getInstance().getActivity());
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
            }

            @Override
            public void onStart() {
                super.onStart();
                GameSdkFrameEntrance.getInstance().onStart(NaNoSDK.getInstance().getActivity());
            }

            @Override
            public void onStop() {
                super.onStop();
                GameSdkFrameEntrance.getInstance().onStop(NaNoSDK.getInstance().getActivity());
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
            }
        });
    }

    public void login(Activity context) {
        // Checks run in a fixed order: initialization first (code 2), then the network (code 0);
        // only after both pass is the channel login opened.
        if (!isInited()) {
            NaNoSDK.getInstance().onResult(2,
                    "The sdk is not inited.");
            return;
        }

        if (!SDKTools.isNetworkAvaiable(context)) {
            NaNoSDK.getInstance().onResult(0,
                    "The network now is unavailable");
            return;
        }

        // State is set before the channel call, so if sdkLogin throws, the exception is only
        // logged and state stays StateLogin.
        this.state = SDKState.StateLogin;
        try {
	        GameSdkFrameEntrance.getInstance().sdkLogin(context);
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
    }
    
    public void exitSDK(final Activity context) {
        try {
            // Any failure is logged and swallowed, so the caller gets no signal that the exit did
            // not happen.
            GameSdkFrameEntrance.getInstance().exit(context,0,null);
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
    }

    public void logout(Activity context) {
        // Credentials are cleared and the host is notified right here, without waiting for the
        // listener's onLogout.
        GameSdkFrameEntrance.getInstance().logout();
        mToken = "";
        mUid = "";
        NaNoSDK.getInstance().onLogout();
    }

    public void pay(final Activity context, PayParams params) {
        // A null params object is dropped silently, with no onResult code.
        if (params == null) {
            return;
        }

        if (!isInited()) {
            NaNoSDK.getInstance().onResult(2,
                    "The sdk is not inited.");
            return;
        }

        if (!SDKTools.isNetworkAvaiable(context)) {
            NaNoSDK.getInstance().onResult(0,
                    "The network now is unavailable");
            return;
        }

        try {
            // The channel pay params must be a JSON object string with the fields cpGoodsName,
            // appId, requestTime and cpSign; malformed text or a missing field throws, and the
            // catch below turns that into a toast and a log line.
            JSONObject json = new JSONObject(params.getChannelPayParams());
            PayOrderInfoBean payOrderInfoBean = new PayOrderInfoBean();
            payOrderInfoBean.setCpServerId(params.getServerId());
            payOrderInfoBean.setCpServerName(params.getServerName());
            payOrderInfoBean.setCpRoleId(params.getRoleId());
            payOrderInfoBean.setCpRoleName(params.getRoleName());
            payOrderInfoBean.setCpGoodsName(json.getString("cpGoodsName"));
            payOrderInfoBean.setCpGoodsId(params.getProductId());
            // The price is turned into text by string concatenation, so it keeps its default Java
            // string form with no formatting.
            payOrderInfoBean.setOrderMoney(params.getPrice()+"");
            payOrderInfoBean.setCpGoodsDesc(params.getProductDesc());
            payOrderInfoBean.setCpOrderNumber(params.getOrderNo());
            // The order number is sent twice, once as the cp order number and once as extInfo.
            payOrderInfoBean.setExtInfo(params.getOrderNo());
            payOrderInfoBean.setAppId(json.getString("appId"));
            payOrderInfoBean.setRequestTime(json.getString("requestTime"));
            payOrderInfoBean.setCpSign(json.getString("cpSign"));
            /**
             * 支付接口
             */
	        GameSdkFrameEntrance.getInstance().payment(context, payOrderInfoBean);
        } catch (Exception e) {
        	Toast.makeText(context,"下单时出现报错",Toast.LENGTH_LONG).show();
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
    }

    /**
     * Builds JSON text from NaNoPay's current pay params plus the saved token and uid; any
     * failure, including a null pay params object, is caught, and the method then returns an empty
     * string.
     */
    public String getSignString() {
        try {
            PayParams payParams = NaNoPay.getInstance().getPayParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cpServerId",payParams.getServerId());
            jsonObject.put("cpServerName",payParams.getServerName());
            jsonObject.put("cpRoleId",payParams.getRoleId());
            jsonObject.put("cpRoleName",payParams.getRoleName());
            jsonObject.put("cpGoodsName",payParams.getProductName());
            jsonObject.put("cpGoodsId",payParams.getProductId());
            jsonObject.put("cpGoodsDesc",payParams.getProductDesc());
            jsonObject.put("token",mToken);
            jsonObject.put("uid",mUid);
            return ""+jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Values come partly from extraData and partly from fixed placeholders, and every one of them
     * also feeds the signature below, so a change to any value here changes the signed string.
     */
    private RoleInfoBean getRoleInfo(UserExtraData extraData) {
        String cpServerId = String.valueOf(extraData.getServerID());
        String cpServerName = extraData.getServerName();
        String cpRoleId = extraData.getRoleID();
        String cpRoleLevel = extraData.getRoleLevel();
        String cpRoleName = extraData.getRoleName();
        String cpPartyName = extraData.getMoneyNum() + "";
        String cpGold = extraData.getVip() + "";
        String cpPartyId = "无";
        String cpServerRoleId = "无";
        String cpRolePower = "无";
        String cpVip = "无";
        String serverIsNew = "1";
        // requestTime is the current epoch milliseconds as text, and because it is part of the
        // signed string each report gets a fresh signature.
        String requestTime = String.valueOf(System.currentTimeMillis());
        String signStr = "";
        RoleInfoBean.UploadType uploadType = RoleInfoBean.UploadType.OTHER;

        // Data types map as 2 to CREATE_ROLE, 3 to JOIN_SERVER, 4 to UPGRADE and 5 to EXIT, with
        // anything else left as OTHER; submitExtraData only calls this method for types 2 to 5.
        if (extraData.getDataType() == 3) {
            uploadType = RoleInfoBean.UploadType.JOIN_SERVER;
        } else if(extraData.getDataType() == 2) {
            uploadType = RoleInfoBean.UploadType.CREATE_ROLE;
        } else if(extraData.getDataType() == 4) {
            uploadType = RoleInfoBean.UploadType.UPGRADE;
        } else if(extraData.getDataType() == 5) {
            uploadType = RoleInfoBean.UploadType.EXIT;
        }

        // 拼接签名串并计算 MD5
        StringBuffer signSource = new StringBuffer();
        // The signed source is the plain concatenation of these values in exactly this order, with
        // no separators, starting with the app id and ending with the report key; uploadType
        // contributes its string form, and any change of order or value changes the MD5.
        signSource.append(mAppId);
        signSource.append(cpRolePower);
        signSource.append(cpVip);
        signSource.append(cpPartyId);
        signSource.append(cpPartyName);
        signSource.append(cpRoleId);
        signSource.append(cpRoleLevel);
        signSource.append(cpRoleName);
        signSource.append(cpServerRoleId);
        signSource.append(cpGold);
        signSource.append(cpServerId);
        signSource.append(cpServerName);
        signSource.append(serverIsNew);
        signSource.append(requestTime);
        signSource.append(mToken);
        signSource.append(uploadType);
        signSource.append(mUid);
        signSource.append(mReportKey);

        signStr = EncryptUtils.md5(signSource.toString());
        // The constructor arguments are positional, and their order differs from the signing order
        // above, so the two lists have to be edited together.
        return new RoleInfoBean(mAppId,
                cpServerId,
                cpServerName,
                cpRoleId,
                cpRoleName,
                cpRoleLevel,
                cpPartyName,
                cpGold,
                cpPartyId,
                cpServerRoleId,
                cpRolePower,
                cpVip,
                serverIsNew,
                requestTime,
                uploadType,
                signStr);
    }

    public void submitExtraData(Activity context, UserExtraData extraData) {
        try {
            // Only data types 2, 3, 4 and 5 are reported, and any other type is ignored without a
            // callback; every branch sends the same call, because getRoleInfo picks the upload
            // type itself.
            if (extraData.getDataType() == 3) {
                GameSdkFrameEntrance.getInstance().reportRoleInfo(getRoleInfo(extraData));
            } else if(extraData.getDataType() == 2) {
                GameSdkFrameEntrance.getInstance().reportRoleInfo(getRoleInfo(extraData));
            } else if(extraData.getDataType() == 4) {
                GameSdkFrameEntrance.getInstance().reportRoleInfo(getRoleInfo(extraData));
            } else if(extraData.getDataType() == 5) {
                GameSdkFrameEntrance.getInstance().reportRoleInfo(getRoleInfo(extraData));
            }
        } catch (Exception e) {
            // Failures while building or sending a report are only logged; whether the channel
            // accepted a report comes back through onReportRoleInfoResult.
            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }
        return;
    }

    /**
     * The declaration order matters because isInited compares ordinals.
     */
    enum SDKState {
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    }
}
