/*
 * Write-only request body holding one image URL to send.
 */
package com.telderix.bolt.activity.register.wechart.net;

/**
 * 头像地址
 */
public class UploadNetUrlRequest {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
