/*
 * Extends BaseRequest with a single role id field, set through setId.
 */
package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseRequest;

/**
 * 查询角色 id 的菜单权限
 */
public class PermissionFormRequest extends BaseRequest {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
