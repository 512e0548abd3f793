/*
 * Read-only login user: the ticket id, the merchant's id and name, the operator's id and name, a
 * duserId and the list of role ids. It shares most of Principal's identity fields but adds a
 * ticketId and has no scene.
 */
package com.telderix.bolt.domain.model;

import java.util.List;

/**
 * 登录用户：商家（admin）与操作员（opt）
 */
public class User {
    private String ticketId;
    private String adminId;
    private String adminName;
    private String optId;
    private String optName;
    private String duserId;
    private List<String> roleIds;

    public String getTicketId() {
        return ticketId;
    }

    public String getAdminId() {
        return adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getOptId() {
        return optId;
    }

    public String getOptName() {
        return optName;
    }

    public String getDuserId() {
        return duserId;
    }

    public List<String> getRoleIds() {
        return roleIds;
    }
}
