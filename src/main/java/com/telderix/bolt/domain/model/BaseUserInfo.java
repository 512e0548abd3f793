/*
 * Holds the account's photo field, exposed read-only through getUserPhoto.
 */
package com.telderix.bolt.domain.model;

/**
 * 账号基本资料
 */
public class BaseUserInfo {
    private String userPhoto;

    public String getUserPhoto() {
        return userPhoto;
    }
}
