/*
 * Opens RN pages the way the home screen does, through RnPage and the dispatcher, and checks each
 * stage of a page. That means the loading dialog titled from the route name, the bundle fetched to
 * a file, initial props built from AppConfig, the JS call that hides the loading screen, and back.
 * Other tests cover reuse of a downloaded bundle, a failed fetch, a temp-named file, debug URLs,
 * the system DownloadManager path, socket state events with the offline route check, and the crash
 * handler's broadcast. The socket controller is a singleton, so tests that point it at a dead port
 * tear it down afterwards.
 */
package com.telderix.bolt.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.receiver.CrashHandlerReceiver;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.util.CustomCrashHandler;
import com.telderix.bolt.viewController.mainPage.Dispatcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/** An RN page opened for a route: its bundle, its loading screen, what JS starts with, back; the socket state it hears; crashes on it. */
@RunWith(RobolectricTestRunner.class)
public class QMReactActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void aRoutePageDownloadsItsBundleStartsWithTheSessionAndLoadsUntilJsHidesIt() throws Exception {
        // The page reads these AppConfig values when it builds its initial props, so they must be
        // set before it starts.
        AppConfig.setSessionId("s-42");
        AppConfig.setUserName("李四");
        AppConfig.setStoreId("S3002");
        AppConfig.setLat("39.9");
        Bundle params = new Bundle();
        params.putString("supId", "S3001");
        QMReactActivity page = RnPage.start(QMReactActivity.class, RnPage.dispatch(RnPage.host(), "supplierinfo", params));
        // The loading dialog is already showing right after setup, before the bundle has been
        // fetched.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The title comes from the name RnPage.dispatch passes to the dispatcher: "页面" followed by
        // the key.
        assertEquals("页面supplierinfo", ((TextView) loading.findViewById(R.id.toolbar_title)).getText().toString());

        AppRun.until(() -> page.getReactInstanceManager() != null);
        String file = page.getReactInstanceManager().getJSBundleFile();
        // The bundle file on disk contains the quoted route name, which ties it to supplierinfo.
        assertTrue(new String(Files.readAllBytes(Paths.get(file)), "UTF-8").contains("\"supplierinfo\""));
        assertEquals("telderix", RnPage.root(page).getJSModuleName());
        Bundle p = RnPage.root(page).getAppProperties();
        // Joining the props into one string checks all seven in one assertion: supId from the
        // bundle, session id, user name, store id as adminId, latitude, the route as uri, and
        // serverStatus 1.
        assertEquals("S3001 s-42 李四 S3002 39.9 supplierinfo 1", p.getString("supId") + " " + p.getString("sessionId") + " "
                + p.getString("username") + " " + p.getString("adminId") + " " + p.getString("latitude") + " "
                + p.getString("uri") + " " + p.getInt("serverStatus"));

