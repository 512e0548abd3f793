/*
 * Industry choice built in code rather than parsed: id, name, color and code are fixed at
 * construction and only choose can change, so a list can toggle the selected industry while every
 * other field stays as built.
 */
package com.telderix.bolt.domain.model;

/**
 * 注册时可选的行业；code 为图标字体编码，color 为 ColorIndustryUtils 的颜色名
 */
public class Industry {
    private final String id;
    private final String name;
    private final String color;
    private final String code;
    private boolean choose;

    public Industry(String id, String name, String icon, String color, boolean choose, String code) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.choose = choose;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getCode() {
        return code;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
