/*
 * Gson-mapped user profile holding the id, two coin balances, avatar, nickname, phone, real name,
 * age, identity status and VIP name. It has plain accessors, and isSetPassword turns the raw
 * password flag into a boolean.
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的基本信息.
 */
public class UserInfo {
    /**
     * 用户的 ID.
     */
    public Integer id;
    /**
     * 用户的游戏币.
     */
    @SerializedName("game_coin")
    public Integer gameCoin;
    /**
     * 用户的金币.
     */
    public Integer coin;
    /**
     * 用户的头像地址.
     */
    public String avatar;
    /**
     * 用户的昵称.
     */
    public String nickname;
    /**
     * 用户的手机号.
     */
    public String phone;
    /**
     * 用户的真实姓名.
     */
    @SerializedName("real_name")
    public String realName;
    /**
     * 用户的年龄.
     */
    public String age;
    /**
     * 用户是否已经设置过密码.
     */
    @SerializedName("is_set_password")
    public String isSetPassword;
    /**
     * 用户的身份认证状态.
     */
    public String identity;
    /**
     * VIP 等级名称.
     */
    @SerializedName("vip_name")
    public String vipName;

    /**
     * Age is kept as the string the server sent and is never parsed to a number.
     */
    public String getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * The coin values and the id are boxed Integers, null when the field was absent from the JSON.
     * Unboxing one into an int then throws a NullPointerException.
     */
    public Integer getCoin() {
        return coin;
    }

    public Integer getGameCoin() {
        return gameCoin;
    }

    public Integer getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getVipName() {
        return vipName;
    }

    /**
     * Returns true only when the raw is_set_password value is exactly "10"; null or any other
     * string gives false. Because setIsSetPassword takes the raw string, a caller must store "10"
     * to make this return true.
     */
    public boolean isSetPassword() {
        return "10".equals(isSetPassword);
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public void setGameCoin(Integer gameCoin) {
        this.gameCoin = gameCoin;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIsSetPassword(String isSetPassword) {
        this.isSetPassword = isSetPassword;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }
}
