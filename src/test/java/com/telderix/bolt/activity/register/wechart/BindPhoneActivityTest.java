/*
 * Walks BindPhoneActivity through both of its account modes after the dispatcher routes
 * "ntbindmobile" from a LoginActivity. The default mode rejects the phone account 13800000001 at
 * code request time. btn_mode then switches to a form that takes a sub-account, its parent
 * account, the phone and the password, and each failing step is checked by its toast. The bind
 * button starts disabled and is awaited until it enables after a code request; the code read back
 * for the phone completes the bind, which ends on LoginActivity.
 */
package com.telderix.bolt.activity.register.wechart;

import static com.telderix.bolt.activity.LoginRun.click;
import static com.telderix.bolt.activity.LoginRun.sendCode;
import static com.telderix.bolt.activity.LoginRun.started;
import static com.telderix.bolt.activity.LoginRun.toast;
import static com.telderix.bolt.activity.LoginRun.type;
import static org.junit.Assert.assertFalse;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.LoginActivity;
import com.telderix.bolt.activity.LoginRun;
import com.telderix.bolt.viewController.mainPage.Dispatcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Binding a phone to a boss or employee account (route "ntbindmobile"). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void employeeAccountGetsItsPhoneBoundWithAnSmsCode() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The route starts BindPhoneActivity from the login page; the screen is built from the
        // intent this started.
        Dispatcher.getInstance().dispatcher(page, "ntbindmobile");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, started(BindPhoneActivity.class)).setup().get();
        assertFalse(bind.findViewById(R.id.btn_bind).isEnabled());
        type(bind, R.id.input_account, "13800000001");
        sendCode(bind, R.id.input_verify);
        toast(R.string.register_account_error);

        // After btn_mode, "guide02" alone is refused until its parent account, phone and password
        // are filled in.
        click(bind, R.id.btn_mode);
        type(bind, R.id.input_account, "guide02");
        sendCode(bind, R.id.input_verify);
        toast(R.string.login_error_input_account_admin);
        type(bind, R.id.input_father_account, "wangstore");
        type(bind, R.id.input_phone, "13900000009");
        type(bind, R.id.input_password, "wrong-pass");
        sendCode(bind, R.id.input_verify);
        toast("账号或密码错误");
        // its own phone again: the seeded account stays as it is
        type(bind, R.id.input_password, "guide456");
        sendCode(bind, R.id.input_verify);
        // The button is enabled only after the code request is answered, so the test waits for it
        // instead of typing at once.
        AppRun.until(() -> bind.findViewById(R.id.btn_bind).isEnabled());
        // The code is read for the phone being bound, with the "bind" purpose.
        type(bind, R.id.input_verify, LoginRun.code("13900000009", "bind"));
        click(bind, R.id.btn_bind);

        toast(R.string.bind_success);
        // The bind ends by starting LoginActivity, which started() looks up.
        started(LoginActivity.class);
    }
}
