package com.quatetra.sdk.policy;

/**
 * type carries the policy type string the load was requested with.
 */
public interface PolicyCallback {
    void onPolicyLoaded(String content, String type);
}
