package com.telderix.bolt.activity.register.wechart.net;

import com.telderix.bolt.activity.register.wechart.model.MsgTipBean;
import com.telderix.bolt.domain.BaseResponse;

/**
 * 登录页的提示消息
 */
public class MessageTipResponse extends BaseResponse<MsgTipBean> {
}
