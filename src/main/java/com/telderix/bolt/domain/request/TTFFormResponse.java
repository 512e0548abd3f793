/*
 * Nests a TTF object under data; its only field, version, is read through getVersion.
 */
package com.telderix.bolt.domain.request;

import com.telderix.bolt.domain.BaseResponse;

/**
 * 字体文件查询应答：data.version 为字体文件的下载地址
 */
public class TTFFormResponse extends BaseResponse<TTFFormResponse.TTF> {

    public static class TTF {
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
