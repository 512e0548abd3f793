/*
 * Wraps the store list one level down: data is a StoreList object, and the Store entries are in
 * that object's list field.
 */
package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.Store;

import java.util.List;

/**
 * 当前账号的全部门店
 */
public class StoreListAllResponse extends BaseResponse<StoreListAllResponse.StoreList> {

    public static class StoreList {
        private List<Store> list;

        public List<Store> getList() {
            return list;
        }
    }
}
