/*
 * Read-only product entry with an id, an icon, a name, a short info text and a url.
 */
package com.telderix.bolt.domain.model;

/**
 * 产品介绍页的一项产品
 */
public class Product {
    private String id;
    private String icon;
    private String name;
    private String info;
    private String url;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }
}
