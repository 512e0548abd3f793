package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.Principal;

/**
 * api/user/queryUserSceneInfo 的应答
 */
public class PrincipalResponse extends BaseResponse<Principal> {
}
