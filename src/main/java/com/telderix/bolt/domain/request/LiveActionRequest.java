/*
 * Carries the time t, stream id and sign of a live-stream request; the fields have setters only,
 * and nothing in the class reads them.
 */
package com.telderix.bolt.domain.request;

/**
 * 直播接口的请求；sign 为密钥、streamId 与时间 t 的 MD5
 */
public class LiveActionRequest {
    private long t;
    private String streamId;
    private String sign;

    public void setT(long t) {
        this.t = t;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
