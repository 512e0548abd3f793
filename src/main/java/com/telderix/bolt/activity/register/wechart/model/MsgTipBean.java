/*
 * A read-only tip with no setters, so its fields are only filled reflectively, as by a JSON
 * parser.
 */
package com.telderix.bolt.activity.register.wechart.model;

/**
 * 登录页的提示消息：highlight 为高亮的文字，uri 为点击后打开的路由
 */
public class MsgTipBean {
    private String message;
    private String highlight;
    private String uri;

    public String getMessage() {
        return message;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getUri() {
        return uri;
    }
}
