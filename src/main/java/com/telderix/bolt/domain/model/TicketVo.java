/*
 * Read-only pair of strings, userLogo and nickName, each null when the reply omits it.
 */
package com.telderix.bolt.domain.model;

/**
 * 账号头像与昵称
 */
public class TicketVo {
    private String userLogo;
    private String nickName;

    public String getUserLogo() {
        return userLogo;
    }

    public String getNickName() {
        return nickName;
    }
}
