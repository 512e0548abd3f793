/*
 * Generic reply wrapper filled from JSON: a status, a message, and a payload whose type T depends
 * on the endpoint.
 */
package com.telderix.bolt.domain;

/**
 * 应答：status > 0 为成功
 */
public class BaseResponse<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
