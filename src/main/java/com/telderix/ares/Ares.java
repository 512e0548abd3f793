package com.telderix.ares;

import android.content.Context;

/**
 * Settings of the hybrid web framework, set by the application at start.
 */
public class Ares {
    /** Shows bridge failures to the user as a toast, besides logging them. */
    public static boolean SHOWERROR = false;
    /** The screen that opens a web page, started with the extra "intent_url". */
    public static Class<?> WebviewClass;
    public static String wxKey;
    public static String wxSecret;
    public static String qqKey;
    public static String qqSecret;

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDebug(boolean debug) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(debug);
    }
}
