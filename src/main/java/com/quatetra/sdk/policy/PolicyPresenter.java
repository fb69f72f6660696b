/*
 * Fetches policy text for the fragment, preferring a bundled asset and falling back to a signed
 * network request. The asset path calls the callback before loadPolicy returns. The network path
 * calls it later from the request listener, and only when the server reports code 200.
 */
package com.quatetra.sdk.policy;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.FileUtils;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.internal.data.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PolicyPresenter implements PolicyLoader {
    public final PolicyCallback callback;

    public PolicyPresenter(PolicyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadPolicy(Context context, final String type) {
        try {
            // "service" selects the user-agreement asset; any other type, including "privacy" and
            // null, selects the privacy asset.
            String fileName = "service".equals(type) ? "qy2_custom_policy_user.txt" : "qy2_custom_policy_privacy.txt";
            String content = FileUtils.readAssetAsString(context, fileName);
            callback.onPolicyLoaded(content, type);
            // Returning here skips the network request once the asset text has been delivered.
            return;
        } catch (IOException e) {
            Log.d("PolicyPresenter", "loadPolicy: 未找到自定义协议文本 (qy2_custom_policy_user.txt 或 qy2_custom_policy_privacy.txt)，type=" + type);
        }
        Map<String, String> params = new HashMap<>();
        // A null type is sent as the string "null".
        params.put("type", type + "");
        // The signature is added to the finished map, after type has been put into it.
        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, Map.class)
                .method(MyVolley.POST)
                .url("https://sdk-user-android.sdk-vendor.example/v1/user/user/agreement")
                .params(params)
                .setListener(new RequestListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        // Only code 200 reaches the callback. The payload is read as a map whose
                        // "datevalue" entry becomes the policy text; String.valueOf turns a
                        // missing entry into the string "null".
                        if (result.getCode().intValue() == 200) {
                            String policy = String.valueOf(((Map) result.getData()).get("datevalue"));
                            callback.onPolicyLoaded(policy, type);
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                    }
                }).request();
    }
}
