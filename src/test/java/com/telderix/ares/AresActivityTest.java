/*
 * Robolectric tests that open WebViewActivity on a local H5 page and drive its toolbar through
 * bridge calls made with the Page helper. The local server starts once for the class, and each
 * test gets a fresh activity and Page. Each test asserts on toolbar views or on the JSON reply the
 * page receives, covering menu taps, back, title, bar styling, close and scanning.
 */
package com.telderix.ares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telderix.ares.biz.widget.scan.ScanQrCodeActivity;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.viewController.webview.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The toolbar of the H5 container (AresActivity) as its page sets it through the navigation bridge, and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class AresActivityTest {
    private WebViewActivity activity;
    private Page page;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void open() {
        Intent intent = new Intent().putExtra("intent_url", "http://127.0.0.1:18080/h5/bookingship.html");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        page = new Page(activity);
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Fails with the whole reply as its message unless code is 0, then returns data.id; the string
     * id "7" sent in the request reads back as the integer 7.
     */
    private int id(com.google.gson.JsonObject reply) {
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data").get("id").getAsInt();
    }

    @Test
    public void menuAnswersTheIdOfTheItemTapped() {
        // setMenu returns no immediate result. With a single item, its text goes straight onto the
        // right toolbar button, and a tap replies with that item's id.
        assertNull(page.call("biz.navigation.setMenu", "{\"items\":[{\"id\":\"7\",\"text\":\"分享\"}]}"));
        assertEquals("分享", view(R.id.toolbar_right).getText().toString());
        view(R.id.toolbar_right).performClick();
        assertEquals(7, id(page.reply()));

        // With two items, the right button opens a popup list instead; tapping row index 1 ("删除")
        // replies with id 2 and closes the popup.
        page.call("biz.navigation.setMenu", "{\"items\":[{\"id\":\"1\",\"text\":\"编辑\"},{\"id\":\"2\",\"text\":\"删除\"}]}");
        view(R.id.toolbar_right).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView rows = popup.getContentView().findViewById(R.id.more);
        assertEquals("删除", rows.getAdapter().getItem(1));
        shadowOf(rows).performItemClick(1);
        assertEquals(2, id(page.reply()));
        assertFalse(popup.isShowing());
    }

    @Test
    public void backIsTheCallersOnceThenItLeavesThePage() {
        // setBack with empty options turns the next left tap into a code-0 reply instead of
        // leaving; the second tap finishes the activity, so the override is used up after one tap.
        page.call("biz.navigation.setBack", "{}");
        view(R.id.toolbar_left).performClick();
        assertEquals(0, page.reply().get("code").getAsInt());
        assertFalse(activity.isFinishing());
        view(R.id.toolbar_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleAndBarLookAndCloseButton() {
        page.call("biz.navigation.setTitle", "{\"title\":\"预约发货\"}");
        assertEquals("预约发货", view(R.id.toolbar_title).getText().toString());
        // back false hides the left button, and "#3388FF" becomes the opaque ARGB color
        // 0xFF3388FF. The close button finishes the activity, and show false hides the support
        // action bar.
        page.call("biz.navigation.setActionBar", "{\"back\":false,\"close\":true,\"backgroundColor\":\"#3388FF\"}");
        assertEquals(View.GONE, view(R.id.toolbar_left).getVisibility());
        assertEquals(0xFF3388FF, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        view(R.id.toolbar_close).performClick();
        assertTrue(activity.isFinishing());
        page.call("biz.navigation.setActionBar", "{\"show\":false}");
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void scanAnswersTheScannedText() {
        // A null argument is enough to launch ScanQrCodeActivity for a result; the SCAN_RESULT
        // extra returned with RESULT_OK reaches the page as data.text.
        page.call("biz.util.scan", null);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanQrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234567892"));
        assertEquals("6901234567892", page.reply().getAsJsonObject("data").get("text").getAsString());
    }
}
