/*
 * Holds only the supplier's shop id, read through getShopId.
 */
package com.telderix.bolt.domain.model;

/**
 * 门店的供货商
 */
public class Supplier {
    private String shopId;

    public String getShopId() {
        return shopId;
    }
}
