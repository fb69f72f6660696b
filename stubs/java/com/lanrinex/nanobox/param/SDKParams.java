// Stand-in for the NaNo aggregation framework (the host program that loads this plugin): the channel's
// settings (such as HJY_AppId and HJY_ReportKey) that the host reads from its config and hands the plugin.
package com.lanrinex.nanobox.param;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    /** The value of key, or null when the config has none. */
    public String getString(String key) {
        return values.get(key);
    }
}
