/*
 * Stand-in for Bugly's crash report (see com.tencent.bugly.Bugly for why): it keeps the user
 * data a crash report would carry, readable by a run.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final Map<String, String> USER_DATA = new HashMap<>();

    public static synchronized void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value);
    }

    public static synchronized String getUserData(Context context, String key) {
        return USER_DATA.get(key);
    }
}
