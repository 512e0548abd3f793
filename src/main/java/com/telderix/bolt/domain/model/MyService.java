/*
 * Read-only record of one ordered service: its type, status, name and days until expiry, with the
 * numbers defaulting to 0 when absent from the reply.
 */
package com.telderix.bolt.domain.model;

/**
 * 已订购的服务；serviceStatus 为 2 表示即将到期
 */
public class MyService {
    private int serviceType;
    private int serviceStatus;
    private String serviceName;
    private long expireDay;

    public int getServiceType() {
        return serviceType;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public String getServiceName() {
        return serviceName;
    }

    public long getExpireDay() {
        return expireDay;
    }
}
