/*
 * Callbacks the bind-phone presenter uses to report captcha and bind results.
 */
package com.quatetra.sdk.bindphone;

public interface BindPhoneView {

    void onCaptchaSent();

    void onCaptchaFailed(String message);

    void onBindFailed(String message);

    void onBindSuccess();
}
