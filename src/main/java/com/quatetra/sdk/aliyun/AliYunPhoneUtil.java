/*
 * Wraps the phone-number authentication helper as one shared instance that drives a one-tap login
 * page. init must run first: it builds the token listener, gets the helper with that listener, and
 * applies the auth key from the SDK config, and every other method uses the helper it stores.
 * setListener attaches the page's click handler and the TokenCallback that the listener reports
 * to. login styles the page for the current screen orientation and then asks for a login token.
 * Results come back later through the listener, which always dismisses the loading dialog first
 * and then forwards a token, a failure, or a toast.
 */
package com.quatetra.sdk.aliyun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.dialog.LoadingDialog2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录工具类
 **/
public class AliYunPhoneUtil {
    /**
     * Prefix for every log line this class writes.
     */
    public static String TAG = "阿里云一键登录SDK - AliYunPhoneUtil: ";
    /**
     * Stays null until init runs, so calling checkEnvAvailable, login, logout or setListener
     * before init throws a NullPointerException.
     */
    public PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Replaced each time init runs; each new listener keeps the Context passed to that call, which
     * it later uses to show toasts.
     */
    public TokenResultListener mTokenResultListener;
    /**
     * Created lazily by getInstance and then shared for the life of the process.
     */
    public static AliYunPhoneUtil instance;
    /**
     * May be null; both listener branches check it before use, and it is read when a result
     * arrives, so a callback set after init still receives results.
     */
    public TokenCallback callBack;

    /**
     * onSuccess gets only a token whose result code was "600000"; the listener here calls onResult
     * only with false, when the token request fails.
     */
    public interface TokenCallback{
        void onSuccess(String token);
        void onResult(boolean result);
    }

    private void AliYunPhoneUtil() {
    }

