/*
 * Checks the ScanCode React Native module on an RN page: after JS calls create, keys typed up to
 * Enter are gathered into one code event, and after destroy no more events arrive. The scan helper
 * types each character and a newline as key events, then idles the main looper so the event
 * reaches JS.
 */
package com.telderix.hardwarekit.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.rn.QMReactActivity;
import com.telderix.bolt.rn.RnPage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A keyboard-wedge scanner on an RN page: it types the code and Enter, JS gets a "code" event. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeModuleTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void aScannedCodeReachesThePageWhileItListens() {
        QMReactActivity page = RnPage.open(RnPage.host(), "supplierinfo", null);
        // Scans are reported only between create and destroy.
        RnPage.js(page, "ScanCode", "create");
        scan(page, "Ab-690123");
        scan(page, "42");
        // Each Enter ends a code, and the characters before it arrive as the event's value, case
        // and dashes included.
        assertEquals("[code {value=Ab-690123}, code {value=42}]", RnPage.events(page).toString());

        // only the scanner's Enter is taken from the page
        assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7)));
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy the scan of 43 produces no event, so the count stays at 3.
        RnPage.js(page, "ScanCode", "destroy");
        scan(page, "43");
        assertEquals(3, RnPage.events(page).size());
    }

    private static void scan(QMReactActivity page, String code) {
        // The virtual keyboard map turns each character into its key down and up events, and the
        // trailing newline becomes Enter, the key that ends a code.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents((code + "\n").toCharArray())) {
            page.dispatchKeyEvent(key);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
