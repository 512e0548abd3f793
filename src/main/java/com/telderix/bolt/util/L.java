/*
 * Thin wrapper over android.util.Log: the one-argument methods use a fixed tag and the
 * two-argument ones take the caller's tag.
 */
package com.telderix.bolt.util;

import android.util.Log;

/**
 * 日志
 */
public class L {
    private static final String TAG = "bolt";

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
