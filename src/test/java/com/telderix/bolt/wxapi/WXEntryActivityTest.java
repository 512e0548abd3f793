/*
 * Checks WXEntryActivity, which receives the WeChat authorisation reply, through the LoginRun
 * helpers that build the reply intent and register authorisation codes on the stub server. A
 * success code is traded through the server for the user's union id, which either logs in the
 * linked account or, when a certificate and callback are set, binds WeChat to the logged-in
 * account and answers the page's callback. In every case the activity finishes.
 */
package com.telderix.bolt.wxapi;

import static com.telderix.bolt.activity.LoginRun.started;
import static com.telderix.bolt.activity.LoginRun.toast;
import static com.telderix.bolt.activity.LoginRun.weChatCode;
import static com.telderix.bolt.activity.LoginRun.weChatReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.LoginRun;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.rn.QMReactActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat callback: OAuth code → token → user info, then quick login, or binding WeChat for the store page. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void pageRequestEnds() {
        // WECHART_CERT and callBackFunction are static and pick binding over login, so they are
        // cleared after each test.
        AppConfig.WECHART_CERT = "";
        AppConfig.callBackFunction = null;
    }

    private static WXEntryActivity open(Intent reply) {
        return Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
    }

    @Test
    public void linkedWeChatLogsInItsAccount() {
        // An error code of 0 with a code for a union id already linked to an account logs that
        // account in and opens the React page at ydhbiz.
        WXEntryActivity entry = open(weChatReply(0, weChatCode("oU-union-zhang", "")));
        assertEquals("ydhbiz", started(QMReactActivity.class).getStringExtra(QMReactActivity.INTENT_URI));
        assertEquals("13800000001", AppConfig.getName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void refusedCancelledOrInvalidAuthorisationOnlyTellsTheUser() {
        // -4 (denied) and -2 (cancelled) only show their toast strings; a code the server rejects
        // shows the server's message.
        WXEntryActivity entry = open(weChatReply(-4, null));
        toast(R.string.errcode_deny);
        assertTrue(entry.isFinishing());
        open(weChatReply(-2, null));
        toast(R.string.errcode_cancel);
        entry = open(weChatReply(0, "a-used-code"));
        toast("invalid code");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void bindsWeChatToTheLoggedInAccountForTheStorePage() {
        String phone = LoginRun.newPhone();
        AppConfig.setSessionId(LoginRun.register(phone, "pass1234"));
        String[] reply = new String[1];
        // A certificate and a callback together make the reply bind WeChat to the current session
        // instead of logging in.
        AppConfig.WECHART_CERT = "cert";
        AppConfig.callBackFunction = data -> reply[0] = data;
        WXEntryActivity entry = open(weChatReply(0, weChatCode("oU-L-" + phone, "小号")));

        // The binding answer comes back from the server asynchronously, so the test waits for the
        // callback.
        AppRun.until(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("\"bindWeChat\":true") && reply[0].contains("小号"));
        // The stub server's account for the new phone now carries the union id, showing the
        // binding was saved.
        assertEquals("oU-L-" + phone, LoginRun.account(phone).get("unionid").getAsString());
        assertTrue(entry.isFinishing());
    }
}
