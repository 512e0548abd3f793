package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.PermissionInfo;

/**
 * api/permission/list 的应答
 */
public class PermissionFormResponse extends BaseResponse<PermissionInfo> {
}
