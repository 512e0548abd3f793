/*
 * Stand-in for Bugly's upgrade and hot-fix module (see com.tencent.bugly.Bugly for why): no
 * patch is ever installed; installTinker only turns hot-fix on.
 */
package com.tencent.bugly.beta;

public class Beta {
    private static boolean enableHotfix;

    public static void installTinker() {
        enableHotfix = true;
    }
}
