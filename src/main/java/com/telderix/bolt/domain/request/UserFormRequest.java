package com.telderix.bolt.domain.request;

/**
 * 查询当前用户及其角色（无参数）
 */
public class UserFormRequest {
}
