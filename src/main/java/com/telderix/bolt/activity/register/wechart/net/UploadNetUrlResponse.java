/*
 * A response whose data is a UrlBean holding the stored image's URL.
 */
package com.telderix.bolt.activity.register.wechart.net;

import com.telderix.bolt.domain.BaseResponse;

/**
 * 网络图片转存后的地址
 */
public class UploadNetUrlResponse extends BaseResponse<UploadNetUrlResponse.UrlBean> {

    /**
     * Read-only; url is filled reflectively.
     */
    public static class UrlBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
