package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;

import java.util.HashMap;

/**
 * 直播接口的应答，data 为键值表（如 videoUrl）
 */
public class LiveCommonResponse extends BaseResponse<HashMap<String, Object>> {
}
