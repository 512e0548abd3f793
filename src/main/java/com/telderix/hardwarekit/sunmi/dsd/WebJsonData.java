/*
 * Exposes three values through getters only. taskId is initialised to -1 and keeps that value
 * unless something assigns it, while url and source start as null.
 */
package com.telderix.hardwarekit.sunmi.dsd;

/**
 * 副屏网页内容：在线地址、已传文件的任务 id（-1 为无）或 html 源码，依次取用
 */
public class WebJsonData {
    private String url;
    private long taskId = -1;
    private String source;

    public String getUrl() {
        return url;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getSource() {
        return source;
    }
}
