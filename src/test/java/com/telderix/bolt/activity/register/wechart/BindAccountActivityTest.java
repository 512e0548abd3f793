/*
 * Drives the WeChat bind flow through Robolectric. A WeChat login callback for a user with no
 * linked account leads to BindAccountActivity, where a test either binds an existing phone account
 * or goes on to ToCompleteInfoActivity to create a new one. Each test uses its own phone from
 * LoginRun.newPhone(), and each input rule is checked through the toast it raises before the valid
 * submit. Success is judged by the WebViewActivity intent that opens, the stored login name and
 * the unionid the server keeps on the account.
 */
package com.telderix.bolt.activity.register.wechart;

import static com.telderix.bolt.activity.LoginRun.click;
import static com.telderix.bolt.activity.LoginRun.started;
import static com.telderix.bolt.activity.LoginRun.toast;
import static com.telderix.bolt.activity.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.LoginRun;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.viewController.webview.WebViewActivity;
import com.telderix.bolt.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A WeChat user with no account (quick login answers "noRel"): bind an existing account, or complete a new one. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** WeChat login of a new WeChat user: the callback hands its profile to BindAccountActivity. */
    private static BindAccountActivity bindScreen(String unionid, String nickname) {
        // The WXEntryActivity must be set up first, because the BindAccountActivity built next
        // comes from the intent it started, read back through started(), and that intent carries
        // the profile made from unionid and nickname.
        Robolectric.buildActivity(WXEntryActivity.class, LoginRun.weChatReply(0, LoginRun.weChatCode(unionid, nickname))).setup();
        return Robolectric.buildActivity(BindAccountActivity.class, started(BindAccountActivity.class)).setup().get();
    }

    @Test
    public void weChatUserBindsAnExistingAccountAndLogsIn() {
        String phone = LoginRun.newPhone();
        LoginRun.register(phone, "pass1234");
        // The unionid is built from the phone so that each test's WeChat identity matches its own
        // account; the assert's message prints the screen's texts if the nickname is missing.
        BindAccountActivity bind = bindScreen("oU-L-" + phone, "微信小张");
        assertTrue(AppRun.texts(bind).toString(), AppRun.texts(bind).toString().contains("微信小张"));

        // Each click keeps the fields as typed so far, so the toasts check the rules in order:
        // empty phone, a malformed phone "1370", missing password, a 5-character password below
        // the 6 to 20 range, then a wrong password rejected by the server.
        click(bind, R.id.btn_bind);
        toast(R.string.login_error_phone);
        type(bind, R.id.input_phone, "1370");
        click(bind, R.id.btn_bind);
        toast(R.string.login_error_mobile_format);
        type(bind, R.id.input_phone, phone);
        click(bind, R.id.btn_bind);
        toast(R.string.login_password_hint_nickname);
        type(bind, R.id.input_password, "12345");
        click(bind, R.id.btn_bind);
        toast(R.string.pwd_length_6_20);
        type(bind, R.id.input_password, "wrong-pass");
        click(bind, R.id.btn_bind);
        toast("账号或密码错误");
        type(bind, R.id.input_password, "pass1234");
        click(bind, R.id.btn_bind);

        // Only the correct password gets through. The bind then opens the multistore page, stores
        // the phone as the login name and links the unionid to the account on the server.
        assertTrue(started(WebViewActivity.class).getStringExtra("intent_url").endsWith("/h5/multistore.html"));
        assertEquals(phone, AppConfig.getName());
        assertEquals("oU-L-" + phone, LoginRun.account(phone).get("unionid").getAsString());
    }

    @Test
    public void bindWithoutTheWeChatProfileGetsTheServersAnswer() {
        String phone = LoginRun.newPhone();
        LoginRun.register(phone, "pass1234");
        // The screen is built without an intent, so it has no WeChat profile. Valid credentials
        // pass the local checks, and the toast asserted is the server's answer to a bind without
        // that profile.
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        type(bind, R.id.input_phone, phone);
        type(bind, R.id.input_password, "pass1234");
        click(bind, R.id.btn_bind);
        toast("该账号或微信已绑定其他账号");
    }

    @Test
    public void weChatUserCompletesANewAccount() {
        String phone = LoginRun.newPhone();
        click(bindScreen("oU-L-new" + phone, "新人"), R.id.btn_complete);
        // The complete button on the bind screen started ToCompleteInfoActivity; it is rebuilt
        // here from that intent.
        ToCompleteInfoActivity complete = Robolectric.buildActivity(ToCompleteInfoActivity.class,
                started(ToCompleteInfoActivity.class)).setup().get();
        // btn_to_bind goes back to the bind screen, and the intent must carry the WeChat profile
        // under "WeChartUserInfo".
        click(complete, R.id.btn_to_bind);
        assertNotNull(started(BindAccountActivity.class).getSerializableExtra("WeChartUserInfo"));
        type(complete, R.id.input_account, phone);
        // A code is requested, then read for the same phone with the "reg" purpose, before the
        // short password is rejected.
        LoginRun.sendCode(complete, R.id.input_verify);
        type(complete, R.id.input_verify, LoginRun.code(phone, "reg"));
        type(complete, R.id.input_password, "12345");
        click(complete, R.id.btn_complete);
        toast(R.string.pwd_length_6_20);
        type(complete, R.id.input_password, "pass1234");
        click(complete, R.id.btn_complete);

        // After the valid password, the new account is registered and linked to the new unionid,
        // the multistore page opens, and the completion screen finishes.
        toast(R.string.login_register_success);
        assertTrue(started(WebViewActivity.class).getStringExtra("intent_url").endsWith("/h5/multistore.html"));
        assertEquals("oU-L-new" + phone, LoginRun.account(phone).get("unionid").getAsString());
        assertTrue(complete.isFinishing());
    }
}
