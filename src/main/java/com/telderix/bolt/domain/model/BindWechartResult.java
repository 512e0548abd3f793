/*
 * Filled through its two setters; it has no getters, so its fields can only be read by reflection,
 * as JSON serialization does.
 */
package com.telderix.bolt.domain.model;

/**
 * 绑定微信的结果，回传给发起绑定的 H5 页面
 */
public class BindWechartResult {
    private boolean bindWeChat;
    private String nikename;

    public void setBindWeChat(boolean bindWeChat) {
        this.bindWeChat = bindWeChat;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }
}
