package com.telderix.bolt.bridge.appinfo;

import android.webkit.JavascriptInterface;

import com.telderix.bolt.network.WsManagerController;

/**
 * window.Server of the web pages: the state of the app's connection to the server
 * (WsManagerController.DISCONNECTED, CONNECTED or RECONNECT).
 */
public class ServerBridge {
    @JavascriptInterface
    public int getStatus() {
        return WsManagerController.getInstance().getCurrentStatus();
    }
}
