/*
 * Drives the in-app update flow end to end against the stub server in AppRun, with the network
 * faked as mobile data so every download first passes a data-usage prompt. The first test logs in
 * to home, waits for the offer dialog, confirms both dialogs, then runs the captured UpdateService
 * intent by hand and compares the saved APK with the server's file. The second test opens
 * UpdateActivity directly, and the third calls UpdateController.handleNewVersionItem to cover
 * forced offers, the repeat limit and the market redirect. Dialogs are found by title through the
 * titled helper.
 */
package com.telderix.bolt.viewController.mainPage.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.activity.RootLogin;
import com.telderix.bolt.viewController.mainPage.update.domain.model.LastestVersion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/** A newer version on the update server is offered on the home screen and its APK downloaded and opened for install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateControllerTest {
    @BeforeClass
    public static void server() {
        // Starts the shared stub server once for the class, so the login and the update check in
        // the first test have something to answer them.
        AppRun.server();
    }

    @Before
    public void count() {
        // The counter is static, so a value left by an earlier test could hold back the offer the
        // next test waits for; it is zeroed before each test.
        UpdateController.checkUpdateCount = 0;
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedForInstall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reports an active mobile connection rather than Wi-Fi, which is what makes the 流量提醒
        // (data) dialog appear between the offer and the download.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        RootActivity root = RootLogin.home("13800000001", "zhang123", "S3001");
        // The update check answers asynchronously after login, so the test polls until a dialog
        // with the offer title is shown.
        AppRun.until(() -> !titled("发现新版本").isEmpty());
        Dialog offer = titled("发现新版本").get(0);
        assertEquals("1. 订货更快\n2. 修复若干问题", ((TextView) offer.findViewById(R.id.message)).getText().toString());
        // Drops any services started during login, so that getNextStartedService below returns the
        // download and nothing older.
        shadowOf(root).clearStartedServices();
        offer.findViewById(R.id.tv_ok).performClick();
        titled("流量提醒").get(0).findViewById(R.id.tv_ok).performClick();

        Intent download = shadowOf(root).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://updates.example/files/bolt-1.1.apk", download.getStringExtra("url"));
        // Robolectric only records startService, so the service is built from the captured intent
        // and onHandleIntent runs on the test thread until the file is written.
        Robolectric.buildService(UpdateService.class, download).create().get().onHandleIntent(download);
        assertEquals("application/vnd.android.package-archive", shadowOf(root).getNextStartedActivity().getType());
        // The download is expected under the app's external files directory, in adminApp/update,
        // named after the last segment of the URL.
        File apk = new File(app.getExternalFilesDir(null), "adminApp/update/bolt-1.1.apk");
        // A byte-for-byte match with the stub server's copy shows the whole file arrived and
        // nothing was altered.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/data/files/bolt-1.1.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void offWifiTheUpdateScreenStaysForTheDataPromptThenDownloads() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The versionInfo extra uses Gson's lenient syntax, with unquoted keys and single quotes,
        // so it must reach the screen as a string that Gson parses.
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, new Intent(app, UpdateActivity.class)
                .putExtra("versionInfo", "{versionCode:2,apkUrl:'https://updates.example/files/bolt-1.1.apk',remark:'新版'}")).setup().get();
        shadowOf(screen).clearStartedServices();
        titled("发现新版本").get(0).findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the data prompt is open the screen must stay alive; it finishes only after the
        // download service has been started.
        assertFalse(screen.isFinishing());
        titled("流量提醒").get(0).findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aForcedUpdateCannotBeDeclinedOthersAreOfferedTwiceAndSunmiGoesToTheMarket() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LastestVersion v = new Gson().fromJson("{versionCode:2,apkUrl:'http://updates.example/files/bolt-1.1.apk',remark:'新版'}", LastestVersion.class);
        UpdateController controller = new UpdateController(host);
        // A forced offer hides the cancel button, so the user can only accept it.
        controller.handleNewVersionItem(v, true);
        assertEquals(View.GONE, titled("发现新版本").get(0).findViewById(R.id.tv_cancel).getVisibility());
        // Three declinable calls add only two dialogs: one forced plus two declinable gives the 3
        // counted below, so the third call is suppressed by checkUpdateCount.
        for (int i = 0; i < 3; i++) {
            controller.handleNewVersionItem(v, false);
        }
        assertEquals(3, titled("发现新版本").size());

        // With the build manufacturer faked, a fourth dialog still appears despite the limit, and
        // it points to the app market instead of downloading the APK.
        ShadowBuild.setManufacturer("SUNMI");
        controller.handleNewVersionItem(v, true);
        Dialog sunmi = titled("发现新版本").get(3);
        assertEquals("有新版本可用，请前往应用市场更新", ((TextView) sunmi.findViewById(R.id.message)).getText().toString());
        sunmi.findViewById(R.id.tv_ok).performClick();
        assertEquals("market://details?id=com.telderix.bolt", shadowOf(host).getNextStartedActivity().getDataString());
    }

    /**
     * Filters every dialog Robolectric has shown, in the order shown, keeping those whose
     * R.id.title view exists and has exactly the given text; dialogs without a title view are
     * skipped rather than throwing.
     */
    private static List<Dialog> titled(String title) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.title) != null
                && title.equals(((TextView) d.findViewById(R.id.title)).getText().toString())).collect(Collectors.toList());
    }
}
