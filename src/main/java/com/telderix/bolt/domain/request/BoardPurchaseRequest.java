/*
 * Request body with one originType string; if left unset, the field stays null.
 */
package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseRequest;

/**
 * 按采购来源查询首页报表
 */
public class BoardPurchaseRequest extends BaseRequest {
    private String originType;

    public void setOriginType(String originType) {
        this.originType = originType;
    }
}
