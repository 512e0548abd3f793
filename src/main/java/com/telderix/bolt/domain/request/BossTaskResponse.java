package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.BossTask;

import java.util.List;

/**
 * api/task/list 的应答
 */
public class BossTaskResponse extends BaseResponse<List<BossTask>> {
}
