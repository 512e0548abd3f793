/*
 * Stand-in for Tencent Bugly (crashreport 4.1.9 / crashreport_upgrade 1.5.23). The served SDK
 * reports to Tencent's hosts and sets a JVM-wide crash handler which, under Robolectric, ends
 * the whole test JVM on an uncaught exception in any thread (seen once a second test's
 * Application had started it). Its Beta.installTinker also needs the Tinker hot-patch library,
 * which the SDK does not bring. Here init keeps the app id; nothing is reported or patched.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
    }
}
