/*
 * Reads a token beside BaseResponse's untyped Object data; the token has a getter but no setter.
 */
package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;

/**
 * 保存行业与经营模式；token 为新的会话
 */
public class SaveJobTypeAndSceneResponse extends BaseResponse<Object> {
    private String token;

    public String getToken() {
        return token;
    }
}
