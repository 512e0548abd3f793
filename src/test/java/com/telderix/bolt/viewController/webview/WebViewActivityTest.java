/*
 * Checks WebViewActivity as the router, other pages and itself open it, plus the bridge methods
 * its H5 pages call: openUri, setResult, locate and getContacts. Route pages are addressed under
 * BASE once RouterManager has loaded its table from the stub server, and their remote files are
 * cached on disk by MD5 of the URL and served back from that cache. A Page wraps an activity to
 * reach its WebView, call a bridge method and read the reply; methods that wait on another screen
 * return null at once and reply later. Because Robolectric does not deliver activity results
 * itself, each test passes the child's result code and intent to the opener with receiveResult.
 */
package com.telderix.bolt.viewController.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.telderix.ares.Page;
import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.Constant;
import com.telderix.bolt.network.MD5Util;
import com.telderix.bolt.rn.RNPackages.map.POIMapActivity;
import com.telderix.bolt.viewController.mainPage.Dispatcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The H5 container as its callers open it, and the GoToBridge and app-info methods its pages call. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Base address that the routed page files are loaded from; a page URL is BASE plus the route's
     * html file.
     */
    private static final String BASE = "http://appci.vendor.example/h5/";

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebViewActivity page(String file) {
        // Routes arrive from the server asynchronously; waiting for one known route means the
        // table is loaded before a page opens.
        AppRun.until(() -> RouterManager.getInstance().getRouter("contactsaler") != null);
        return open(new Intent().putExtra("intent_url", BASE + file));
    }

    /**
     * Asserts a success code of 0, using the whole reply as the failure message, before returning
     * its data member.
     */
    private static JsonObject data(JsonObject reply) {
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data");
    }

    @Test
    public void routeOpensItsPageWithTheChildRouteTheQueryAndTheSessionCookie() {
        AppRun.until(() -> RouterManager.getInstance().getRouter("multistore") != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setSessionId("13703000001-session");
        Bundle bundle = new Bundle();
        bundle.putString("supId", "sup9");
        bundle.putString(Constant.CHILD_ROUTE, "#/store/createStoreInfo");
        // The dispatcher starts WebViewActivity for a result with request code 1005 instead of
        // opening a page itself; the same code appears for openUri and locate.
        Dispatcher.getInstance().dispatcher(host, "multistore", bundle, "");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1005, started.requestCode);

        WebViewActivity web = open(started.intent);
        String url = new Page(web).web().getLastLoadedUrl();
        // The URL is built as BASE, the route's html file, the child route fragment, then a query
        // holding the bundle entries and appId=1, so supId=sup9 lands after the fragment.
        assertTrue(url, url.startsWith(BASE + "multistore.html#/store/createStoreInfo?"));
        assertTrue(url, url.contains("supId=sup9") && url.contains("appId=1"));
        assertFalse(web.getSupportActionBar().isShowing());
        assertEquals(View.GONE, web.findViewById(R.id.line).getVisibility());
        String cookie = CookieManager.getInstance().getCookie(AppConfig.PC_SHOP_URL);
        // Opening the page writes the session id as a cookie for the PC shop URL under the name
        // shown, so the page shares the native login.
        assertTrue(cookie, cookie.contains("a9a68f4fefd3b693f10be4a89799dc48=13703000001-session"));
    }

    @Test
    public void routePagesAreCachedAtStartAndTheWebViewIsAnsweredFromTheCache() throws IOException {
        AppRun.until(() -> RouterManager.getInstance().getRouter("bookingship") != null);
        String url = RouterManager.getInstance().getRouter("bookingship").getRemote_file();
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ares");
        // The cache file name is the MD5 hex of the remote file URL, so this path can be worked
        // out without the activity.
        File cached = new File(cache, MD5Util.md5Hex(url));
        AppRun.until(cached::exists);
        WebViewClient client = new Page(page("bookingship.html")).web().getWebViewClient();
        // A request for a cached URL is answered from disk as text/html with exactly the cached
        // bytes.
        WebResourceResponse response = client.shouldInterceptRequest(null, url);
        assertEquals("text/html", response.getMimeType());
        assertArrayEquals(Files.readAllBytes(cached.toPath()), response.getData().readAllBytes());
        int files = cache.list().length;
        // An uncached URL returns null, so the WebView loads it from the network, and that answer
        // adds no file to the cache.
        assertNull(client.shouldInterceptRequest(null, "http://127.0.0.1:18080/h5/bookingship.html"));
        assertEquals(files, cache.list().length);
    }

    @Test
    public void openUriOpensTheRoutesPageAndItsSetResultAnswersTheOpener() {
        WebViewActivity opener = page("bookingship.html");
        Page page = new Page(opener);
        // openUri returns null because its answer is held back until the opened page reports a
        // result.
        assertNull(page.call("extra.openUri", "{\"key\":\"contactsaler\",\"value\":{\"orderId\":\"A1\"}}"));
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(1005, started.requestCode);
        WebViewActivity child = open(started.intent);
        assertTrue(child.getSupportActionBar().isShowing());
        assertEquals(BASE + "contactsaler.html?orderId=A1", new Page(child).web().getLastLoadedUrl());

        // setResult with data closes the child with that data as its result; the opener's pending
        // call then answers code 0 with the same fields.
        new Page(child).call("extra.setResult", "{\"saler\":\"李四\",\"orders\":[\"A1\"]}");
        assertTrue(child.isFinishing());
        shadowOf(opener).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        JsonObject result = data(page.reply());
        assertEquals("李四", result.get("saler").getAsString());
        assertEquals("A1", result.getAsJsonArray("orders").get(0).getAsString());
    }

    @Test
    public void setResultWithoutDataClosesThePageWithoutAResult() {
        WebViewActivity child = page("contactsaler.html");
        // Without data the child still closes, but with RESULT_CANCELED, so the opener gets no
        // result.
        new Page(child).call("extra.setResult", null);
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(child).getResultCode());
    }

    @Test
    public void aChildClosedWithoutDataLeavesThePageAndOneForFinishClosesIt() {
        WebViewActivity web = page("bookingship.html");
        new Page(web).call("extra.openUri", "{\"key\":\"contactsaler\"}");
        // A result with no data on the openUri request code leaves the opener open; only a result
        // on FINISH_ACTIVITY closes it.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertFalse(web.isFinishing());
        web.startActivityForResult(new Intent(web, POIMapActivity.class), WebViewActivity.FINISH_ACTIVITY);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void locateOpensTheMapAndAnswersThePlaceChosen() {
        WebViewActivity opener = page("bookingship.html");
        Page page = new Page(opener);
        // locate opens POIMapActivity for a result; confirming the map without moving it returns
        // the place passed in, address included.
        page.call("extra.locate", "{\"latitude\":\"31.2304\",\"longitude\":\"121.4737\",\"address\":\"人民广场\"}");
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(1005, started.requestCode);
        assertEquals(POIMapActivity.class.getName(), started.intent.getComponent().getClassName());
        POIMapActivity map = Robolectric.buildActivity(POIMapActivity.class, started.intent).setup().get();
        map.findViewById(R.id.btn_confirm).performClick();
        shadowOf(opener).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        JsonObject place = data(page.reply());
        assertEquals("人民广场", place.get("address").getAsString());
    }

    @Test
    public void openUriWithoutOrWithBadParametersAnswersAnError() {
        Page page = new Page(page("bookingship.html"));
        // Missing parameters answer 1001 and a key of the wrong type answers 1002, both
        // immediately rather than after a result.
        assertEquals(1001, page.call("extra.openUri", null).get("code").getAsInt());
        assertEquals(1002, page.call("extra.openUri", "{\"key\":[]}").get("code").getAsInt());
    }

    @Test
    public void contactsAreReadOnceThePermissionIsGranted() {
        // Registering the provider under the contacts authority makes the activity's contact query
        // reach PhoneContacts instead of an empty system store.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        WebViewActivity web = page("bookingship.html");
        Page page = new Page(web);
        // The call returns null while the permission request is pending; the contacts are sent as
        // the reply only once it is granted.
        assertNull(page.call("extra.getContacts", null));
        assertEquals(WebViewActivity.READ_CONTACTS_PERMISSION, shadowOf(web).getLastRequestedPermission().requestCode);
        web.onRequestPermissionsResult(WebViewActivity.READ_CONTACTS_PERMISSION, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        JsonObject contact = page.reply().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("王五", contact.get("name").getAsString());
        assertEquals("13703000003", contact.get("phone").getAsString());
    }

    /** The phone's contacts app. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"王五", "13703000003"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is needed, so the remaining operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void withoutAUrlTheScreenCloses() {
        // Without an intent_url there is nothing to load, and the screen finishes during setup.
        assertTrue(open(new Intent()).isFinishing());
    }
}
