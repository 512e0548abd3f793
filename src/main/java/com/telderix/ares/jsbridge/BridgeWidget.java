package com.telderix.ares.jsbridge;

import com.tencent.smtt.sdk.WebView;

/**
 * One JS method: its name and the handler made for a web view.
 */
public interface BridgeWidget {
    String getHandlerName();

    BridgeHandler getHandler(WebView webView);
}
