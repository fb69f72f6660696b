/*
 * Outcome of a login passed from the channel to the SDK to the game. type is fixed at
 * construction, while uid and token can be filled in later through setters. The error-message
 * constructor always yields FAILED. The full constructor takes the type as given, so nothing here
 * ties SUCCESS to a non-null uid.
 */
package com.torsatro.qcfx.common.result;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录结果：成功时带 uid 与 token，失败时带错误信息
 */
public class LoginResult {
    public enum Type { SUCCESS, FAILED }

    private final Type type;
    private String uid;
    private String token;
    private String platformUid;
    private String platformLoginJson;
    /**
     * Starts as an empty map, but the full constructor stores whatever map it receives, null
     * included.
     */
    private Map<String, String> platformRealNameUploadMap = new HashMap<>();
    private String errMsg;

    public LoginResult(Type type) {
        this.type = type;
    }

    public LoginResult(String errMsg) {
        this.type = Type.FAILED;
        this.errMsg = errMsg;
    }

    public LoginResult(Type type, String uid, String token, String platformUid, String platformLoginJson,
                       Map<String, String> platformRealNameUploadMap, String errMsg) {
        this.type = type;
        this.uid = uid;
        this.token = token;
        this.platformUid = platformUid;
        this.platformLoginJson = platformLoginJson;
        this.platformRealNameUploadMap = platformRealNameUploadMap;
        this.errMsg = errMsg;
    }

    public Type getType() { return type; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getPlatformLoginJson() { return platformLoginJson; }
    public Map<String, String> getPlatformRealNameUploadMap() { return platformRealNameUploadMap; }
    public String getErrMsg() { return errMsg; }

    @Override
    public String toString() {
        // SUCCESS prints uid and token; any other type prints only errMsg, so a FAILED result
        // built from a type alone shows null.
        return type == Type.SUCCESS ? "LoginResult{SUCCESS, uid=" + uid + ", token=" + token + "}"
                : "LoginResult{" + type + ", " + errMsg + "}";
    }
}
