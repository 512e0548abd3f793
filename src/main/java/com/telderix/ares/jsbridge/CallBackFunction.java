package com.telderix.ares.jsbridge;

/**
 * Sends a JSON reply to the page's callback; may be called later and more than once.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
