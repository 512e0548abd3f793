/*
 * Reads the whole reply of apiUrl on a background thread and rejects it unless status is positive.
 * It then stores data as the route map through RouterManager.setRouters, which also keeps it in
 * preferences. Next it optionally preloads each h5 or rn route's file through InterceptUtil. The
 * Boolean result reaches onPostExecute, which tells the listener on the main thread.
 */
package com.telderix.ares.router.manager;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telderix.ares.douban.intercept.InterceptUtil;
import com.telderix.ares.router.bean.Router;
import com.telderix.ares.utils.L;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Downloads the route map ({"status":1,"data":{key: route}}) into RouterManager, then, if asked,
 * the pages (h5) and bundles (rn) the routes load into the local copies of InterceptUtil. The
 * listener hears the outcome on the main thread.
 */
public class RouterDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final String apiUrl;
    private final OnRouteTaskListener listener;
    private final boolean preLoadHtml;
    private final boolean preLoadBundle;

    public RouterDownloadTask(String apiUrl, OnRouteTaskListener listener, boolean preLoadHtml, boolean preLoadBundle) {
        this.apiUrl = apiUrl;
        this.listener = listener;
        this.preLoadHtml = preLoadHtml;
        this.preLoadBundle = preLoadBundle;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try (InputStream in = new URL(apiUrl).openStream()) {
            // The "\\A" delimiter makes next() return the whole stream as one token, so the full
            // reply is parsed at once.
            JsonObject reply = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            // A status of 0 or below, such as {"status":0,"message":"..."}, logs and fails. A
            // missing status makes get return null, and the NullPointerException lands in the
            // catch below.
            if (reply.get("status").getAsInt() <= 0) {
                L.e("route map refused: " + reply.get("message"));
                return false;
            }
            // data goes back to text because setRouters both parses and persists JSON text.
            RouterManager.getInstance().setRouters(reply.get("data").toString());
            for (Router router : RouterManager.getInstance().getRouters()) {
                // && binds before ||, so this reads (preLoadHtml and an h5 route) or
                // (preLoadBundle and an rn route).
                if (preLoadHtml && router.getUri().startsWith("h5://") || preLoadBundle && router.getUri().startsWith("rn://")) {
                    // preload fetches only when InterceptUtil has interception on and a rule
                    // matches; its fetch failures are only logged and do not fail the task.
                    InterceptUtil.getInstance().preload(router.getRemote_file());
                }
            }
            return true;
        } catch (Exception e) {
            L.e("route map download failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            // Runs on the main thread; listener must not be null.
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }
}
