/*
 * Drives the phone sign-up screen, reached from LoginActivity's register button, against the stub
 * server. The first test completes a sign-up with the code the stub recorded and expects the
 * multistore page and the stored password. The second covers an already registered phone, the
 * agreement link, the voice code request and the form checks in their order. The helpers open the
 * screen and wait for an alert with a given message.
 */
package com.telderix.bolt.activity.register;

import static com.telderix.bolt.activity.LoginRun.click;
import static com.telderix.bolt.activity.LoginRun.sendCode;
import static com.telderix.bolt.activity.LoginRun.started;
import static com.telderix.bolt.activity.LoginRun.toast;
import static com.telderix.bolt.activity.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.LoginActivity;
import com.telderix.bolt.activity.LoginRun;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.viewController.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Phone sign-up (RegisterAdminActivity): SMS code, new account, then the store choice of LoginLogic. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAdminActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Builds the sign-up screen from the intent LoginActivity actually started, so its extras are
     * the app's own.
     */
    private static RegisterAdminActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_register);
        return Robolectric.buildActivity(RegisterAdminActivity.class, started(RegisterAdminActivity.class)).setup().get();
    }

    /**
     * String.valueOf turns a missing message into the text null, so a dialog without a message
     * just fails the comparison and the wait goes on.
     */
    private static AlertDialog dialog(String message) {
        AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newBossRegistersWithAnSmsCodeAndChoosesAStore() {
        String phone = LoginRun.newPhone();
        RegisterAdminActivity register = open();
        type(register, R.id.input_phone, phone);
        sendCode(register, R.id.input_verify);
        // The code is read back from the stub for purpose reg, the purpose the send step recorded.
        type(register, R.id.input_verify, LoginRun.code(phone, "reg"));
        type(register, R.id.input_password, "pass1234");
        click(register, R.id.btn_register);

        assertTrue(started(WebViewActivity.class).getStringExtra("intent_url").endsWith("/h5/multistore.html"));
        assertEquals(phone, AppConfig.getName());
        // The stub's account record holds the password exactly as typed, so it is compared with
        // pass1234.
        assertEquals("pass1234", LoginRun.account(phone).get("password").getAsString());
    }

    @Test
    public void registeredPhoneIsOfferedTheLoginAndTheFormIsChecked() {
        RegisterAdminActivity register = open();
        // 13800000001 already has an account, so asking for a code brings up the login offer,
        // whose positive button finishes the screen.
        type(register, R.id.input_phone, "13800000001");
        sendCode(register, R.id.input_verify);
        dialog("该手机号已经注册过，是否直接登录？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(register.isFinishing());

        register = open();
        click(register, R.id.btn_protocol);
        // The agreement opens a fixed login page in a WebViewActivity.
        assertEquals("http://login.example/reg/m/agreement", started(WebViewActivity.class).getStringExtra("intent_url"));
        String phone = LoginRun.newPhone();
        type(register, R.id.input_phone, phone);
        // The call button asks for a voice code, which the stub records with type voice.
        click(register, R.id.btn_call_verify);
        dialog(register.getString(R.string.ver_code_message));
        assertEquals("voice", AppRun.stub("/_stub/sms?phone=" + phone).get("type").getAsString());

        // The form checks come in this order, each fixed before the next: empty phone, phone
        // format (1370), empty code, empty password, too short (12345 has 5 characters, under 6),
        // too long (21 characters, over 20), and last the server's answer to the wrong code
        // 000000.
        type(register, R.id.input_phone, "");
        click(register, R.id.btn_register);
        toast(R.string.login_error_phone);
        type(register, R.id.input_phone, "1370");
        click(register, R.id.btn_register);
        toast(R.string.login_error_mobile_format);
        type(register, R.id.input_phone, phone);
        type(register, R.id.input_verify, "");
        click(register, R.id.btn_register);
        toast(R.string.login_error_verify);
        type(register, R.id.input_verify, "000000");
        click(register, R.id.btn_register);
        toast("请输入密码");
        type(register, R.id.input_password, "12345");
        click(register, R.id.btn_register);
        toast("密码至少包含6个字符");
        type(register, R.id.input_password, "123456789012345678901");
        click(register, R.id.btn_register);
        toast("密码长度保持在6-20个字符之间");
        type(register, R.id.input_password, "pass1234");
        click(register, R.id.btn_register);
        toast("验证码错误或已失效");
    }
}
