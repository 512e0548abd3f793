/*
 * Codes and messages of bridge error replies; CallBackResponseGenerator.getError copies getCode()
 * into code and getMsg() into msg.
 */
package com.telderix.ares.biz.bean;

/**
 * Error codes of the bridge replies.
 */
public enum ErrorCode {
    PARAM_ERROR(1001, "参数缺失"),
    PARAM_FORMAT_ERROR(1002, "参数格式错误"),
    NO_HANDLER(1003, "方法不存在"),
    PERMISSION_DENIED(1004, "没有权限"),
    EXECUTE_ERROR(1005, "执行失败");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