        // A ready instance does not hide the loading dialog; only the JS side does.
        assertTrue(loading.isShowing());
        // Calls the extra module's hide method as JS would; the dismissal only takes effect after
        // the main looper runs.
        RnPage.js(page, "extra", "hide");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        // With the page loaded, back finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDownloadedBundleIsReusedAndTheSecondPageStartsAtOnce() {
        Activity host = RnPage.host();
        // The first open downloads the bundle and waits for the instance; the page is then
        // finished so only the downloaded file remains.
        RnPage.open(host, "supplierinfo", null).finish();
        // Built directly instead of through RnPage.start, so no queued download service would run
        // for this page.
        QMReactActivity again = Robolectric.buildActivity(QMReactActivity.class,
                RnPage.dispatch(host, "supplierinfo", null)).setup().get();
        // A current context right after setup means the bundle loaded from disk with no wait.
        assertNotNull(again.getReactInstanceManager().getCurrentReactContext());
        // No download service was started for the second page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aBundleThatCannotBeFetchedIsReportedTheLoadingScreenLeadsBackAndAReopenRetries() {
        Intent intent = RnPage.dispatch(RnPage.host(), "supplierinfo", null);
        // Points the page at a bundle path the server does not have, so the fetch fails.
        intent.putExtra(QMReactActivity.INTENT_REMOTE_URL, "http://127.0.0.1:18080/files/rn/gone.bundle");
        QMReactActivity page = RnPage.start(QMReactActivity.class, intent);
        // Exactly one toast, the load-failure message, appears, and no instance is created.
        AppRun.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("页面加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(page.getReactInstanceManager());

        Dialog loading = ShadowDialog.getLatestDialog();
        // The back button in the loading dialog dismisses the dialog and also finishes the page.
        loading.findViewById(R.id.toolbar_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertTrue(page.isFinishing());

        // Starting the same intent again makes a new fetch instead of remembering the failure,
        // which the second toast shows.
        RnPage.start(QMReactActivity.class, intent);
        AppRun.until(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void aBundleWhoseNameHoldsTempIsKeptUnderThatName() {
        Intent intent = RnPage.dispatch(RnPage.host(), "supplierinfo", null);
        // Overrides the local file name; the instance then loads a file ending in exactly that
        // name, even though the name contains "temp".
        intent.putExtra(QMReactActivity.INTENT_LOCAL_FILE, "stocktemplate.bundle");
        QMReactActivity page = RnPage.start(QMReactActivity.class, intent);
        AppRun.until(() -> page.getReactInstanceManager() != null);
        assertTrue(page.getReactInstanceManager().getJSBundleFile().endsWith("/stocktemplate.bundle"));
    }

    @Test
    public void aDebugUrlWithAnEmptyQueryOrModuleNameStartsTheDefaultModule() {
        Activity host = RnPage.host();
        // Two debug queries name no module, a bare "?" and an empty moduleName, and both start the
        // default module "telderix".
        for (String query : new String[]{"?", "?moduleName="}) {
            Intent intent = RnPage.dispatch(host, "supplierinfo", null);
            intent.putExtra(QMReactActivity.INTENT_DEBUG, true);
            // Appends the query to the remote URL the dispatcher already put on the intent.
            intent.putExtra(QMReactActivity.INTENT_REMOTE_URL, intent.getStringExtra(QMReactActivity.INTENT_REMOTE_URL) + query);
            QMReactActivity page = RnPage.start(QMReactActivity.class, intent);
            AppRun.until(() -> page.getReactInstanceManager() != null);
            assertEquals("telderix", RnPage.root(page).getJSModuleName());
        }
    }

    @Test
    public void withTheSystemDownloaderThePageStartsWhenItReportsTheFileDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        // With the downloads provider installed and enabled, the page hands its fetch to the
        // system DownloadManager, whose first request is read below.
        shadowOf(app.getPackageManager()).installPackage(provider);
        app.getPackageManager().setApplicationEnabledSetting(provider.packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        QMReactActivity page = RnPage.start(QMReactActivity.class, RnPage.dispatch(RnPage.host(), "supplierinfo", null));

        // The shadow DownloadManager only records requests, so the test copies the file to the
        // request's destination itself.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, Paths.get(shadowOf(request).getDestination().getPath()));
        }
        // The file alone does not start the page; the page waits for the completion broadcast.
        assertNull(page.getReactInstanceManager());
        // Id 0 is the id of the first request recorded by the shadow manager, read above with
        // getRequest(0).
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        AppRun.until(() -> page.getReactInstanceManager() != null);
    }

    @Test
    public void pagesHearTheSocketAndWhileItIsLostOnlyOfflineRoutesOpenUntilItReconnects() {
        Activity home = RnPage.host();
        QMReactActivity page = RnPage.open(home, "supplierinfo", null);
        WsManagerController ws = WsManagerController.getInstance();
        ws.onDestory();
        // Reconnects to the configured socket URL, and the page then hears state 1.
        ws.onStartConnect(page, AppConfig.getWSUrl());
        AppRun.until(() -> RnPage.events(page).contains("ServerState {state=1.0}"));
        // The stub server counts socket opens, so a count above zero shows a real connection was
        // made.
        assertTrue(AppRun.stub("/_stub/ws").get("open").getAsInt() > 0);

        ws.onDestory();
        // Port 1 refuses connections, so the controller falls to DISCONNECTED and the page gets
        // state 0.
        ws.onStartConnect(page, "ws://127.0.0.1:1/ws");
        AppRun.until(() -> ws.getCurrentStatus() == WsManagerController.DISCONNECTED);
        assertTrue(RnPage.events(page).contains("ServerState {state=0.0}"));
        // While the socket is disconnected, the ydhbiz route is refused with a toast and starts
        // nothing; supplierinfo still dispatches, because RnPage.dispatch asserts a start with
        // request code 1005.
        Dispatcher.getInstance().dispatcher(home, "ydhbiz", null, "");
        assertEquals("离线模式下不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        RnPage.dispatch(home, "supplierinfo", null);

        // Advancing the main looper by five seconds lets a scheduled step run, after which the
        // page has also received state 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(RnPage.events(page).contains("ServerState {state=2.0}"));
        ws.onDestory();
        // After onDestory the controller reports CONNECTED, so RnPage.host in later tests finds
        // nothing to tear down.
        assertEquals(WsManagerController.CONNECTED, ws.getCurrentStatus());
    }

    @Test
    public void aCrashGoesToTheCrashRelayWithThePageItHappenedOn() {
        RnPage.open(RnPage.host(), "supplierinfo", null);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // After a page has opened, the app's crash handler is installed as the default handler.
        assertSame(CustomCrashHandler.getInstance(), handler);
        // Invoked directly instead of by throwing, so the broadcast it sends can be inspected.
        handler.uncaughtException(new Thread("worker"), new IllegalStateException("库存为负"));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The report is the last broadcast and is addressed explicitly to CrashHandlerReceiver.
        Intent report = sent.get(sent.size() - 1);
        assertEquals(CrashHandlerReceiver.class.getName(), report.getComponent().getClassName());
        // The message, the route of the open page and the app version are joined for one
        // assertion.
        assertEquals("库存为负 supplierinfo 1.0", report.getStringExtra("message") + " "
                + report.getStringExtra("uri") + " " + report.getStringExtra("version"));
        // The reason holds the full stack trace, starting with the exception's toString.
        assertTrue(report.getStringExtra("reason").startsWith("java.lang.IllegalStateException: 库存为负\n\tat "));
    }
}
