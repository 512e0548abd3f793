package com.telderix.ares.utils;

import com.google.gson.Gson;

/**
 * The shared Gson of the bridge.
 */
public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
