/*
 * Mirrors OkHttp's WebSocketListener callbacks and adds onReconnect, which is raised before each
 * new connection attempt.
 */
package com.telderix.bolt.network.wsManager;

import okhttp3.Response;
import okio.ByteString;

/**
 * 长连接状态回调，均在主线程调用
 */
public interface WsStatusListener {
    void onOpen(Response response);

    void onMessage(String text);

    void onMessage(ByteString bytes);

    void onReconnect();

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, Response response);
}
