/*
 * Unwraps one page of suppliers in two data levels: the outer data is a SupplierPage, and its own
 * data field holds the Supplier list.
 */
package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.Supplier;

import java.util.List;

/**
 * 供货商的一页
 */
public class StoreSupplierResponse extends BaseResponse<StoreSupplierResponse.SupplierPage> {

    public static class SupplierPage {
        private List<Supplier> data;

        public List<Supplier> getData() {
            return data;
        }
    }
}
