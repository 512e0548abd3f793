/*
 * Stand-in for Tencent's live-stream SDK (LiteAV) base class: its native player is not available
 * here. It keeps the log settings it is given.
 */
package com.tencent.rtmp;

public class TXLiveBase {
    private static boolean consoleEnabled = true;
    private static int logLevel;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
