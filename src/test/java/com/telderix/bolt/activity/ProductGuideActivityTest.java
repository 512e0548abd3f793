/*
 * Starts the application under Robolectric against the stub server and drives the launcher screen.
 * It checks the URLs and environment id the application configured at start, waits for the
 * multistore route and for the three product rows, checks their order, opens the second row's
 * page, and presses enter to reach login. The single test reads static AppConfig values that the
 * application start has set, so it needs no login of its own.
 */
package com.telderix.bolt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.viewController.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's start: CustomApplication loads environment 0 and the route map, the launcher shows the products. */
@RunWith(RobolectricTestRunner.class)
public class ProductGuideActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void startShowsTheProductsSortedAndLeadsToTheirPagesAndToLogin() {
        assertEquals("http://127.0.0.1:18080/admin/", AppConfig.ADMIN_URL);
        assertEquals("http://127.0.0.1:18080/sso/qr/login.php?t=", AppConfig.SCAN_CODE_LOGIN_URL);
        assertEquals("0", AppConfig.getEnvId());
        // The check on the router is repeated through AppRun.until until the multistore route
        // exists, rather than read once right after start.
        AppRun.until(() -> RouterManager.getInstance().getRouter("multistore") != null);

        // The launcher entry is resolved from the package manager instead of naming the class, so
        // the next assertion proves ProductGuideActivity is the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ProductGuideActivity.class.getName(), launch.getComponent().getClassName());
        ProductGuideActivity guide = Robolectric.buildActivity(ProductGuideActivity.class, launch).setup().get();
        ListView list = guide.findViewById(R.id.listview);
        // The adapter count is re-checked until it reaches 3 rather than read once after setup.
        AppRun.until(() -> list.getAdapter().getCount() == 3);

        List<String> texts = AppRun.texts(guide);
        // indexOf gives -1 for a missing title; with the first title at 0 or more and the strict
        // order, all three must be present, e.g. positions 0 < 1 < 2 pass, while a missing second
        // title (-1) breaks the first comparison.
        assertTrue(texts.toString(), texts.indexOf("云订货") < texts.indexOf("线上分销")
                && texts.indexOf("线上分销") < texts.indexOf("云店") && texts.indexOf("云订货") >= 0);

        // Position 1 is the second row, whose page is a WebViewActivity with an intent_url ending
        // in the distribution page.
        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_url").endsWith("/h5/product-distribution.html"));

        guide.findViewById(R.id.btn_enter).performClick();
        // Idling the main looper lets the click's work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
