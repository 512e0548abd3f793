package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.FenxiaoServiceInfo;

/**
 * api/store/getInfo 的应答
 */
public class FenXiaoServiceInfoResponse extends BaseResponse<FenxiaoServiceInfo> {
}
