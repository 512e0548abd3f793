package com.telderix.bolt.domain;

/**
 * 请求体的基类；无参数的请求直接使用
 */
public class BaseRequest {
}
