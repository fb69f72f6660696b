// Stand-in for the NaNo aggregation framework (the host program that loads this plugin): the channel login
// that the plugin hands the host to verify.
package com.lanrinex.nanobox.verify;

public class VerifyToken {
    private String accessToken;
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
