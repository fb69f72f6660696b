/*
 * Gson maps the init response's snake_case keys onto these fields. oc_params nests param_info as a
 * JSON string, which must be parsed again, for example into ParamInfo, to reach the float image
 * and agreement URLs. An absent login_mode reads as 0, which matches neither documented mode.
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * 初始化返回的聚合参数
 */
public class InitEntity {
    private int login_mode;
    private int cert_mode;
    private OcParams oc_params;

    /** 1：渠道登录，2：自登录 */
    public int getLogin_mode() { return login_mode; }
    /** 1：上传渠道实名信息 */
    public int getCert_mode() { return cert_mode; }
    public OcParams getOc_params() { return oc_params; }

    public static class OcParams {
        private String param_info;

        /** ParamInfo 的 JSON 文本 */
        public String getParam_info() { return param_info; }
    }

    public static class ParamInfo {
        private String float_middle_image;
        private String user_agreement_url;
        private String private_agreement_url;

        public String getFloat_middle_image() { return float_middle_image; }
        public String getUser_agreement_url() { return user_agreement_url; }
        public String getPrivate_agreement_url() { return private_agreement_url; }
    }
}
