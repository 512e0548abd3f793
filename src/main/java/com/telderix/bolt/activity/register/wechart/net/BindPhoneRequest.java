/*
 * Write-only request body for binding a mobile number by captcha; fields left unset stay null, and
 * since there are no getters they are read reflectively.
 */
package com.telderix.bolt.activity.register.wechart.net;

/**
 * 按验证码为账号绑定手机；mobile 为 RSA 加密的手机号
 */
public class BindPhoneRequest {
    private String mobile;
    private String captcha;
    private String nickname;
    private String subNickname;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSubNickname(String subNickname) {
        this.subNickname = subNickname;
    }
}
