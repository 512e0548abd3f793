/*
 * Version record with read-only getters and no setters, so values come from deserialized JSON and
 * an absent key leaves 0 or null.
 */
package com.telderix.bolt.viewController.mainPage.update.domain.model;

/**
 * 最新版本：版本号、安装包地址与更新说明
 */
public class LastestVersion {
    private int versionCode;
    private String apkUrl;
    private String remark;

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getRemark() {
        return remark;
    }
}
