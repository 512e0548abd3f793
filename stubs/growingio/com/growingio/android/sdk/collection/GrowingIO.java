/*
 * Stand-in for the GrowingIO SDK's entry point. Starting it keeps the configuration; nothing is sent.
 */
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {
    private static Configuration configuration;

    public static void startWithConfiguration(Application application, Configuration config) {
        configuration = config;
    }
}
