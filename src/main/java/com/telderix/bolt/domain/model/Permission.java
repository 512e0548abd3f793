/*
 * Read-only menu entry from the server: the panel it belongs to, where it leads (url, className,
 * value), and its name and icon. sort is a boxed Integer, so it stays null when missing rather
 * than becoming 0.
 */
package com.telderix.bolt.domain.model;

/**
 * 菜单权限项；panel 是它所在的首页面板（FunctionPage 的属性名，如 "tabPanel"、"workPanel"），同一面板内按 sort 排列
 */
public class Permission {
    private String panel;
    private String url;
    private String name;
    private String iconUrl;
    private String className;
    private String value;
    private Integer sort;

    public String getPanel() {
        return panel;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClassName() {
        return className;
    }

    public String getValue() {
        return value;
    }

    public Integer getSort() {
        return sort;
    }
}
