package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.ShopStatus;

/**
 * 店铺状态提示的应答
 */
public class ShopStatusResponse extends BaseResponse<ShopStatus> {
}
