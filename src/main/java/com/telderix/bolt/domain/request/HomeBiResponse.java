package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;

import java.util.HashMap;

/**
 * 首页报表数据：报表 key 到显示值
 */
public class HomeBiResponse extends BaseResponse<HashMap<String, String>> {
}
