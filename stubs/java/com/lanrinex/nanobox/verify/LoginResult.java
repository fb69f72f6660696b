// Stand-in for the NaNo aggregation framework (the host program that loads this plugin): the login the host
// verified, with the data (NNBData) that the pay plugin hands it before paying.
package com.lanrinex.nanobox.verify;

public class LoginResult {
    private final String userId;
    private final String token;
    private String nnbData;

    public LoginResult(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNNBData() {
        return nnbData;
    }

    public void setNNBData(String nnbData) {
        this.nnbData = nnbData;
    }
}
