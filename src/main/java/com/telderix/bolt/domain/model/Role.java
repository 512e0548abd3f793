/*
 * Read-only role with an id, a name and a bname; app is a string, so the flag is the text "1", not
 * a number or boolean.
 */
package com.telderix.bolt.domain.model;

/**
 * 用户的角色；app 为 "1" 时可在 App 中使用
 */
public class Role {
    private String id;
    private String name;
    private String bname;
    private String app;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBname() {
        return bname;
    }

    public String getApp() {
        return app;
    }
}
