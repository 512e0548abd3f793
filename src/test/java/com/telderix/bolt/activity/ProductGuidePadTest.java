/*
 * Checks the pad flavour of the launcher: tapping enter on ProductGuideActivity must start
 * LoginPadActivity instead of LoginActivity. The PadFlavour category lets a JUnit run include or
 * exclude this class together with the other flavour tests.
 */
package com.telderix.bolt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.PadFlavour;
import com.telderix.bolt.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pad flavour (telderix.pid=2): the guide leads to the pad login. */
@Category(PadFlavour.class)
@RunWith(RobolectricTestRunner.class)
public class ProductGuidePadTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void enterOpensThePadLogin() {
        ProductGuideActivity guide = Robolectric.buildActivity(ProductGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_enter).performClick();
        // Idling the main looper lets the click's work run before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginPadActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
