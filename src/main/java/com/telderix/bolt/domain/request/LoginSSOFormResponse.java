/*
 * Adds token and sessionId as public fields beside the User data inherited from BaseResponse.
 */
package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.User;

/**
 * 登录与注册的应答：data 为登录用户，token、sessionId 与之并列
 */
public class LoginSSOFormResponse extends BaseResponse<User> {
    public String token;
    public String sessionId;
}