    /**
     * Checks for null both outside and inside the class lock, so threads racing on first use end
     * up sharing one object.
     */
    public static AliYunPhoneUtil getInstance() {
        if (instance == null) {
            synchronized (AliYunPhoneUtil.class) {
                if (instance == null) {
                    instance = new AliYunPhoneUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Applies the landscape page style; it matches initPort except for the dialog size, 315 by 305
     * here against 305 by 333 in portrait, and configOrientation is the activity orientation value
     * chosen in initAliYunUI.
     */
    private void initLand(Context context, int configOrientation) {
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setScreenOrientation(configOrientation)
                .setNavTextSize(18)
                .setNavText("本机号码登录")
                .setNavTypeface(Typeface.DEFAULT_BOLD)
                .setNavReturnImgDrawable(context.getDrawable(ResourceUtils.getMipmap(context,"aliyun_qy_back")))
                .setNavReturnImgWidth(15)
                .setNavReturnImgHeight(15)
                .setNavTextColor(Color.parseColor("#333333"))


                /**
                 * 弹窗模式参数设置
                 */
                .setDialogWidth(315)  // 弹窗宽度（单位：dp值）
                .setDialogHeight(305) // 弹窗高度（单位：dp值）

                /**
                 * 号码框参数设置
                 */
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL) // 号码栏水平居中
                .setNumberSize(34) // 号码文字字体大小
                .setNumFieldOffsetY(40) // 号码栏距顶部距离
                .setNumberColor(Color.parseColor("#333333")) // 号码字体颜色


                /**
                 * slogan参数设置
                 */
                .setSloganOffsetY(95) // slogan距顶部距离
                .setSloganTextSize(12) // 	slogan字体大小
                .setSloganTextColor(Color.parseColor("#1DC4A0")) // 	Slogan字体颜色


                /**
                 * 隐私栏参数设置
                 */
                .setPrivacyBefore("同意")
                .setPrivacyEnd("并授权APP获取本机号码")
                .setVendorPrivacyPrefix("《") // 协议名的前缀
                .setVendorPrivacySuffix("》") // 协议名的后缀
                .setAppPrivacyColor(Color.parseColor("#666666"), Color.parseColor("#E7474B")) // 协议文字系统默认色和自定义字体的颜色
                .setProtocolGravity(Gravity.CENTER_VERTICAL) // 设置协议的文字显示位置
                .setCheckBoxMarginTop(2)
                .setPrivacyOffsetY(145)


                /**
                 * 协议栏checkbox图标
                 */

                .setCheckboxHidden(false) //显示勾选框
                .setCheckedImgDrawable(context.getDrawable(ResourceUtils.getMipmap(context,"qy2_ic_checked"))) // 设置CheckBox被勾选时的图片
                .setUncheckedImgDrawable(context.getDrawable(ResourceUtils.getDrawable(context,"qy2_bg_grey_circle"))) // 设置CheckBox未被勾选时的图片

                .setPrivacyTextSize(11) // 协议文字字体大小单位（sp）
                .setCheckBoxWidth(12) // 	协议文本的左侧的勾选框的宽	单位：dp
                .setCheckBoxHeight(12) // 协议文本的左侧的勾选框的高 	单位：dp

                /**
                 * 登录按钮
                 */
                .setLogBtnToastHidden(false)
                .setLogBtnText("一键登录") // 设置一键登录按钮文字
                .setLogBtnTextColor(Color.parseColor("#FFFFFF")) // 一键登录按钮字体颜色
                .setLogBtnTextSize(15) // 一键登录按钮字体大小（sp）
                .setLogBtnTypeface(Typeface.DEFAULT_BOLD)
                .setLogBtnMarginLeftAndRight(26)
                .setLogBtnWidth(320) // 一键登录按钮的宽度（单位：dp）
                .setLogBtnHeight(48) // 一键登录按钮的高度（单位：dp）
                .setLogBtnOffsetY_B(20) // 一键登录按钮底部所在屏幕位置为基准，向上偏移距离（单位：dp）

                .setLogBtnBackgroundDrawable(context.getDrawable(ResourceUtils.getDrawable(context,"qy_base_phone_select"))) // 登录按钮图片设置

                .create());
    }

    /**
     * Applies the portrait page style; every setting except the dialog width and height matches
     * initLand, so a change to shared styling must be made in both builders.
     */
    private void initPort(Context context, int configOrientation){
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setScreenOrientation(configOrientation)
                .setNavTextSize(18)
                .setNavText("本机号码登录")
                .setNavTypeface(Typeface.DEFAULT_BOLD)
                .setNavReturnImgDrawable(context.getDrawable(ResourceUtils.getMipmap(context,"aliyun_qy_back")))
                .setNavReturnImgWidth(15)
                .setNavReturnImgHeight(15)
                .setNavTextColor(Color.parseColor("#333333"))


                /**
                 * 弹窗模式参数设置
                 */
                .setDialogWidth(305)  // 弹窗宽度（单位：dp值）
                .setDialogHeight(333) // 弹窗高度（单位：dp值）

                /**
                 * 号码框参数设置
                 */
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL) // 号码栏水平居中
                .setNumberSize(34) // 号码文字字体大小
                .setNumFieldOffsetY(40) // 号码栏距顶部距离
                .setNumberColor(Color.parseColor("#333333")) // 号码字体颜色


                /**
                 * slogan参数设置
                 */
                .setSloganOffsetY(95) // slogan距顶部距离
                .setSloganTextSize(12) // 	slogan字体大小
                .setSloganTextColor(Color.parseColor("#1DC4A0")) // 	Slogan字体颜色


                /**
                 * 隐私栏参数设置
                 */
                .setPrivacyBefore("同意")
                .setPrivacyEnd("并授权APP获取本机号码")
                .setVendorPrivacyPrefix("《") // 协议名的前缀
                .setVendorPrivacySuffix("》") // 协议名的后缀
                .setAppPrivacyColor(Color.parseColor("#666666"), Color.parseColor("#E7474B")) // 协议文字系统默认色和自定义字体的颜色
                .setProtocolGravity(Gravity.CENTER_VERTICAL) // 设置协议的文字显示位置
                .setCheckBoxMarginTop(2)
                .setPrivacyOffsetY(145)


                /**
                 * 协议栏checkbox图标
                 */

                .setCheckboxHidden(false) //显示勾选框
                .setCheckedImgDrawable(context.getDrawable(ResourceUtils.getMipmap(context,"qy2_ic_checked"))) // 设置CheckBox被勾选时的图片
                .setUncheckedImgDrawable(context.getDrawable(ResourceUtils.getDrawable(context,"qy2_bg_grey_circle"))) // 设置CheckBox未被勾选时的图片

                .setPrivacyTextSize(11) // 协议文字字体大小单位（sp）
                .setCheckBoxWidth(12) // 	协议文本的左侧的勾选框的宽	单位：dp
                .setCheckBoxHeight(12) // 协议文本的左侧的勾选框的高 	单位：dp

                /**
                 * 登录按钮
                 */
                .setLogBtnToastHidden(false)
                .setLogBtnText("一键登录") // 设置一键登录按钮文字
                .setLogBtnTextColor(Color.parseColor("#FFFFFF")) // 一键登录按钮字体颜色
                .setLogBtnTextSize(15) // 一键登录按钮字体大小（sp）
                .setLogBtnTypeface(Typeface.DEFAULT_BOLD)
                .setLogBtnMarginLeftAndRight(26)
                .setLogBtnWidth(320) // 一键登录按钮的宽度（单位：dp）
                .setLogBtnHeight(48) // 一键登录按钮的高度（单位：dp）
                .setLogBtnOffsetY_B(20) // 一键登录按钮底部所在屏幕位置为基准，向上偏移距离（单位：dp）

                .setLogBtnBackgroundDrawable(context.getDrawable(ResourceUtils.getDrawable(context,"qy_base_phone_select"))) // 登录按钮图片设置

                .create());
    }


