/*
 * Runs the pad login in the PadFlavour category, which runs in its own JVM with telderix.pid set
 * to 2. LoginPadActivity checks the phone, then its format, then the password before asking the
 * server. A correct login opens the store-choice web page with appId 2 and does not finish the
 * login screen. The debug toolbar button opens DebugActivity, whose texts show the pid and the
 * current ADMIN_URL.
 */
package com.telderix.bolt.activity;

import static com.telderix.bolt.activity.LoginRun.click;
import static com.telderix.bolt.activity.LoginRun.started;
import static com.telderix.bolt.activity.LoginRun.toast;
import static com.telderix.bolt.activity.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.PadFlavour;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.viewController.test.DebugActivity;
import com.telderix.bolt.viewController.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pad login (telderix.pid=2): a cashier's or guide's phone and password, then the store choice. */
@Category(PadFlavour.class)
@RunWith(RobolectricTestRunner.class)
public class LoginPadTest {
    /**
     * Starts the server once before any activity is built.
     */
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void cashierLogsInAndChoosesTheStore() {
        // The pad form rejects an empty phone, then a non-numeric account, then a missing
        // password, and only then reaches the server, which refuses the wrong password.
        LoginPadActivity pad = Robolectric.buildActivity(LoginPadActivity.class).setup().get();
        click(pad, R.id.btn_login);
        toast(R.string.input_bind_phone);
        type(pad, R.id.input_account, "cashier01");
        click(pad, R.id.btn_login);
        toast(R.string.login_error_mobile_format);
        type(pad, R.id.input_account, "13900000001");
        click(pad, R.id.btn_login);
        toast(R.string.login_password_hint);
        type(pad, R.id.input_password, "wrong-pass");
        click(pad, R.id.btn_login);
        toast("账号或密码错误");
        type(pad, R.id.input_password, "cash1234");
        click(pad, R.id.btn_login);

        // The store-choice page gets the ticket, the session, from set to login and appId 2; the
        // cashier's phone becomes the stored name.
        Bundle bundle = started(WebViewActivity.class).getBundleExtra("bundle");
        assertEquals("T2001", bundle.getString("ticketId"));
        assertEquals(AppConfig.getSessionId(), bundle.getString("sessionId"));
        assertEquals("login", bundle.getString("from"));
        assertEquals(2, bundle.getInt("appId"));
        assertEquals("13900000001", AppConfig.getName());
        // Unlike the boss phone login, the pad login screen stays open under the store-choice
        // page.
        assertFalse(pad.isFinishing());
    }

    @Test
    public void debugOpensTheDebugScreenOverTheLogin() {
        // The debug screen is built from the intent the toolbar button started.
        LoginPadActivity pad = Robolectric.buildActivity(LoginPadActivity.class).setup().get();
        click(pad, R.id.toolbar_debug);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, started(DebugActivity.class)).setup().get();
        String shown = String.join("\n", AppRun.texts(debug));
        // AppRun.texts joins the visible texts, and the check uses the live ADMIN_URL, so it holds
        // whatever base URL the run uses.
        assertTrue(shown, shown.contains("pid: 2") && shown.contains("ADMIN_URL: " + AppConfig.ADMIN_URL));
        assertFalse(pad.isFinishing());
    }
}
