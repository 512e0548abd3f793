/*
 * Checks the location toggle. BtnIconHandler.handler makes a TextView show one icon-font glyph
 * when off and another when on. While it is on, each simulated GPS fix is copied into AppConfig's
 * latitude and longitude. After it is turned off, a later fix leaves the last stored coordinates
 * unchanged.
 */
package com.telderix.bolt.rn.RNPackages.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.util.IconFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home toolbar's location button: while on, each device fix becomes the app's location. */
@RunWith(RobolectricTestRunner.class)
public class BtnIconHandlerTest {
    @Test
    public void theButtonTracksTheDeviceWhileOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Tracking needs the fine location permission to be granted first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Stops any tracking left running by another test, so the button starts off.
        QMServiceLocationController.getInstance().stopLocate();
        TextView button = new TextView(app);
        BtnIconHandler.handler(button, "e6a1", "e6a2");
        assertEquals(IconFont.encode("e6a1"), button.getText().toString());

        button.performClick();
        assertEquals(IconFont.encode("e6a2"), button.getText().toString());
        fix(30.27, 120.15);
        assertEquals("30.27 120.15", AppConfig.getLat() + " " + AppConfig.getLng());

        button.performClick();
        assertEquals(IconFont.encode("e6a1"), button.getText().toString());
        fix(22.54, 114.06);
        // After the second click, the fix at 22.54, 114.06 is ignored and the stored position
        // stays 30.27 120.15.
        assertEquals("30.27 120.15", AppConfig.getLat() + " " + AppConfig.getLng());
    }

    private static void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        // Location callbacks arrive on the main looper, so it is idled before AppConfig is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
