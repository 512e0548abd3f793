package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.TelderixUserInfo;

/**
 * api/store/account/baseInfo 的应答
 */
public class BaseInfoResponse extends BaseResponse<TelderixUserInfo> {
}
