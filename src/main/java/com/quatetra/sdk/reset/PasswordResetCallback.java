/*
 * Receives the outcome of a password reset, with a message on failure.
 */
package com.quatetra.sdk.reset;

public interface PasswordResetCallback {
    void onPasswordReset();

    void onPasswordResetFailed(String message);
}
