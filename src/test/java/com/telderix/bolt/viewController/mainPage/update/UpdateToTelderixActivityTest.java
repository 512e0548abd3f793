/*
 * Checks the screen that sends an account moved to the other app over to that app's download page.
 * In the first test, logging in as a moved account makes the home screen start
 * UpdateToTelderixActivity; the test rebuilds that screen from the captured intent, checks its
 * text and button, and follows the button to the download link. The second test sets the
 * update_force extra and checks that the screen can be neither closed nor backed out of.
 */
package com.telderix.bolt.viewController.mainPage.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.activity.RootLogin;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An account the server moves to the Telderix app is sent to the screen that leads there. */
@RunWith(RobolectricTestRunner.class)
public class UpdateToTelderixActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void idle() {
        // Lets pending background and main-thread work finish after each test, so nothing started
        // by one login spills into the next test.
        AppRun.settle();
    }

    @Test
    public void theHomeOfAMovedAccountLeadsToTheTelderixDownload() {
        RootActivity root = RootLogin.home("wangstore", "wang1234", "S3006");
        // The move is decided from a server reply after login, so the test waits until home has
        // started an activity at all.
        AppRun.until(() -> shadowOf(root).peekNextStartedActivity() != null);
        Intent move = shadowOf(root).getNextStartedActivity();
        assertEquals(UpdateToTelderixActivity.class.getName(), move.getComponent().getClassName());
        // Building the screen from the captured intent keeps whatever extras home put on it, so
        // the text shown comes from that login and not from defaults.
        UpdateToTelderixActivity screen = Robolectric.buildActivity(UpdateToTelderixActivity.class, move).setup().get();
        assertEquals("新版 Telderix 已上线，店铺数据自动迁移", ((TextView) screen.findViewById(R.id.cont)).getText().toString());
        TextView button = screen.findViewById(R.id.btn_login);
        assertEquals("下载 Telderix", button.getText().toString());
        button.performClick();
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.telderix", shadowOf(screen).getNextStartedActivity().getDataString());
        // Lets the work queued by the download click run before close is pressed.
        AppRun.settle();
        screen.findViewById(R.id.tvClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aForcedMoveCannotBeClosed() {
        // With update_force true the close control is hidden and onBackPressed is ignored, so the
        // screen never starts finishing.
        UpdateToTelderixActivity screen = Robolectric.buildActivity(UpdateToTelderixActivity.class,
                new Intent().putExtra("update_force", true)).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.tvClose).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
