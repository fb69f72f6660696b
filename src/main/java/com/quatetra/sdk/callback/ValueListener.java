/*
 * Callback for state changes, error codes and progress as a current value against a maximum.
 */
package com.quatetra.sdk.callback;

public interface ValueListener {
    void onStateChange(int state);
    void onError(int err);
    void onProgress(int progress,int max);
}
