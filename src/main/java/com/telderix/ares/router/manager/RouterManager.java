package com.telderix.ares.router.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telderix.ares.Ares;
import com.telderix.ares.router.bean.Router;
import com.telderix.ares.utils.GsonHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The route map (route key to Router), as last downloaded; kept in the app's preferences so it
 * outlasts a restart.
 */
public class RouterManager {
    private static final String PREFS = "ares_router";
    private static final String KEY_ROUTES = "routes";
    private static RouterManager sInstance;
    private Map<String, Router> routers;
    private String currentUri;

    public static synchronized RouterManager getInstance() {
        if (sInstance == null) {
            sInstance = new RouterManager();
        }
        return sInstance;
    }

    public Router getRouter(String key) {
        return routers().get(key);
    }

    /**
     * The URL the route loads; "" when it has none.
     */
    public String getRouterUrl(Router router) {
        return router.getRemote_file() == null ? "" : router.getRemote_file();
    }

    /**
     * The route key of the RN page opened last.
     */
    public String getCurrentUri() {
        return currentUri;
    }

    public void setCurrentUri(String uri) {
        currentUri = uri;
    }

    /**
     * Replaces the map with a JSON object of key to route.
     */
    synchronized void setRouters(String json) {
        routers = parse(json);
        Context context = Ares.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ROUTES, json).apply();
        }
    }

    synchronized Collection<Router> getRouters() {
        return routers().values();
    }

    private synchronized Map<String, Router> routers() {
        if (routers == null) {
            Context context = Ares.getContext();
            String json = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ROUTES, null);
            routers = json == null ? new HashMap<String, Router>() : parse(json);
        }
        return routers;
    }

    private static Map<String, Router> parse(String json) {
        return GsonHelper.getInstance().fromJson(json, new TypeToken<Map<String, Router>>() {
        }.getType());
    }
}
