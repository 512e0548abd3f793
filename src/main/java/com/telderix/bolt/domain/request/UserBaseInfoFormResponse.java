package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.BaseUserInfo;

/**
 * api/user/baseinfo/fetchInfo 的应答
 */
public class UserBaseInfoFormResponse extends BaseResponse<BaseUserInfo> {
}
