/*
 * Pairs a role name with its list of Permission entries; both fields have setters, so instances
 * can be built or changed in code as well as parsed.
 */
package com.telderix.bolt.domain.model;

import java.util.List;

/**
 * 角色及其菜单权限
 */
public class PermissionInfo {
    private String role;
    private List<Permission> permissions;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }
}
