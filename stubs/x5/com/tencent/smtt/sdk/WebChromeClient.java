/*
 * Stand-in for the Tencent X5 WebChromeClient (see WebView): the load progress of a page.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
