/*
 * Retrofit declaration of the SDK's server endpoints, each a POST returning an RxJava Observable
 * of BaseHttpResult, so the caller picks the threads and reads code, msg and data itself. The
 * url_name header on every method tells the interceptor which base address to use. Every path
 * starts with a slash, so Retrofit resolves it against the host root and drops any path in that
 * base address. Form-encoded methods send their @Field arguments as the body, and Retrofit leaves
 * out a @Field argument whose value is null.
 */
package com.torsatro.qcfx.sdk.service;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.data.entity.ChannelLoginEntity;
import com.torsatro.qcfx.sdk.data.entity.InitEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.data.entity.QcUpdateEntity;
import com.torsatro.qcfx.sdk.data.entity.UploadChannelRealNameEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 服务端接口。url_name 头选择域名（见 RequestSignInterceptor），request_time、ext_info 与 sign 由它统一附加。
 */
public interface ApiService {

    /**
     * Takes no arguments and is not form-encoded, so it posts no body fields; the data is a list
     * of strings.
     */
    @Headers("url_name:api_list_url")
    @POST("/v1/domain/list")
    Observable<BaseHttpResult<List<String>>> getDomains();

    /**
     * The two MD5 values are sent exactly as the caller passes them; nothing here computes them.
     */
    @FormUrlEncoded
    @Headers("url_name:issue_game_url")
    @POST("/v1/game/init")
    Observable<BaseHttpResult<InitEntity>> initGame(@Field("app_id") String appId, @Field("sign_md5") String signMd5,
                                                    @Field("package_md5") String packageMd5);

    @FormUrlEncoded
    @Headers("url_name:issue_game_url")
    @POST("/v1/device/report")
    Observable<BaseHttpResult<Object>> reportDevice(@Field("imei") String imei, @Field("oaid") String oaid,
                                                   @Field("android_id") String androidId);

    @FormUrlEncoded
    @Headers("url_name:sdk_game_url")
    @POST("/v1/game/update")
    Observable<BaseHttpResult<QcUpdateEntity>> checkUpdate(@Field("channel") String channel);

    /**
     * The whole platform login payload travels as one JSON string in a single field.
     */
    @FormUrlEncoded
    @Headers("url_name:sdk_user_url")
    @POST("/v1/channel/login")
    Observable<BaseHttpResult<ChannelLoginEntity>> channelLogin(@Field("platform_login_json") String platformLoginJson);

    @FormUrlEncoded
    @Headers("url_name:sdk_user_url")
    @POST("/v1/channel/real_name")
    Observable<BaseHttpResult<UploadChannelRealNameEntity>> uploadChannelRealName(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("url_name:sdk_game_url")
    @POST("/v1/pay/create_order")
    Observable<BaseHttpResult<Object>> createPayOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("url_name:sdk_game_url")
    @POST("/v1/role/report")
    Observable<BaseHttpResult<Object>> reportRole(@FieldMap Map<String, String> params);

    /**
     * Unlike the other user calls, the success data here is a plain string.
     */
    @FormUrlEncoded
    @Headers("url_name:sdk_user_url")
    @POST("/v1/user/log_off")
    Observable<BaseHttpResult<String>> logOff(@Field("token") String token);

    @FormUrlEncoded
    @Headers("url_name:sdk_user_url")
    @POST("/v1/user/certification")
    Observable<BaseHttpResult<CertificationEntity>> certification(@Field("token") String token, @Field("user_id") String userId,
                                                                  @Field("real_name") String realName, @Field("id_card") String idCard);

    @FormUrlEncoded
    @Headers("url_name:sdk_user_url")
    @POST("/v1/user/auto_login")
    Observable<BaseHttpResult<LoginEntity>> autoLogin(@Field("token") String token, @Field("user_id") String userId);

    @FormUrlEncoded
    @Headers("url_name:sdk_user_url")
    @POST("/v1/user/login")
    Observable<BaseHttpResult<LoginEntity>> loginByPassword(@Field("account") String account, @Field("password") String password);

    /**
     * LoginFragment passes the token of the last logged-in account as phone_token, which ties the
     * phone to that account.
     */
    @FormUrlEncoded
    @Headers("url_name:sdk_user_url")
    @POST("/v1/user/bind_phone")
    Observable<BaseHttpResult<LoginEntity>> bindAccount(@Field("mobile") String mobile, @Field("code") String code,
                                                        @Field("phone_token") String phoneToken);

    /**
     * type tells the server what the code is for; LoginFragment sends "login".
     */
    @FormUrlEncoded
    @Headers("url_name:sdk_user_url")
    @POST("/v1/sms/send")
    Observable<BaseHttpResult<Object>> sendSmsCode(@Field("mobile") String mobile, @Field("type") String type);

    @FormUrlEncoded
    @Headers("url_name:sdk_user_url")
    @POST("/v1/user/sms_login")
    Observable<BaseHttpResult<LoginEntity>> loginBySmsCode(@Field("mobile") String mobile, @Field("code") String code);
}
