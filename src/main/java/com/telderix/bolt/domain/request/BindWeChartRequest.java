/*
 * Write-only request body: openid and nickname are set through setters and have no getters.
 */
package com.telderix.bolt.domain.request;

/**
 * 把微信（unionid）绑定到当前账号
 */
public class BindWeChartRequest {
    private String openid;
    private String nickname;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
