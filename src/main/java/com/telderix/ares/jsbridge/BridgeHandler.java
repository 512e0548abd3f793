package com.telderix.ares.jsbridge;

/**
 * Handles one JS call: data is the page's parameter object as JSON text, the reply goes to function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
