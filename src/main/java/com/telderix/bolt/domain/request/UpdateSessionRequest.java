/*
 * Carries only the target shop id, set through setShopId.
 */
package com.telderix.bolt.domain.request;

/**
 * 把会话切换到指定门店
 */
public class UpdateSessionRequest {
    private String shopId;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
