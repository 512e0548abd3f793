/*
 * Write-only request body that registers a new account from openId, password, mobile, SMS code and
 * type; with no getters, its fields are read reflectively when serialized.
 */
package com.telderix.bolt.activity.register.wechart.net;

/**
 * 为微信用户注册新账号；openId 为 unionid
 */
public class ToCompleteAccountRequest {
    private String openId;
    private String password;
    private String mobile;
    private String smsCode;
    private String type;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setType(String type) {
        this.type = type;
    }
}
