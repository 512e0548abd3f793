/*
 * A read-only lifecycle state string plus two long time values, grace_time and expireTime, each 0
 * when the reply omits it.
 */
package com.telderix.bolt.domain.model;

/**
 * 店铺生命周期：normal / probation / upcoming / prepay / protect / close
 */
public class LifecycleInfo {
    private String lifecycle;
    private long grace_time;
    private long expireTime;

    public String getLifecycle() {
        return lifecycle;
    }

    public long getGrace_time() {
        return grace_time;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
