package com.telderix.bolt;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (README): launches the manifest's launcher activity with the
 * stand-in server running and prints what the screen shows. Not a test: run through main().
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMain {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(LaunchMain.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        AppRun.settle();
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : AppRun.texts(activity)) {
            System.out.println(text);
        }
    }
}
