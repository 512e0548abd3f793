/*
 * Keeps one OkHttp WebSocket open while running and schedules a reconnect 5 s after each close or
 * failure. Socket callbacks are posted to a main-thread Handler. There they are dropped if their
 * socket is no longer the current one; otherwise they update status and fan out to the registered
 * listeners. onStartConnect starts the cycle once, and onDestory stops it, drops pending work and
 * closes the socket.
 */
package com.telderix.bolt.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telderix.bolt.network.wsManager.WsStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 长连接（离线检测）：状态 1 已连接，2 重连中，0 已断开。
 * 未启动长连接时不做离线判断，状态为 1。回调都转到主线程。
 */
public class WsManagerController {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 1;
    public static final int RECONNECT = 2;
    /**
     * The delay is in milliseconds and is passed to postDelayed.
     */
    private static final long RECONNECT_DELAY = 5000;

    /**
     * Created lazily under the class lock and shared by all callers.
     */
    private static WsManagerController instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener may add or remove listeners inside a callback while the loop
     * walks a snapshot.
     */
    private final List<WsStatusListener> listeners = new CopyOnWriteArrayList<>();
    private OkHttpClient client;
    private WebSocket webSocket;
    private String url;
    private boolean running;
    private int status = CONNECTED;

    public static synchronized WsManagerController getInstance() {
        if (instance == null) {
            instance = new WsManagerController();
        }
        return instance;
    }

    public void addWsListener(WsStatusListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeWsListener(WsStatusListener listener) {
        listeners.remove(listener);
    }

    public boolean isRunning() {
        return running;
    }

    public int getCurrentStatus() {
        return status;
    }

    public void onStartConnect(Context context, String wsUrl) {
        // A second call while running is ignored even with a different URL; onDestory must run
        // first to switch.
        if (running || TextUtils.isEmpty(wsUrl)) {
            return;
        }
        url = wsUrl;
        running = true;
        connect();
    }

    public void onDestory() {
        running = false;
        // Passing null removes both a pending reconnect and any socket events posted but not yet
        // run.
        handler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            // Code 1000 is a normal closure. Setting webSocket to null afterwards makes late
            // events from the old socket fail the check in deliver.
            webSocket.close(1000, null);
            webSocket = null;
        }
        // Status is reset to the idle CONNECTED value, which the overview comment treats as no
        // outage.
        status = CONNECTED;
    }

    private void connect() {
        if (client == null) {
            // The client is built once and reused for every reconnect. The 30 s ping lets OkHttp
            // notice a dead peer and report onFailure.
            client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
        }
        // Replacing webSocket makes any queued events from the previous socket stale.
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new SocketListener());
    }

    private void reconnectLater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the attempt if the controller stopped before the delay ended.
                if (!running) {
                    return;
                }
                // Listeners hear onReconnect just before each new attempt. With a server that
                // stays down, an attempt is made about every 5 s plus the time each failure takes.
                status = RECONNECT;
                for (WsStatusListener listener : listeners) {
                    listener.onReconnect();
                }
                connect();
            }
        }, RECONNECT_DELAY);
    }

    private class SocketListener extends WebSocketListener {

        /**
         * Runs the event on the main thread, unless this socket was closed or replaced meanwhile.
         */
        private void deliver(final WebSocket ws, final Event event) {
            // OkHttp calls these methods on its own thread; posting keeps status changes and
            // listener calls on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The socket is compared with the field when the runnable runs, not when it
                    // was posted, so an event queued before a reconnect or onDestory is discarded.
                    if (ws != webSocket) {
                        return;
                    }
                    // before runs first, so listeners already see the new status inside their
                    // callbacks.
                    event.before();
                    for (WsStatusListener listener : listeners) {
                        event.to(listener);
                    }
                }
            });
        }

        @Override
        public void onOpen(WebSocket ws, final Response response) {
            deliver(ws, new Event() {
                void to(WsStatusListener listener) {
                    listener.onOpen(response);
                }

                @Override
                void before() {
                    status = CONNECTED;
                }
            });
        }

        @Override
        public void onMessage(WebSocket ws, final String text) {
            deliver(ws, new Event() {
                void to(WsStatusListener listener) {
                    listener.onMessage(text);
                }
            });
        }

        @Override
        public void onMessage(WebSocket ws, final ByteString bytes) {
            deliver(ws, new Event() {
                void to(WsStatusListener listener) {
                    listener.onMessage(bytes);
                }
            });
        }

        @Override
        public void onClosing(WebSocket ws, final int code, final String reason) {
            // Replies with the peer's close code to complete the closing handshake; onClosed is
            // expected to follow.
            ws.close(code, null);
            deliver(ws, new Event() {
                void to(WsStatusListener listener) {
                    listener.onClosing(code, reason);
                }
            });
        }

        @Override
        public void onClosed(WebSocket ws, final int code, final String reason) {
            deliver(ws, new Event() {
                void to(WsStatusListener listener) {
                    listener.onClosed(code, reason);
                }

                @Override
                void before() {
                    // A clean close is treated like a failure: the state becomes disconnected and
                    // a reconnect is scheduled.
                    lost();
                }
            });
        }

        @Override
        public void onFailure(WebSocket ws, final Throwable t, final Response response) {
            deliver(ws, new Event() {
                void to(WsStatusListener listener) {
                    listener.onFailure(t, response);
                }

                @Override
                void before() {
                    // The failure response may be null when no HTTP reply was received.
                    lost();
                }
            });
        }
    }

    /**
     * running is not checked here; the delayed task checks it before reconnecting.
     */
    private void lost() {
        status = DISCONNECTED;
        reconnectLater();
    }

    /**
     * Each callback supplies the listener call in to and, optionally, a state change in before,
     * which runs once ahead of the listeners.
     */
    private abstract static class Event {
        abstract void to(WsStatusListener listener);

        void before() {
        }
    }
}
