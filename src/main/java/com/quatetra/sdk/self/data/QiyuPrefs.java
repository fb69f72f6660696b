/*
 * Static helpers over one private SharedPreferences file named by PREFS_NAME. The file holds login
 * details, privacy-policy flags, captcha and permission timestamps, and per-user read strategy
 * ids. Typed get/set pairs wrap it, and every setter writes through apply except
 * setLoggedInTokenSync, which uses commit. An account and its password are joined with "|" into
 * one string and split again on read. isFirstRun is the only reader that also writes.
 */
package com.quatetra.sdk.self.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的一些偏好设置.
 */
public class QiyuPrefs {
    /**
     * These strings are the names stored on disk, so changing a value orphans data already saved
     * under the old name. KEY_LOGGED_QUICK_IN_ACCOUNT_PWD stores under "logged_quick_in_username"
     * even though its constant name differs.
     */
    public static final String KEY_LOGGED_IN_TOKEN = "logged_in_token";
    public static final String KEY_LOGGED_IN_PHONE = "logged_in_phone";
    public static final String KEY_LOGGED_IN_USERNAME = "logged_in_username";
    public static final String KEY_LOGGED_IN_ACCOUNT_PWD = "logged_in_account_pwd";
    public static final String KEY_LOGGED_QUICK_IN_ACCOUNT_PWD = "logged_quick_in_username";
    public static final String KEY_LOGGED_IS_EDIT = "loginEdit";
    public static final String KEY_LOGGED_IS_AUTO = "loginAuto";
    public static final String KEY_POLICY_ACCEPTED = "policy_accepted";
    public static final String KEY_PRIVACY_POLICY_CANCELED = "privacy_policy_cancel";
    public static final String KEY_IS_FIRST_RUN = "is_first_run";
    public static final String KEY_PERMISSION_REQUEST_TIME = "permission_request_time";
    /**
     * This key is only a prefix: getReadStrategyIds and setReadStrategyIds append a user id to it,
     * giving one entry per user.
     */
    public static final String KEY_READ_STRATEGY_IDS = "read_strategy_ids";
    public static final String KEY_POLICY_CHECKED = "policy_checked";
    public static final String PREFS_NAME = "com.qiyu.sdk.self.qiyuprefs";
    public static final String KEY_CAPTCHA_SEND_TIME = "captcha_send_time";
    public static final String KEY_CAPTCHA_SEND_COUNT = "captcha_send_count";

    /**
     * MODE_PRIVATE keeps the file readable only by this app. Android hands back the same cached
     * instance for the same name within a process, so calling this on every access is cheap.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // value set here is visible to the next get straight away.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBool(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setBool(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getLoggedInToken(Context context) {
        // Returns null when no token has been stored yet.
        return getString(context, KEY_LOGGED_IN_TOKEN, null);
    }

    public static void setLoggedInToken(Context context, String token) {
        setString(context, KEY_LOGGED_IN_TOKEN, token);
    }

    /**
     * 同步存储登录 token.
     *
     * @param context 上下文
     * @param token   token
     */
    public static void setLoggedInTokenSync(Context context, String token) {
        // Unlike setLoggedInToken, commit blocks until the value has been written to disk before
        // returning.
        getPrefs(context).edit().putString(KEY_LOGGED_IN_TOKEN, token).commit();
    }

    public static String getLoggedInPhone(Context context) {
        return getString(context, KEY_LOGGED_IN_PHONE, null);
    }

    public static void setLoggedInPhone(Context context, String phone) {
        setString(context, KEY_LOGGED_IN_PHONE, phone);
    }

    public static String getLoggedInUsername(Context context) {
        return getString(context, KEY_LOGGED_IN_USERNAME, null);
    }

    public static void setLoggedInUsername(Context context, String username) {
        setString(context, KEY_LOGGED_IN_USERNAME, username);
    }

