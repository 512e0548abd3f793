package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.LifecycleInfo;

/**
 * api/permission/lifecycle 的应答
 */
public class LifecycleResponse extends BaseResponse<LifecycleInfo> {
}
