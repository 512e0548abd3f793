package com.telderix.hardwarekit.sunmi.dsd;

import sunmi.ds.data.DataModel;

/**
 * 副屏收到的数据：dataModel 为数据类型，data 为内容（JSON 文本）
 */
public class Data {
    public DataModel dataModel;
    public String data;
}
