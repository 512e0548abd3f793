/*
 * Write-only request body with no getters, so its fields are read reflectively when serialized;
 * any field left unset stays null.
 */
package com.telderix.bolt.activity.register.wechart.net;

/**
 * 把微信（openId 为 unionid）绑定到已有账号；nickname 为手机号
 */
public class BindAccountRequest {
    private String openId;
    private String password;
    private String nickname;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