    /**
     * 获取账号密码.
     *
     * @param context 上下文
     * @return 返回最后登录的账号密码，数组长度是 2；如果不存在，则为 null
     */
    public static String[] getLoggedInAccountPwd(Context context) {
        String accountPwd = getString(context, KEY_LOGGED_IN_ACCOUNT_PWD, null);
        if (accountPwd == null) return null;
        // split takes a regex, so the pipe is escaped. For "alice|", Java drops the trailing empty
        // string and yields ["alice"], which the length-1 branch pads to ["alice", ""]. A password
        // that itself contains "|" yields more than two elements.
        String[] result = accountPwd.split("\\|");
        if (result.length == 1) {
            return new String[] {result[0], ""};
        }
        return result;
    }

    //保存上一次登录成功的账号密码用于快速登录
    public static String[] getLoggedQuickInAccountPwd(Context context) {
        // Parses the quick-login entry exactly like getLoggedInAccountPwd: null when absent, and
        // an empty password when nothing follows the separator.
        String accountPwd = getString(context, KEY_LOGGED_QUICK_IN_ACCOUNT_PWD, null);
        if (accountPwd == null) return null;
        String[] result = accountPwd.split("\\|");
        if (result.length == 1) {
            return new String[] {result[0], ""};
        }
        return result;
    }

    /**
     * 设置账号密码.
     *
     * @param context  上下文
     * @param username 用户名
     * @param password 密码
     */
    public static void setLoggedInAccountPwd(Context context, String username, String password) {
        // String concatenation turns a null username or password into the text "null", which is
        // then read back as that literal word.
        setString(context, KEY_LOGGED_IN_ACCOUNT_PWD, username + "|" + password);
    }

    //保存上一次登录成功的账号密码用于快速登录
    public static void setQucikLoggedInAccountPwd(Context context, String username, String password) {
        // Writes the same "username|password" format under the quick-login key, so that
        // getLoggedQuickInAccountPwd can split it back apart.
        setString(context, KEY_LOGGED_QUICK_IN_ACCOUNT_PWD, username + "|" + password);
    }

    /**
     * 获取上次验证码发送的时间，用于控制验证码的重发发送倒计时.
     *
     * @param context 上下文
     * @return 上次验证码发送的时间
     */
    public static long getCaptchaSendTime(Context context) {
        // Returns 0 when no send has ever been recorded.
        return getLong(context, KEY_CAPTCHA_SEND_TIME, 0);
    }

    /**
     * 设置上次验证码发送的时间，用于控制验证码的重发发送倒计时.
     *
     * @param context 上下文
     * @param time    上次验证码发送的时间
     */
    public static void setCaptchaSendTime(Context context, long time) {
        setLong(context, KEY_CAPTCHA_SEND_TIME, time);
    }

    /**
     * 获取验证码发送的计数，用于控制验证码的重发发送倒计时.
     *
     * @param context 上下文
     * @return 验证码发送的计数
     */
    public static int getCaptchaSendCount(Context context) {
        // Returns 0 until setCaptchaSendCount has stored a count.
        return getInt(context, KEY_CAPTCHA_SEND_COUNT, 0);
    }

    /**
     * 设置验证码发送的计数，用于控制验证码的重发发送倒计时.
     *
     * @param context 上下文
     * @param count   验证码发送的计数
     */
    public static void setCaptchaSendCount(Context context, int count) {
        setInt(context, KEY_CAPTCHA_SEND_COUNT, count);
    }

    public static boolean getLoginEdit(Context context) {
        // Returns false when the flag has never been written.
        return getBool(context, KEY_LOGGED_IS_EDIT, false);
    }

    public static void setLoginEdit(Context context, boolean loginEdit) {
        setBool(context, KEY_LOGGED_IS_EDIT, loginEdit);
    }

    //是否自动登录
    public static boolean isLoginAuto(Context context) {
        // Returns false until setLoginAuto(true) has been called.
        return getBool(context, KEY_LOGGED_IS_AUTO, false);
    }

    public static void setLoginAuto(Context context, boolean loginAuto) {
        setBool(context, KEY_LOGGED_IS_AUTO, loginAuto);
    }

