package com.telderix.bolt.activity.register.wechart.net;

import com.telderix.bolt.domain.BaseResponse;

/**
 * 只看 status 与 message 的应答
 */
public class QuickLoginResponse extends BaseResponse<Object> {
}
