/*
 * Contract for fetching a policy document by type string, given a Context.
 */
package com.quatetra.sdk.policy;

import android.content.Context;

public interface PolicyLoader {
    void loadPolicy(Context context, String type);
}