    /**
     * 是否已同意隐私政策.
     *
     * @param context 上下文
     * @return 同意则为 true，否则为 false
     */
    public static boolean isPolicyAccepted(Context context) {
        // Returns false until setPolicyAccepted(true) is stored, so a fresh install starts as not
        // accepted.
        return getBool(context, KEY_POLICY_ACCEPTED, false);
    }

    /**
     * 设置是否已同意隐私政策.
     *
     * @param context 上下文
     * @param value   状态
     */
    public static void setPolicyAccepted(Context context, boolean value) {
        setBool(context, KEY_POLICY_ACCEPTED, value);
    }

    /**
     * 是否已经点击了隐私政策的协议.
     *
     * @param context 上下文
     * @return 同意则为 true，否则为 false
     */
    public static boolean isPolicyChecked(Context context) {
        return getBool(context, KEY_POLICY_CHECKED, false);
    }

    /**
     * 设置是否已经点击了隐私政策的协议.
     *
     * @param context 上下文
     * @param value   状态
     */
    public static void setPolicyChecked(Context context, boolean value) {
        setBool(context, KEY_POLICY_CHECKED, value);
    }

    /**
     * 用户没有同意隐私政策直接退出.
     *
     * @param context 上下文
     * @return 取消则为 true，否则为 false
     */
    public static boolean isPrivacyPolicyCanceled(Context context) {
        // Returns false when the user has never left without accepting.
        return getBool(context, KEY_PRIVACY_POLICY_CANCELED, false);
    }

    /**
     * 设置是否没有同意隐私政策直接退出.
     *
     * @param context 上下文
     * @param value   状态
     */
    public static void setPrivacyPolicyCanceled(Context context, boolean value) {
        setBool(context, KEY_PRIVACY_POLICY_CANCELED, value);
    }

    /**
     * 是否第一次启动.
     * 读出来后就永久设置为 false.
     *
     * @param context 上下文
     * @return 如果第一次启动则为 true
     */
    public static boolean isFirstRun(Context context) {
        // Defaults to true when the key is absent, then immediately stores false. Only the first
        // call after install, or after app data is cleared, returns true. Every later call returns
        // false, even within the same session, so a caller that needs the answer more than once
        // must keep the first result.
        boolean isFirstRun = getBool(context, KEY_IS_FIRST_RUN, true);
        setBool(context, KEY_IS_FIRST_RUN, false);
        return isFirstRun;
    }

    /**
     * 获取权限申请的时间.
     *
     * @param context 上下文
     * @return 时间戳
     */
    public static long getPermissionRequestTime(Context context) {
        // Returns 0 when no permission request time has been saved.
        return getLong(context, KEY_PERMISSION_REQUEST_TIME, 0);
    }

    /**
     * 设置权限申请的时间.
     *
     * @param context 上下文
     * @param time    时间戳
     */
    public static void setPermissionRequestTime(Context context, long time) {
        setLong(context, KEY_PERMISSION_REQUEST_TIME, time);
    }

    /**
     * 获取已经阅读过的策略 ID.
     *
     * @param context 上下文
     * @param userMiniId 用户ID
     * @return 已阅读的策略 ID，不存在时为空字符串
     */
    public static String getReadStrategyIds(Context context, String userMiniId) {
        // The key is the prefix plus userMiniId. For example, user "42" reads
        // "read_strategy_ids42", and a null id gives the suffix "null". An empty string comes back
        // when nothing is stored for that user.
        return getString(context, KEY_READ_STRATEGY_IDS + userMiniId, "");
    }

    /**
     * 设置已经阅读过的策略 ID.
     *
     * @param context     上下文
     * @param userMiniId  用户ID
     * @param ids         已阅读的策略 ID
     */
    public static void setReadStrategyIds(Context context, String userMiniId, String ids) {
        // Writes under the same per-user key that getReadStrategyIds reads, replacing any previous
        // value.
        setString(context, KEY_READ_STRATEGY_IDS + userMiniId, ids);
    }
}
