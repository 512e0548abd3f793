/*
 * Read-only WeChat token response with no setters, so its fields are filled reflectively.
 */
package com.telderix.bolt.activity.register.wechart.net;

/**
 * 微信 OAuth 的 access_token 应答（出错时只有 errcode、errmsg）
 */
public class AccessTokenResponse {
    private String access_token;
    private String refresh_token;
    private String openid;
    /**
     * Stays 0 when the response has no errcode, since int fields default to 0.
     */
    private int errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
