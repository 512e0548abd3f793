package com.telderix.bolt.domain.model;

import java.io.Serializable;

/**
 * 选中的门店，经 Intent 的 "store_bean" 传递
 */
public class StoreBean implements Serializable {
    private String adminId;

    public String getAdminId() {
        return adminId;
    }
}
