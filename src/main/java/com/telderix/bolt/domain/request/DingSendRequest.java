/*
 * Write-only request body: the crash text, a uri and the app version, each filled through its own
 * setter.
 */
package com.telderix.bolt.domain.request;

/**
 * 崩溃信息上报
 */
public class DingSendRequest {
    private String crashInfo;
    private String uri;
    private String version;

    public void setCrashInfo(String crashInfo) {
        this.crashInfo = crashInfo;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
