package com.quatetra.sdk.policy;

/**
 * from carries the policy type string the load was requested with.
 */
public interface PolicyCallback {
    void onPolicyLoaded(String content, String from);
}
