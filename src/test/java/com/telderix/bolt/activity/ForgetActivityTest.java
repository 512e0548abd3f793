/*
 * Runs the forgot-password flow against the local server, from the login screen through
 * ForgetActivity to ResetPasswordActivity. It covers a newly registered boss, a seeded employee
 * whose phone belongs to two bosses, and the input checks on both screens. LoginRun helpers type
 * into fields, click, wait for toasts and return the intent of the last started activity, which
 * the test then builds itself as the next screen. SMS codes are read back from the server by phone
 * and purpose ("findpwd" for a boss, "findpwd/emp" for an employee).
 */
package com.telderix.bolt.activity;

import static com.telderix.bolt.activity.LoginRun.click;
import static com.telderix.bolt.activity.LoginRun.code;
import static com.telderix.bolt.activity.LoginRun.sendCode;
import static com.telderix.bolt.activity.LoginRun.started;
import static com.telderix.bolt.activity.LoginRun.toast;
import static com.telderix.bolt.activity.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Forgot password (ForgetActivity: SMS code) and the new password (ResetPasswordActivity), for a boss and an employee. */
@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {
    /**
     * Starts the server once before any activity is built.
     */
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Opens the forget screen from the login screen, in the employee form or not. */
    private static ForgetActivity forget(boolean employee) {
        // btn_mode switches the login screen to the employee form before btn_forget, and the
        // forget screen is built from the intent that login started, so any extras the login
        // screen set reach it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (employee) {
            click(login, R.id.btn_mode);
        }
        click(login, R.id.btn_forget);
        return Robolectric.buildActivity(ForgetActivity.class, started(ForgetActivity.class)).setup().get();
    }

    /** Types the new password twice and confirms; returns the login screen's intent. */
    private static Intent reset(Intent intent, String password) {
        // On success the login screen is started with exactly NEW_TASK and CLEAR_TASK, so the
        // earlier screens are gone from the back stack.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        type(reset, R.id.input_new_password, password);
        type(reset, R.id.input_duplicated, password);
        click(reset, R.id.btn_ok);
        toast(R.string.reset_password_success);
        Intent login = started(LoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        return login;
    }

    @Test
    public void bossGetsACodeAndSetsANewPassword() {
        // A fresh phone registered with pass1234; after the reset, account(phone) reads the stored
        // password back from the server, proving newpass99 was saved.
        String phone = LoginRun.newPhone();
        LoginRun.register(phone, "pass1234");
        ForgetActivity forget = forget(false);
        type(forget, R.id.input_account, phone);
        sendCode(forget, R.id.input_verify);
        type(forget, R.id.input_verify, code(phone, "findpwd"));
        click(forget, R.id.btn_next);

        Intent next = started(ResetPasswordActivity.class);
        assertEquals(phone, next.getStringExtra("phone"));
        // The default of true means a false result can only come from an isEmp extra that is
        // present and false.
        assertFalse(reset(next, "newpass99").getBooleanExtra("isEmp", true));
        assertEquals("newpass99", LoginRun.account(phone).get("password").getAsString());
    }

    @Test
    public void employeeWhosePhoneServesTwoBossesNamesTheBossAccount() {
        // In the employee form, asking for a code for this phone answers with the duplicate-phone
        // toast and shows dup_frame; going on without a boss account toasts login_admin_hint.
        ForgetActivity forget = forget(true);
        type(forget, R.id.input_account, "13900000009");
        sendCode(forget, R.id.input_verify);
        toast(R.string.login_phone_dup);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.dup_frame).getVisibility());
        type(forget, R.id.input_verify, "000000");
        click(forget, R.id.btn_next);
        toast(R.string.login_admin_hint);

        // Once the boss account is named, the code is sent under the employee purpose and is
        // accepted.
        type(forget, R.id.input_admin, "lisimart");
        sendCode(forget, R.id.input_verify);
        type(forget, R.id.input_verify, code("13900000009", "findpwd/emp"));
        click(forget, R.id.btn_next);
        Intent next = started(ResetPasswordActivity.class);
        // Read with a default of false, so true proves the extra is set.
        assertTrue(next.getBooleanExtra("isEmp", false));
        // the same password again: the seeded account stays as it is
        assertTrue(reset(next, "guide123").getBooleanExtra("isEmp", false));
    }

    @Test
    public void codeAndPasswordChecksAndRefusals() {
        // Each refusal comes in order: a short phone on send, a short phone on next, a valid but
        // unregistered phone with no code, the server's refusal to send to it, then the server's
        // refusal of a wrong code.
        ForgetActivity forget = forget(false);
        type(forget, R.id.input_account, "1370");
        sendCode(forget, R.id.input_verify);
        toast(R.string.login_number_input_hint);
        click(forget, R.id.btn_next);
        toast(R.string.reset_password_phone_format_err);
        String phone = LoginRun.newPhone();
        type(forget, R.id.input_account, phone);
        click(forget, R.id.btn_next);
        toast(R.string.reset_password_verify_format_err);
        sendCode(forget, R.id.input_verify);
        toast("该手机号没有对应的账号");
        type(forget, R.id.input_verify, "000000");
        click(forget, R.id.btn_next);
        toast("验证码错误或已失效");

        // Opened with only a phone extra, so nothing was verified. An empty password, then five
        // characters, then a missing second entry are refused in that order, and even matching
        // passwords end in the verify-first refusal.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("phone", phone)).setup().get();
        click(reset, R.id.btn_ok);
        toast("请输入新密码");
        type(reset, R.id.input_new_password, "12345");
        click(reset, R.id.btn_ok);
        toast("密码长度保持在6-20个字符之间");
        type(reset, R.id.input_new_password, "123456");
        click(reset, R.id.btn_ok);
        toast(R.string.reset_password_dup_error);
        type(reset, R.id.input_duplicated, "123456");
        click(reset, R.id.btn_ok);
        toast("请先验证手机号");
    }
}
