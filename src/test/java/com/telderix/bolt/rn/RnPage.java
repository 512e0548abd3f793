package com.telderix.bolt.rn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.rn.DownloadManagerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** RN pages as the app opens them: Dispatcher starts one for a route, the system runs the bundle download it asks for. */
public final class RnPage {
    private static ServiceController<DownloadManagerService> downloads;

    /** A screen that opens routes, as the home screen does (with no broken socket left by an earlier test). */
    public static Activity host() {
        downloads = null;
        if (WsManagerController.getInstance().getCurrentStatus() != WsManagerController.CONNECTED) {
            WsManagerController.getInstance().onDestory();
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent Dispatcher starts (for result 1005) for the route. */
    public static Intent dispatch(Activity from, String key, Bundle bundle) {
        AppRun.until(() -> RouterManager.getInstance().getRouter(key) != null);
        Dispatcher.getInstance().dispatcher(from, key, bundle, "页面" + key);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1005, started.requestCode);
        return started.intent;
    }

    /** Starts the page and the downloads it asks for: one service instance while it has work, as Android keeps it. */
    public static <T extends QMReactActivity> T start(Class<T> type, Intent intent) {
        T page = Robolectric.buildActivity(type, intent).setup().get();
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(DownloadManagerService.class.getName())) {
                if (downloads == null || shadowOf(downloads.get()).isStoppedBySelf()) {
                    downloads = Robolectric.buildService(DownloadManagerService.class, service).create();
                }
                downloads.withIntent(service).startCommand(0, 1);
            }
        }
        return page;
    }

    public static QMReactActivity open(Activity from, String key, Bundle bundle) {
        QMReactActivity page = start(QMReactActivity.class, dispatch(from, key, bundle));
        AppRun.until(() -> page.getReactInstanceManager() != null);
        return page;
    }

    public static void js(QMReactActivity page, String module, String method, Object... args) {
        page.getReactInstanceManager().callNativeModule(module, method, args);
    }

    /** Calls a method that takes a JS callback last and returns that callback. */
    public static Reply call(QMReactActivity page, String module, String method, Object... args) {
        Reply reply = new Reply();
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = reply;
        js(page, module, method, all);
        return reply;
    }

    public static ReactRootView root(Activity page) {
        return (ReactRootView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The events sent to JS: "name {data}". */
    public static List<String> events(QMReactActivity page) {
        List<String> out = new ArrayList<>();
        for (Pair<String, Object> e : page.getReactInstanceManager().getCurrentReactContext().getEmittedEvents()) {
            out.add(e.first + " " + ((ReadableMap) e.second).toHashMap());
        }
        return out;
    }

    /** A JS callback: keeps what it got. */
    public static final class Reply implements Callback {
        public Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }

        public Map<String, Object> map() {
            return ((ReadableMap) args[1]).toHashMap();
        }

        /** An error-first answer as text: the value, or "error " and the error. */
        public String result() {
            if (args == null) {
                return null;
            }
            Object value = args[0] != null ? args[0] : args[1];
            String text = value instanceof ReadableMap ? ((ReadableMap) value).toHashMap().toString() : String.valueOf(value);
            return args[0] != null ? "error " + text : text;
        }
    }
}
