/*
 * Resolves the directory for downloaded React Native files. It prefers the app's external files
 * directory and falls back to an internal "react" directory when external storage is unavailable
 * and getExternalFilesDir returns null.
 */
package com.telderix.rn;

import android.content.Context;

import java.io.File;

/**
 * RN 包、字体等下载文件的本地目录（外部存储，系统下载服务可写）
 */
public class FileUtil {

    /**
     * 以分隔符结尾，调用方直接拼文件名
     */
    public static String getBundleFilePath(Context context) {
        File dir = context.getExternalFilesDir("react");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "react");
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getTtfFilePath(Context context, String fileName) {
        return getBundleFilePath(context) + fileName;
    }
}
