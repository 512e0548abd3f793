/*
 * Write-only request body carrying only the openId.
 */
package com.telderix.bolt.activity.register.wechart.net;

/**
 * 微信快捷登录；openId 为 unionid
 */
public class QuickLoginRequest {
    private String openId;

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
