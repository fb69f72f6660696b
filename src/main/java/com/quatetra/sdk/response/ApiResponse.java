/*
 * Parses a JSON reply into a result code, an error message and an optional payload holding a
 * global id, a check flag and an upload-origin flag.
 */
package com.quatetra.sdk.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    public int result;
    public String errorMsg;
    public Payload data;

    public void parse(JSONObject json) {
        // Missing keys fall back to optInt's 0 and optString's empty string.
        result = json.optInt("result");
        errorMsg = json.optString("error_msg");
        JSONObject dataItem = json.optJSONObject("data");
        if (null == dataItem) {
            // "data" may also arrive as a JSON-encoded string
            String dataStr = json.optString("data");
            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    // A string that does not parse as an object is dropped, leaving data null as
                    // if absent.
                    dataItem = new JSONObject(dataStr);
                } catch (JSONException e) {
                }
            }
        }
        // data stays null unless a "data" object was found or parsed.
        if (null != dataItem) {
            data = new Payload();
            data.globalId = dataItem.optString("globalId");
            data.checkResult = dataItem.optBoolean("checkResult");
            JSONObject extMapItem = dataItem.optJSONObject("extMap");
            if (null != extMapItem) {
                // Without an "extMap" object the flag keeps its default false from the new ExtMap.
                data.extMap.uploadOriginOaid = extMapItem.optBoolean("uploadOriginOaid", false);
            }
        }
    }

    public static class Payload {
        public String globalId;
        public boolean checkResult;
        public ExtMap extMap = new ExtMap();
    }

    public static class ExtMap {
        public boolean uploadOriginOaid;
    }

}
