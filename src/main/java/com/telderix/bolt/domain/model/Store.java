/*
 * Read-only store entry: its id (adminId), display name, scene bname and ticket id, all plain
 * strings that stay null when missing.
 */
package com.telderix.bolt.domain.model;

/**
 * 门店；adminId 即门店 id，ticketId 为创建人的 ticket
 */
public class Store {
    private String adminId;
    private String storeName;
    private String sceneBname;
    private String ticketId;

    public String getAdminId() {
        return adminId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getSceneBname() {
        return sceneBname;
    }

    public String getTicketId() {
        return ticketId;
    }
}
