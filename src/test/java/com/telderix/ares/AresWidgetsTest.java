/*
 * Drives the web container's bridge methods through Page against the page that WebViewActivity
 * loads from the local server, and checks both the Android side each method raises (toast, dialog,
 * vibrator, started activity) and the JSON reply the page's callback gets. Methods that answer at
 * once give their reply straight back from page.call. Dialog-based methods answer only after a
 * button or item is clicked, and that reply is read with page.reply(). Replies are unwrapped by
 * data(), which requires code 0. The server starts once for the class, and every test builds its
 * own activity and Page.
 */
package com.telderix.ares;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.viewController.webview.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The framework's bridge methods, called by a page in the H5 container opened as ProductGuideActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class AresWidgetsTest {
    /**
     * Built again for each test in open(), so dialogs and toasts from one test never share a
     * screen with another.
     */
    private WebViewActivity activity;
    private Page page;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void open() {
        // The intent_url extra is the page WebViewActivity loads, and its port is the default that
        // AppRun.stub also uses.
        Intent intent = new Intent().putExtra("intent_url", "http://127.0.0.1:18080/h5/bookingship.html");
        // setup() creates, starts and resumes the activity, so its web view exists before Page
        // looks it up by id.
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        page = new Page(activity);
    }

    /**
     * Fails with the whole reply as the message unless code is 0, then returns the data object; a
     * null reply (no answer came) fails with a NullPointerException.
     */
    private static JsonObject data(JsonObject reply) {
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data");
    }

    /**
     * Re-read on every use, so after a second page.call it refers to the newer dialog, not the
     * first one.
     */
    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void toastShowsTheText() {
        data(page.call("device.notification.toast", "{\"text\":\"保存成功\"}"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preloaderShowsUntilThePageHidesIt() {
        // The preloader dialog stays up across calls until hidePreloader dismisses that same
        // dialog instance.
        data(page.call("device.notification.showPreloader", "{\"text\":\"加载中\"}"));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中", shadowOf(dialog).getMessage());
        page.call("device.notification.hidePreloader", null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void actionSheetAnswersTheTappedRowOrCancel() {
        // The answer is the tapped row's index in otherButtons (row 1 answers 1), while the cancel
        // button answers -1; the second sheet has no title.
        page.call("device.notification.actionSheet", "{\"title\":\"订单操作\",\"cancelButton\":\"取消\",\"otherButtons\":[\"编辑\",\"删除\"]}");
        assertEquals("订单操作", shadowOf(alert()).getTitle());
        assertArrayEquals(new CharSequence[]{"编辑", "删除"}, shadowOf(alert()).getItems());
        // No reply exists until this click, so page.reply() idles the looper and reads the last
        // response the page received.
        shadowOf(alert()).clickOnItem(1);
        assertEquals(1, data(page.reply()).get("buttonIndex").getAsInt());
        page.call("device.notification.actionSheet", "{\"cancelButton\":\"取消\",\"otherButtons\":[\"编辑\"]}");
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(-1, data(page.reply()).get("buttonIndex").getAsInt());
    }

    @Test
    public void chosenAnswersTheChosenEntry() {
        // selectedKey preselects the entry whose key matches, here position 1; tapping row 0 only
        // moves the check, and the reply comes with the positive button and carries both key and
        // value of entry 0.
        page.call("biz.util.chosen", "{\"source\":[{\"key\":\"现金\",\"value\":\"cash\"},{\"key\":\"微信\",\"value\":\"wx\"}],\"selectedKey\":\"微信\"}");
        assertEquals(1, alert().getListView().getCheckedItemPosition());
        shadowOf(alert()).clickOnItem(0);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject chosen = data(page.reply());
        assertEquals("现金", chosen.get("key").getAsString());
        assertEquals("cash", chosen.get("value").getAsString());
    }

    @Test
    public void alertConfirmAndPromptAnswerTheButtonAndTheText() {
        // The alert cannot be closed with back, and its single button answers index 0.
        page.call("device.notification.alert", "{\"title\":\"提示\",\"message\":\"库存不足\",\"buttonName\":\"知道了\"}");
        assertEquals("库存不足", shadowOf(alert()).getMessage());
        assertFalse(shadowOf(alert()).isCancelable());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, data(page.reply()).get("buttonIndex").getAsInt());

        // The labels map to indexes in order, and the second label sits on the positive button, so
        // pressing it answers 1.
        page.call("device.notification.confirm", "{\"message\":\"删除该商品？\",\"buttonLabels\":[\"取消\",\"删除\"]}");
        assertEquals("删除", alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, data(page.reply()).get("buttonIndex").getAsInt());

        // The prompt's dialog view is an EditText, and whatever is typed comes back as value along
        // with the button index.
        page.call("device.notification.prompt", "{\"message\":\"备注\",\"buttonLabels\":[\"取消\",\"确定\"]}");
        ((EditText) shadowOf(alert()).getView()).setText("加急");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject prompt = data(page.reply());
        assertEquals(1, prompt.get("buttonIndex").getAsInt());
        assertEquals("加急", prompt.get("value").getAsString());
    }

    @Test
    public void aConfirmClosedWithBackAnswersCancel() {
        // Cancelling answers buttonIndex 0, the same index as the first label.
        page.call("device.notification.confirm", "{\"message\":\"删除该商品？\",\"buttonLabels\":[\"取消\",\"删除\"]}");
        alert().cancel();
        assertEquals(0, data(page.reply()).get("buttonIndex").getAsInt());
    }

    @Test
    public void vibrateRunsTheVibrator() {
        // The duration reaches the vibrator in milliseconds, so the shadow records 500.
        data(page.call("device.notification.vibrate", "{\"duration\":500}"));
        assertEquals(500, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void callAsksThenOpensTheDialerIfThereIsOne() {
        // The call answers code 0 at once while the confirmation is still open; with no activity
        // for ACTION_DIAL installed, confirming starts nothing.
        data(page.call("biz.telephone.call", "{\"phone\":\"13703000001\"}"));
        assertEquals("确定拨打电话：13703000001 吗？", shadowOf(alert()).getMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a dialer with a default-category ACTION_DIAL filter for the tel scheme, so the
        // second confirmation resolves and starts ACTION_DIAL with a tel: URI.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dialer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        page.call("biz.telephone.call", "{\"phone\":\"13703000001\"}");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13703000001", dial.getDataString());
    }

    @Test
    public void datePickerAndTimePickerAnswerInThePagesFormat() {
        // DatePicker months count from zero, so 2024-03-05 shows as month 2, and updateDate(2024,
        // 3, 10) is April, answered in the page's yyyy-MM-dd format as 2024-04-10.
        page.call("biz.util.datepicker", "{\"format\":\"yyyy-MM-dd\",\"value\":\"2024-03-05\"}");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = date.getDatePicker();
        assertEquals("2024-2-5", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        date.updateDate(2024, 3, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2024-04-10", data(page.reply()).get("value").getAsString());

        // HH:mm is a 24-hour format, so 21:45 comes back unchanged.
        page.call("biz.util.timepicker", "{\"format\":\"HH:mm\",\"value\":\"08:30\"}");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(21, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("21:45", data(page.reply()).get("value").getAsString());
    }

    @Test
    public void callsWithoutOrWithBadParametersOrToNoMethodAnswerAnError() {
        // 1001 for missing params, 1002 for params that are not an object or lack a required field
        // (a datepicker without format), 1003 for an unknown method; each comes back at once from
        // call.
        assertEquals(1001, page.call("device.notification.toast", null).get("code").getAsInt());
        assertEquals(1002, page.call("device.notification.alert", "[]").get("code").getAsInt());
        assertEquals(1002, page.call("biz.util.datepicker", "{\"value\":\"2024-03-05\"}").get("code").getAsInt());
        assertEquals(1003, page.call("biz.util.nothing", "{}").get("code").getAsInt());
    }
}
