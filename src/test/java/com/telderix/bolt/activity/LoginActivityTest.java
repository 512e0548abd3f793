/*
 * Drives LoginActivity against accounts held by the local server. It covers boss password login,
 * employee login, SMS login, the WeChat, web-store and register buttons, and LoginLogic's
 * store-list handling called directly. Outcomes are read from the intent of the last started
 * activity and from AppConfig, where a successful login stores the store, name, ticket and
 * session. Two tests reassign the static AppConfig.ADMIN_URL to steer later requests.
 */
package com.telderix.bolt.activity;

import static com.telderix.bolt.activity.LoginRun.click;
import static com.telderix.bolt.activity.LoginRun.started;
import static com.telderix.bolt.activity.LoginRun.toast;
import static com.telderix.bolt.activity.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.register.RegisterAdminActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.rn.QMReactActivity;
import com.telderix.bolt.viewController.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The phone login screen: boss, employee, SMS and WeChat login, then LoginLogic's store routing. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Starts the server once before any activity is built.
     */
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Each test gets a fresh login screen in the boss password form.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void bossWithOneStoreAndOneSupplierGoesStraightToOrdering() {
        // This boss has one store and one supplier, so no choice screen appears: QMReactActivity
        // opens on ydhbiz with supplier P4001, AppConfig holds store, name and ticket, and the
        // login screen finishes.
        LoginActivity login = open();
        type(login, R.id.input_phone, "13800000001");
        type(login, R.id.input_password, "zhang123");
        click(login, R.id.btn_login);

        Intent ordering = started(QMReactActivity.class);
        assertEquals("ydhbiz", ordering.getStringExtra(QMReactActivity.INTENT_URI));
        assertEquals("P4001", ordering.getBundleExtra("bundle").getString("supId"));
        assertEquals("S3001", AppConfig.getStoreId());
        assertEquals("13800000001", AppConfig.getName());
        assertEquals("T1001", AppConfig.getTicketId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void bossLoginChecksItsFieldsInOrderAndShowsTheServersRefusal() {
        // Checks run in order, each stopping the login: an empty phone, a ten-digit phone, no
        // password, a four-character password, then the server's own refusal text, after which the
        // session id stays empty.
        LoginActivity login = open();
        type(login, R.id.input_phone, "");
        click(login, R.id.btn_login);
        toast(R.string.input_bind_phone);
        type(login, R.id.input_phone, "1380000000");
        click(login, R.id.btn_login);
        toast(R.string.login_error_mobile_format);
        type(login, R.id.input_phone, "13800000001");
        click(login, R.id.btn_login);
        toast(R.string.login_password_hint_nickname);
        type(login, R.id.input_password, "zh12");
        click(login, R.id.btn_login);
        toast(R.string.login_password_hint);
        type(login, R.id.input_password, "wrong-pass");
        click(login, R.id.btn_login);
        toast("账号或密码错误");
        assertEquals("", AppConfig.getSessionId());
    }

    @Test
    public void employeeOfABossWithSeveralStoresChoosesTheStore() {
        // The employee form hides WeChat login and needs the boss account, then the employee
        // account, then the password.
        LoginActivity login = open();
        click(login, R.id.btn_mode);
        assertEquals(View.GONE, login.findViewById(R.id.weChartLogin).getVisibility());
        click(login, R.id.btn_login);
        toast(R.string.login_admin_hint);
        type(login, R.id.input_admin, "13800000002");
        click(login, R.id.btn_login);
        toast(R.string.login_error_input_account);
        type(login, R.id.input_account, "cashier01");
        type(login, R.id.input_password, "cash1234");
        click(login, R.id.btn_login);

        // Boss 13800000002 has several stores, so the multistore page opens with the ticket, the
        // session and from set to login.
        Intent choice = started(WebViewActivity.class);
        assertTrue(choice.getStringExtra("intent_url").endsWith("/h5/multistore.html"));
        Bundle bundle = choice.getBundleExtra("bundle");
        assertEquals("T2001", bundle.getString("ticketId"));
        assertEquals(AppConfig.getSessionId(), bundle.getString("sessionId"));
        assertEquals("login", bundle.getString("from"));
    }

    @Test
    public void smsLoginOfABossWithOneStoreAndNoSupplierOpensTheMainPage() {
        // A new boss with one cloud-order store logs in by SMS: a short phone is refused on send,
        // and login without the code gives the verify error. The code fetched for the "login"
        // purpose then opens RootActivity with scene cloudOrder.
        String phone = LoginRun.newPhone();
        LoginRun.openCloudOrderStore(LoginRun.register(phone, "pass1234"));
        LoginActivity login = open();
        click(login, R.id.btn_number);
        type(login, R.id.phone, "1370");
        LoginRun.sendCode(login, R.id.verify);
        toast(R.string.login_number_input_hint);
        type(login, R.id.phone, phone);
        click(login, R.id.btn_login);
        toast(R.string.login_error_verify);
        LoginRun.sendCode(login, R.id.verify);
        type(login, R.id.verify, LoginRun.code(phone, "login"));
        click(login, R.id.btn_login);

        started(RootActivity.class);
        assertEquals(phone, AppConfig.getName());
        assertEquals("cloudOrder", AppConfig.getSceneBName());
    }

    @Test
    public void weChatLoginWithoutWeChatOpensItsMarketPageOrSaysItIsMissing() {
        // With WeChat absent, the first click starts a market intent (started(null) accepts any
        // target). Once checkActivities(true) makes unresolvable starts fail, the same click shows
        // the not-installed toast instead.
        LoginActivity login = open();
        click(login, R.id.weChartLogin);
        assertEquals("market://details?id=com.tencent.mm", started(null).getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(login, R.id.weChartLogin);
        toast(R.string.do_not_install_wechart);
    }

    @Test
    public void webStoreAndRegisterButtons() {
        LoginActivity login = open();
        click(login, R.id.btn_enter_net);
        assertEquals("https://m.store.example/", started(WebViewActivity.class).getStringExtra("intent_url"));
        click(login, R.id.btn_register);
        started(RegisterAdminActivity.class);
    }

    /**
     * With an empty phone and no session, the store list comes back without data, so the
     * poor-network toast shows and the loading dialog is dismissed.
     */
    @Test
    public void aStoreListOrSessionUpdateWithoutDataEndsTheWait() {
        LoginActivity login = open();
        login.showLoadingDialogUnCancel();
        new LoginLogic(login, "").checkStoreList();
        toast(R.string.login_err_poor_network);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String phone = LoginRun.newPhone();
        AppConfig.setSessionId(LoginRun.register(phone, "pass1234"));
        LoginRun.openCloudOrderStore(AppConfig.getSessionId());
        AppConfig.setTicketId(LoginRun.account(phone).get("ticketId").getAsString());
        login.showLoadingDialogUnCancel();
        new LoginLogic(login, phone).checkStoreList();
        // the session update for the one store is answered with status 1 and no data
        AppConfig.ADMIN_URL = AppConfig.SSO_URL + "reg/check/mobile?";
        toast(R.string.current_store_invalid);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storeListFailureKeepsTheLoginScreen() {
        LoginActivity login = open();
        // Nothing answers at port 1, so the store-list request fails after a correct password: the
        // poor-network toast shows and the login screen does not finish.
        AppConfig.ADMIN_URL = "http://127.0.0.1:1/admin/";
        type(login, R.id.input_phone, "13800000001");
        type(login, R.id.input_password, "zhang123");
        click(login, R.id.btn_login);
        toast(R.string.login_err_poor_network);
        assertTrue(!login.isFinishing());
    }
}
