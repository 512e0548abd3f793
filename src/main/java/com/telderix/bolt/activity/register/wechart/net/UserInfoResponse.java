/*
 * WeChat user profile that is read-only except for headimgurl; it is Serializable so it can travel
 * in an Intent extra, which means every field type must stay serializable.
 */
package com.telderix.bolt.activity.register.wechart.net;

import java.io.Serializable;

/**
 * 微信用户信息（sns/userinfo），经 Intent 的 "WeChartUserInfo" 传递
 */
public class UserInfoResponse implements Serializable {
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private String errmsg;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    /**
     * This is the only setter, so the avatar URL can be replaced before the object is passed on.
     */
    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
