/*
 * Holds one task's status as a string; it has no setter or constructor, so only deserialization
 * fills it.
 */
package com.telderix.bolt.domain.model;

/**
 * 老板任务，status 为 "1" 表示已完成
 */
public class BossTask {
    private String status;

    public String getStatus() {
        return status;
    }
}
