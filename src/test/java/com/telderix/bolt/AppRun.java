package com.telderix.bolt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telderix.stubserver.StubServer;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a run of the app needs: the stand-in server, the main looper and the screen's texts. */
public final class AppRun {
    private AppRun() {
    }

    /** Starts the stand-in server once per JVM; call it from @BeforeClass, before the app starts. */
    public static void server() {
        StubServer.ensureStarted();
    }

    /** Replies (Volley, AsyncTask) land on the main looper: idle it until the condition holds, at most 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the replies of a screen's first requests land: idles the main looper for 3 s of real time. */
    public static void settle() {
        long end = System.currentTimeMillis() + 3_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts of the visible text views, in layout order; icon-font glyphs left out. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replaceAll("[\\uE000-\\uF8FF]", "").trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** GET a /_stub endpoint of the stand-in server (as a phone's owner or the WeChat app would) and return its data. */
    public static JsonObject stub(String pathAndQuery) {
        try (InputStream in = new URL("http://127.0.0.1:" + Integer.getInteger("stubserver.port", 18080) + pathAndQuery)
                .openConnection(Proxy.NO_PROXY).getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : reply;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
