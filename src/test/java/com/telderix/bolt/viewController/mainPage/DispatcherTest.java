/*
 * Checks that Dispatcher turns route keys from the loaded route map into the right start. RN
 * routes start QMReactActivity for result 1005 with the bundle URL, name and arguments, and H5
 * routes open WebViewActivity with a URL and an actionbar flag. The native routes tested open
 * their own screens, and forgetpwd receives the arguments under intentMaps. Further tests cover
 * parameters built from AppConfig, an unknown key that triggers a route map reload, and the checks
 * that block routes when the lifecycle is protect or close or when the socket is down. Each
 * dispatch is read back as the next activity the host started.
 */
package com.telderix.bolt.viewController.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.activity.ForgetActivity;
import com.telderix.bolt.activity.register.wechart.BindPhoneActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.rn.QMReactActivity;
import com.telderix.bolt.viewController.test.DebugActivity;
import com.telderix.bolt.viewController.webview.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Route keys of the route map lead to the H5 container, the RN host or native screens. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    private Activity host;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void routes() {
        // Waits for the route map before each test, since dispatching reads it.
        AppRun.until(() -> RouterManager.getInstance().getRouter("multistore") != null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachKindOfRouteOpensItsScreen() {
        Bundle args = new Bundle();
        args.putString("supId", "P4001");
        Dispatcher.getInstance().dispatcher(host, "ydhbiz", args, "订货");
        ShadowActivity.IntentForResult rn = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1005, rn.requestCode);
        assertEquals(QMReactActivity.class.getName(), rn.intent.getComponent().getClassName());
        assertTrue(rn.intent.getStringExtra(QMReactActivity.INTENT_REMOTE_URL).endsWith("/files/rn/ydhbiz.bundle"));
        // The page title is the name given to the dispatcher, here 订货.
        assertEquals("订货", rn.intent.getStringExtra(QMReactActivity.INTENT_NAME));
        assertEquals("P4001", rn.intent.getBundleExtra("bundle").getString("supId"));

        Intent h5 = dispatch("contactsaler", null);
        assertEquals(WebViewActivity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("intent_url").endsWith("/h5/contactsaler.html"));
        assertTrue(h5.getBooleanExtra("actionbar", false));

        // This native screen receives the caller's bundle under the intentMaps extra.
        Intent forget = dispatch("forgetpwd", args);
        assertEquals(ForgetActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals("P4001", forget.getBundleExtra("intentMaps").getString("supId"));
        assertEquals(BindPhoneActivity.class.getName(), dispatch("ntbindmobile", args).getComponent().getClassName());
        // devcenter is dispatched with userAgent bolt-dev in its arguments and opens the debug
        // screen, whose first text shows ADMIN_URL.
        args.putString("userAgent", "bolt-dev");
        Intent dev = dispatch("devcenter", args);
        assertEquals(DebugActivity.class.getName(), dev.getComponent().getClassName());
        assertTrue(AppRun.texts(Robolectric.buildActivity(DebugActivity.class, dev).setup().get()).get(0).contains("ADMIN_URL: " + AppConfig.ADMIN_URL));
    }

    @Test
    public void storeAndProfilePagesGetTheirParameters() {
        AppConfig.setStoreId("S3001");
        AppConfig.setTicketId("T1001");
        Intent store = dispatch("multistore", null);
        // The store page takes AppConfig's store id as adminId, has appId 1, and has no action
        // bar.
        assertEquals("S3001", store.getBundleExtra("bundle").getString("adminId"));
        assertEquals(1, store.getBundleExtra("bundle").getInt("appId"));
        assertFalse(store.getBooleanExtra("actionbar", true));
        // The profile URL ends with the ticket id set above.
        assertEquals(AppConfig.PC_SHOP_URL + "wap.html#/user/home/T1001", dispatch("homepageprofile", null).getStringExtra("intent_url"));
        Bundle other = new Bundle();
        other.putString("storeId", "S3002");
        // A storeId argument takes precedence over the configured store S3001.
        assertEquals(AppConfig.PC_SHOP_URL + "wap.html#/store/home/S3002", dispatch("storepage", other).getStringExtra("intent_url"));
    }

    @Test
    public void anUnknownKeyReloadsTheRouteMapThenSaysTheFeatureIsMissing() {
        SharedPreferences saved = host.getSharedPreferences("ares_router", Context.MODE_PRIVATE);
        // With the saved map removed, the unknown key leads to a fresh fetch, which writes routes
        // again.
        saved.edit().remove("routes").commit();
        String httpProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // a network that lets no cleartext through
        // The proxy setting is restored in finally, so later tests still reach the server.
        try {
            Dispatcher.getInstance().dispatcher(host, "nosuchfeature");
            // The key is still unknown after the reload, so the missing-feature toast appears.
            AppRun.until(() -> "尚未安装该功能".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", httpProxyPort);
        }
        // The reload wrote the routes back despite the proxy setting, and nothing was started.
        assertTrue(saved.contains("routes"));
        assertNull(shadowOf(host).getNextStartedActivity());
        // A null activity gets the config-read failure toast instead of a start.
        Dispatcher.getInstance().dispatcher(null, "contactsaler");
        assertEquals("读取配置失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedRoutesWaitForTheServiceAndOnlineRoutesForTheSocket() {
        // The protect and close lifecycles each block the RN route with their own toast; normal is
        // restored before the socket part.
        AppConfig.setLifecycle("protect");
        assertNull(dispatch("ydhbiz", null));
        assertEquals("当前服务已过期，请订购后再使用", ShadowToast.getTextOfLatestToast());
        AppConfig.setLifecycle("close");
        assertNull(dispatch("ydhbiz", null));
        assertEquals("店铺已打烊，无法操作", ShadowToast.getTextOfLatestToast());
        AppConfig.setLifecycle("normal");

        WsManagerController ws = WsManagerController.getInstance();
        ws.onDestory();
        // Points the socket at an unreachable local port, then waits below for DISCONNECTED.
        ws.onStartConnect(host, "ws://127.0.0.1:9/ws");
        try {
            AppRun.until(() -> ws.getCurrentStatus() == WsManagerController.DISCONNECTED);
            // While offline, the RN route is refused, but the two H5 routes still open.
            assertNull(dispatch("ydhbiz", null));
            assertEquals("离线模式下不可用", ShadowToast.getTextOfLatestToast());
            assertTrue(dispatch("contactsaler", null).getStringExtra("intent_url").endsWith("/h5/contactsaler.html"));
            assertTrue(dispatch("setting", null).getStringExtra("intent_url").endsWith("/h5/setting.html"));
        } finally {
            // Torn down in finally so the singleton is not left disconnected for later tests.
            ws.onDestory();
        }
    }

    /**
     * Dispatches with an empty name and returns the started activity; a blocked route yields null.
     */
    private Intent dispatch(String key, Bundle bundle) {
        Dispatcher.getInstance().dispatcher(host, key, bundle, "");
        return shadowOf(host).getNextStartedActivity();
    }
}
