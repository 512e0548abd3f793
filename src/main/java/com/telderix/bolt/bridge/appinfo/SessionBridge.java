package com.telderix.bolt.bridge.appinfo;

import android.webkit.JavascriptInterface;

import com.telderix.bolt.base.CustomApplication;

/**
 * window.Session of the web pages: values kept by the app while it runs, shared by all its pages.
 */
public class SessionBridge {
    @JavascriptInterface
    public String getItem(String key) {
        return CustomApplication.getInstance().getSession(key);
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        CustomApplication.getInstance().putSession(key, value);
    }
}
