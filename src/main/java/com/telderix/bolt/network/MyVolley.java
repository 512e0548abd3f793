/*
 * Holds one Volley queue in a static field; init must run before getRequestQueue, which throws
 * otherwise.
 */
package com.telderix.bolt.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局 Volley 请求队列
 */
public class MyVolley {
    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        // The application context keeps the queue from holding an activity. Calling init again
        // replaces the queue.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return mRequestQueue;
    }
}
