package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.UserInfo;

/**
 * 当前用户及其角色
 */
public class UserFormResponse extends BaseResponse<UserInfo> {
}
