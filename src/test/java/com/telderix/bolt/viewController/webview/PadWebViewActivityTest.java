/*
 * Checks PadWebViewActivity opened on the PC shop URL: a control bar instead of an action bar, its
 * back, refresh and clear buttons acting on the WebView, and two ways of logging out. Each test
 * sets a session, opens the screen, and reaches the WebView's Robolectric shadow through Page.
 * Logging out is checked as a cleared session, a started LoginActivity and a finishing screen,
 * whether it comes from confirming the last back press or from the page reaching a login URL.
 */
package com.telderix.bolt.viewController.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telderix.ares.Page;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.LoginActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.pad.PadWebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The PC cashier page as the project-9 logins open it (intent_url = the PC shop). */
@RunWith(RobolectricTestRunner.class)
public class PadWebViewActivityTest {
    private PadWebViewActivity pad;
    private ShadowWebView web;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void open() {
        // A non-empty session is set first, so that loggedOut can prove it was cleared to the
        // empty string.
        AppConfig.setSessionId("13703000002-session");
        pad = Robolectric.buildActivity(PadWebViewActivity.class, new Intent().putExtra("intent_url", AppConfig.PC_SHOP_URL)).setup().get();
        web = new Page(pad).web();
    }

    /**
     * Clicks run their handlers synchronously, but any work they post to the main looper only runs
     * once it is idled.
     */
    private void click(int id) {
        pad.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first because logout may be posted; the LoginActivity start is read from the
     * application shadow, so it is found however the screen started it.
     */
    private void loggedOut() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppConfig.getSessionId());
        assertEquals(LoginActivity.class.getName(), shadowOf(pad.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pad.isFinishing());
    }

    @Test
    public void controlBarGoesBackReloadsClearsAndLastBackAsksToLogOut() {
        assertFalse(pad.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, pad.findViewById(R.id.linear_control).getVisibility());
        assertEquals(AppConfig.PC_SHOP_URL, web.getLastLoadedUrl());
        click(R.id.tvRefresh);
        assertEquals(1, web.getReloadInvocations());
        // With history available, tvGoBack moves the WebView back once instead of leaving the
        // page.
        web.setCanGoBack(true);
        click(R.id.tvGoBack);
        assertEquals(1, web.getGoBackInvocations());
        click(R.id.tvClear);
        assertTrue(web.wasClearHistoryCalled() && web.didClearCacheIncludeDiskFiles());

        // With no history left, back asks for confirmation; only the positive button logs out.
        web.setCanGoBack(false);
        pad.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要返回登录吗？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loggedOut();
    }

    @Test
    public void reachingThePcLoginPageLogsOut() {
        // The client is called directly with a null view, so the reaction depends only on the URL
        // starting to load.
        web.getWebViewClient().onPageStarted(null, "http://www.1000.com/login", null);
        loggedOut();
    }
}
