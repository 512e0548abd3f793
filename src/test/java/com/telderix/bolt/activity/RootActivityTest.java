/*
 * Exercises RootActivity, the home screen after login, against the stub server. Each test first
 * makes a session through RootLogin, by SSO login or by sign-up plus store binding, then builds
 * RootActivity and waits for the role's tabs before checking tabs, toolbar, dialogs, role and
 * store switches, scan results and the account photo. Results are read from the views, from
 * AppConfig and SPUtils, and from the stub's records through AppRun.stub. AppConfig is static and
 * shared across tests, so every test logs in again instead of relying on an earlier one, and
 * AppRun.settle runs after each test.
 */
package com.telderix.bolt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.register.wechart.net.UserInfoResponse;
import com.telderix.bolt.activity.scan.ScanLoginActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.Constant;
import com.telderix.bolt.fragment.root.RootMessageFragment;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.util.SPUtils;
import com.telderix.bolt.viewController.webview.WebViewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The home shell after login: the session chain, the tabs of the role, toolbar, guide, role switch, scan results. */
@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void idle() {
        // Runs after every test, before the next test logs in and overwrites the shared AppConfig.
        AppRun.settle();
    }

    @Test
    public void loginLeadsToTheHomeOfTheBoss() {
        // emp is null here, so the session belongs to the account owner and the role name becomes
        // boss.
        RootActivity root = RootLogin.home("13800000001", "zhang123", "S3001");
        assertEquals("张三云订货", AppConfig.getStoreName());
        assertEquals("boss", AppConfig.getRoleBName());
        // The workbench text is re-checked until it appears rather than read once after the tabs
        // exist.
        AppRun.until(() -> AppRun.texts(root).contains("点这里向供货商订货"));
        List<String> texts = AppRun.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("老板", "工作台", "消息", "我的")));
        // A saved entry under this preferences key shows the home stored the boss's role.
        assertTrue(SPUtils.contains(root, "spRoleIdR-boss"));
        // The boss's home runs the websocket controller; the guide login in the next test asserts
        // the opposite.
        assertTrue(WsManagerController.getInstance().isRunning());
        // The message tab's fragment view is a WebView, and its last loaded URL shows which page
        // the tab opened.
        WebView messages = (WebView) root.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RootMessageFragment).findFirst().get().getView();
        assertTrue(shadowOf(messages).getLastLoadedUrl().endsWith("/h5/tabmsg.html"));

        ViewPager pager = root.findViewById(R.id.id_viewpager);
        LinearLayout tabs = root.findViewById(R.id.tab_bar);
        // Child 2 of the tab bar is the third tab; clicking it must move the pager to item 2 and
        // hide the toolbar.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, root.findViewById(R.id.tool).getVisibility());

        // The first back press only shows the exit toast; the second press right after it finishes
        // the activity.
        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(root.isFinishing());
    }

    @Test
    public void roleSwitchRebuildsTheHomeForTheNewRole() {
        // Employee login: guide01 under the account of 13800000002, bound to store S3002.
        RootLogin.login("13800000002", "guide01", "guide123", "S3002");
        ActivityController<RootActivity> home = Robolectric.buildActivity(RootActivity.class, RootLogin.intent()).setup();
        RootActivity root = home.get();
        AppRun.until(() -> ((LinearLayout) root.findViewById(R.id.tab_bar)).getChildCount() > 0);
        TextView role = root.findViewById(R.id.spinner_role);
        assertEquals("导购", role.getText().toString());
        assertTrue(AppRun.texts(root).contains("店铺主页"));
        assertFalse(WsManagerController.getInstance().isRunning());
        FrameLayout panel = root.findViewById(R.id.role_panel);
        // The role grid must hold the account's two roles before a switch can be tried.
        AppRun.until(() -> panel.getChildCount() > 0 && ((GridView) panel.getChildAt(0)).getCount() == 2);
        // Pausing and resuming must not add a second grid to the panel; the count of 1 afterwards
        // checks that.
        home.pause().resume();
        AppRun.settle();
        assertEquals(1, panel.getChildCount());
        GridView roles = (GridView) panel.getChildAt(0);
        // Clicks the second role (position 1); the switch is complete once AppConfig's role id is
        // R-cashier, after which the label, the role name and the tab texts follow.
        roles.performItemClick(roles.getAdapter().getView(1, null, roles), 1, 1);
        AppRun.until(() -> "R-cashier".equals(AppConfig.getRoleId()));
        assertEquals("收银员", role.getText().toString());
        assertEquals("shopCashier", AppConfig.getRoleBName());
        AppRun.until(() -> AppRun.texts(root).contains("收银"));

        // Tapping the role label must leave the rebuilt bar at two tabs with the second selected.
        role.performClick();
        LinearLayout tabs = root.findViewById(R.id.tab_bar);
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void aStoreSwitchFromTheStorePickerReloadsTheHome() {
        RootLogin.login("13800000002", null, "lisi1234", "S3002");
        ActivityController<RootActivity> home = Robolectric.buildActivity(RootActivity.class, RootLogin.intent()).setup();
        AppRun.until(() -> home.get().findViewById(R.id.tv_store_name) != null
                && "李四便利店".equals(((TextView) home.get().findViewById(R.id.tv_store_name)).getText().toString()));
        // The server session is rebound to S3004 before the new intent, so the reload triggered by
        // switch_store finds the new store.
        RootLogin.bind("S3004");
        // newIntent hands the switch_store extra to the running activity instead of building a new
        // one.
        home.newIntent(RootLogin.intent().putExtra("switch_store", true));
        AppRun.until(() -> "李四分销".equals(AppConfig.getStoreName()));
        AppRun.until(() -> AppRun.texts(home.get()).contains("线上分销剩余3次，请及时订购"));
    }

    @Test
    public void aRoleTheAppCannotUseGetsTheBlockingDialog() {
        // account01 has a role the home does not serve: no tabs are built and a dialog that cannot
        // be cancelled offers only logout.
        RootLogin.login("13800000002", "account01", "acct1234", "S3002");
        RootActivity root = Robolectric.buildActivity(RootActivity.class, RootLogin.intent()).setup().get();
        Dialog dialog = shown(R.id.btn_logout);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(0, ((LinearLayout) root.findViewById(R.id.tab_bar)).getChildCount());

        // Logging out from the dialog opens the multistore page, empties the store id and finishes
        // the home.
        dialog.findViewById(R.id.btn_logout).performClick();
        assertTrue(shadowOf(root).getNextStartedActivity().getStringExtra("intent_url").endsWith("/h5/multistore.html"));
        assertEquals("", AppConfig.getStoreId());
        assertTrue(root.isFinishing());
    }

    @Test
    public void scanFromTheToolbarOpensALoginCodeOrAPage() {
        RootActivity root = RootLogin.home("13800000001", "zhang123", "S3001");
        // The stub hands out a fresh login code t; the scanned text is only t, and the started
        // intent must carry SCAN_CODE_LOGIN_URL followed by t.
        String t = AppRun.stub("/_stub/qr/open").get("t").getAsString();
        Intent login = scan(root, t);
        assertEquals(ScanLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AppConfig.SCAN_CODE_LOGIN_URL + t, login.getStringExtra("scan_code_url"));
        Intent page = scan(root, "http://127.0.0.1:18080/h5/bookingship.html");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/bookingship.html", page.getStringExtra("intent_url"));
        // A barcode number is neither a login code nor a URL, so no screen starts and the login
        // error toast appears.
        assertNull(scan(root, "6901234567892"));
        assertEquals(root.getString(R.string.scan_code_login_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnfinishedBossTaskShowsTheTaskButton() {
        // This boss account still has an unfinished starter task, so the floating button turns
        // visible and links to the bookingship page.
        RootActivity root = RootLogin.home("13800000002", "lisi1234", "S3002");
        View task = root.findViewById(R.id.floatCircle);
        AppRun.until(() -> task.getVisibility() == View.VISIBLE);
        assertEquals("新手任务", ((TextView) root.findViewById(R.id.textFloating)).getText().toString());
        task.performClick();
        assertTrue(shadowOf(root).getNextStartedActivity().getStringExtra("intent_url").endsWith("/h5/bookingship.html"));
    }

    @Test
    public void theWeChatAvatarBecomesThePhotoOfAnAccountThatHasNone() {
        // A fresh sign-up in scene 1 gives an account without a photo, the case this test needs.
        RootLogin.register("13702000001", "1");
        UserInfoResponse wx = new UserInfoResponse();
        wx.setHeadimgurl("http://thirdwx.example/head/1.png");
        // With regSuccess set, the reward dialog appears and must be confirmed before the photo is
        // checked.
        RootLogin.home(RootLogin.intent().putExtra("WeChartUserInfo", wx).putExtra("regSuccess", true));
        Dialog reward = shown(R.id.btn_confirm);
        reward.findViewById(R.id.btn_confirm).performClick();
        assertFalse(reward.isShowing());
        // The stored photo becomes a .jpg under IMAGE_URL net/, not the WeChat URL itself.
        AppRun.until(() -> !photo().isEmpty());
        String photo = photo();
        assertTrue(photo, photo.startsWith(AppConfig.IMAGE_URL + "net/") && photo.endsWith(".jpg"));

        // A different avatar on a later start must not replace the photo already set, so the value
        // stays equal to the first.
        wx.setHeadimgurl("http://thirdwx.example/head/2.png");
        RootLogin.home(RootLogin.intent().putExtra("WeChartUserInfo", wx));
        AppRun.settle();
        assertEquals(photo, photo());
    }

    @Test
    public void theDontKeepActivitiesOptionIsPointedOutOnce() {
        // Turns on the developer option that finishes each activity on leave, which the home
        // points out.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        RootActivity root = RootLogin.home("13800000002", "lisi1234", "S3002");
        Dialog warning = shown(R.id.tv_ok);
        assertEquals("去设置", ((TextView) warning.findViewById(R.id.tv_ok)).getText().toString());
        warning.findViewById(R.id.tv_ok).performClick();
        // The settings button opens the developer settings by action, and the SPUtils flag records
        // that the warning was shown.
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", shadowOf(root).getNextStartedActivity().getAction());
        assertTrue(SPUtils.contains(root, Constant.ALWALS_FINISH));
    }

    /**
     * Finds a showing dialog by a view id that belongs to it; the second stream repeats the wait's
     * filter to return the first match.
     */
    private static Dialog shown(int id) {
        AppRun.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id) != null));
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).findFirst().get();
    }

    private static String photo() {
        // Reads userPhoto from the first stub record for the phone registered in the WeChat test;
        // a missing field becomes the empty string so the wait can test isEmpty.
        JsonElement p = AppRun.stub("/_stub/account?phone=13702000001").getAsJsonArray("data").get(0).getAsJsonObject().get("userPhoto");
        return p == null ? "" : p.getAsString();
    }

    private static Intent scan(RootActivity root, String text) {
        // The toolbar's left icon starts the scanner for a result.
        root.findViewById(R.id.icon_left).performClick();
        AppRun.settle();
        Intent scanner = shadowOf(root).getNextStartedActivityForResult().intent;
        // Clearing the started list leaves getNextStartedActivity to return only what the scan
        // result starts, or null if nothing starts.
        shadowOf(root).clearNextStartedActivities();
        // Fakes the scanner's reply with the SCAN_RESULT text and a QR_CODE format.
        shadowOf(root).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        return shadowOf(root).getNextStartedActivity();
    }
}
