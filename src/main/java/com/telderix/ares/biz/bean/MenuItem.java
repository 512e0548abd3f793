package com.telderix.ares.biz.bean;

/**
 * A toolbar menu entry: id (a decimal number), icon-font code or text.
 */
public class MenuItem {
    private String id;
    private String iconId;
    private String text;

    public String getId() {
        return id;
    }

    public String getIconId() {
        return iconId;
    }

    public String getText() {
        return text;
    }
}
