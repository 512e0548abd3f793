package com.telderix.bolt;

/**
 * 构建配置。PID 为项目编号（1 手机，2 Pad，3，7，9），由系统属性 telderix.pid 给出，默认 1。
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telderix.bolt";
    public static final Integer PID = Integer.getInteger("telderix.pid", 1);
}
