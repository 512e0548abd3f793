package com.telderix.ares;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telderix.ares.view.TelderixWebView;
import com.telderix.ares.view.TelderixWebViewFrameLayout;
import com.telderix.bolt.R;

import org.robolectric.shadows.ShadowWebView;

/**
 * The page shown in a web screen: it calls the JS bridge as its WebViewJavascriptBridge object does,
 * through the "AresBridge" JavascriptInterface, and reads the replies its callbacks get.
 */
public final class Page {
    private static int calls;
    private final ShadowWebView web;
    private String id;

    public Page(Activity activity) {
        TelderixWebView view = ((TelderixWebViewFrameLayout) activity.findViewById(R.id.telderixWebView)).getWebView();
        web = shadowOf((android.webkit.WebView) view.getChildAt(0));
    }

    public ShadowWebView web() {
        return web;
    }

    /** Calls a bridge method (params: JSON text or null); returns the reply the callback got at once, or null. */
    public JsonObject call(String name, String params) {
        id = "cb" + ++calls;
        ((TelderixWebView) web.getJavascriptInterface("AresBridge")).callHandler(name, params, id);
        return reply();
    }

    /** The last reply to the last call, once the main looper is idle; null if none came. */
    public JsonObject reply() {
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "javascript:WebViewJavascriptBridge._handleResponse(";
        String js = web.getLastLoadedUrl();
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        JsonArray args = JsonParser.parseString("[" + js.substring(prefix.length(), js.length() - 1) + "]").getAsJsonArray();
        return args.get(0).getAsString().equals(id) ? JsonParser.parseString(args.get(1).getAsString()).getAsJsonObject() : null;
    }
}
