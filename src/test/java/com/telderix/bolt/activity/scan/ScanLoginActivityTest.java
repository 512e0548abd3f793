/*
 * Checks ScanLoginActivity, which confirms a desktop login for a scanned QR code. The helper
 * builds the screen the way the scan hand-off does: the login URL plus the code, under
 * "scan_code_url". The single test logs a new account in and confirms once. It then compares the
 * ticket the server attached to the code with the account's own, and shows that a second confirm
 * of the same code is refused while cancel still closes the screen.
 */
package com.telderix.bolt.activity.scan;

import static com.telderix.bolt.activity.LoginRun.click;
import static com.telderix.bolt.activity.LoginRun.started;
import static com.telderix.bolt.activity.LoginRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.LoginRun;
import com.telderix.bolt.base.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Confirming a PC login from a scanned QR code (RootActivity hands over SCAN_CODE_LOGIN_URL + the code). */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static ScanLoginActivity open(String code) {
        return Robolectric.buildActivity(ScanLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScanLoginActivity.class)
                .putExtra("scan_code_url", AppConfig.SCAN_CODE_LOGIN_URL + code)).setup().get();
    }

    @Test
    public void confirmLogsThePcInOnceAndCancelCloses() {
        String phone = LoginRun.newPhone();
        // The value register returns becomes the session id, so the confirm is made as that
        // account.
        AppConfig.setSessionId(LoginRun.register(phone, "pass1234"));
        // The stub issues a QR code, read from the "t" field of its reply.
        String code = AppRun.stub("/_stub/qr/open").get("t").getAsString();
        click(open(code), R.id.btn_login_confirm);
        toast("扫码登录成功");
        started(ScanLoginSuccessActivity.class);
        assertEquals(LoginRun.account(phone).get("ticketId"), AppRun.stub("/_stub/qr?t=" + code).get("ticketId"));

        // This second screen uses the code that was already consumed; the refusal leaves the
        // screen open, and cancel finishes it.
        ScanLoginActivity again = open(code);
        click(again, R.id.btn_login_confirm);
        toast("二维码已失效");
        assertFalse(again.isFinishing());
        click(again, R.id.btn_login_cancel);
        assertTrue(again.isFinishing());
    }
}