    /**
     * 判断环境
     */
    public void checkEnvAvailable(){
        // Needs init to have run first; the argument 2 is passed through unchanged.
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    // 初始化阿里云获取token
    public void init(Context context){
        // The listener is built here, before the helper exists, because
        // PhoneNumberAuthHelper.getInstance takes it as an argument.
        mTokenResultListener = new TokenResultListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onTokenFailed(String result) {
                Log.d(TAG, "失败： " + result);
                // The loading dialog is closed on failure as well as on success, so it cannot stay
                // on screen after either outcome.
                LoadingDialog2.dismissCurrent();
                if(callBack!=null){
                    callBack.onResult(false);
                }
            }

            @Override
            public void onTokenSuccess(String result) {
                Log.d(TAG, "成功： " + result);
                LoadingDialog2.dismissCurrent();
                // A JSON body without "code" or "token" throws JSONException, which is caught
                // below, so in that case no callback fires and no toast appears.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Example: {"code":"600000","token":"abc"} passes "abc" to callBack.onSuccess,
                    // while any other code skips the callback entirely.
                    if (TextUtils.equals("600000", code)) {
                        String token = jsonObject.getString("token");
                        if(callBack!=null){
                            callBack.onSuccess(token);
                        }

                    }else if (TextUtils.equals("600001", code) || TextUtils.equals("600024", code)) {
                        // Codes "600001" and "600024" are dropped silently: no callback and no
                        // toast.
                        return;

                    } else {
                        // Any other code shows the response's "msg" as a short toast; the
                        // empty-string prefix turns a null into the text "null" instead of passing
                        // null.
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);
        // The auth key comes from the SDK's shared config, so that config must be loaded before
        // init is called.
        String authSDKInfo = QiyuSdkImpl.getInstance().getConfig().getAuthInfo();
        mPhoneNumberAuthHelper.setAuthSDKInfo(authSDKInfo);
        // Closing the page is left to this class; logout does it through quitLoginPage.
        mPhoneNumberAuthHelper.userControlAuthPageCancel();

        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(false);
    }

    /**
     * 横竖屏切换的展示的样式
     */
    public void initAliYunUI(Context context) {
        // Only portrait and landscape are handled; any other value, such as undefined, sets no
        // page style on this call.
        int configOrientation = context.getResources().getConfiguration().orientation;
        if (configOrientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏-纵向的
            initPort(context, Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }else if(configOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏-横向的

            initLand(context, Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * 拉起one key Login
     */
    public void login(Context context) {
        // The style is reapplied on every login, so the page follows the orientation in effect at
        // the moment it opens.
        initAliYunUI(context);
        // 拉起授权页
        mPhoneNumberAuthHelper.getLoginToken(context, 10000);


    }

    /**
     * 关闭one key login的Loading圈和授权页
     */
    public void logout(Activity activity) {
        // Safe to call with no login in progress as far as this class goes: it only dismisses the
        // current loading dialog and asks the helper to quit the page.
        LoadingDialog2.dismissCurrent();
        mPhoneNumberAuthHelper.quitLoginPage();
    }

    /**
     * 授权页控件加监听，设置token回调
     */
    public void setListener(AuthUIControlClickListener clickListener, TokenCallback tokenCallback) {
        // Needs init first, because the click listener is set on the helper that init creates.
        mPhoneNumberAuthHelper.setUIClickListener(clickListener);
        this.callBack=tokenCallback;
    }

}
