package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.BusinessMode;

import java.util.List;

/**
 * 某行业可选的经营模式
 */
public class BusinessModeResponse extends BaseResponse<List<BusinessMode>> {
}
