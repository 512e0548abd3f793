/*
 * Runs the scan route and ScanCodeUtil from a plain host activity. The scan route starts the QR
 * scanner for a result, decodeResult takes the text back out of the scanner's result intent, and
 * parseCodeUrl decides what a code opens. Profile links pass through unchanged as intent_url,
 * store links are rewritten, and links to RN route pages open the RN host with their query as the
 * bundle. Other links open the web view, or WeChat when it is installed, and plain codes are
 * refused with a toast. Each case is read as the next activity the host started.
 */
package com.telderix.bolt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.telderix.ares.biz.widget.scan.ScanQrCodeActivity;
import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.rn.QMReactActivity;
import com.telderix.bolt.rn.RnPage;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.viewController.webview.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The scan route and what a scanned code opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeUtilTest {
    /**
     * A fresh host for each test; every opened intent is read from its shadow.
     */
    private Activity home;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void home() {
        home = RnPage.host();
        // Waits until the route map knows the scan route before any test dispatches it.
        AppRun.until(() -> RouterManager.getInstance().getRouter("scan") != null);
    }

    @Test
    public void theScanRouteReadsACodeAndAppLinksOpenTheirPages() {
        Dispatcher.getInstance().dispatcher(home, "scan");
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScanQrCodeActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scanner is asked to beep when it reads a code.
        assertTrue(scanner.intent.getBooleanExtra(Intents.Scan.BEEP_ENABLED, false));
        String profile = AppConfig.PC_SHOP_URL + "wap.html#/user/home/T1002";
        // Builds the result intent the zxing capture screen returns for a QR code holding the
        // profile URL.
        Intent read = CaptureManager.resultIntent(new BarcodeResult(new Result(profile, null, null, BarcodeFormat.QR_CODE), null), null);
        // Given the scanner's own request code and RESULT_OK, decodeResult returns the raw text.
        String code = ScanCodeUtil.decodeResult(home, scanner.requestCode, Activity.RESULT_OK, read);
        assertEquals(profile, code);

        assertEquals(profile, opened(code).getStringExtra("intent_url"));
        assertEquals(AppConfig.PC_SHOP_URL + "wap.html#/store/home/S3002",
                opened(AppConfig.PC_SHOP_URL + "wap.html#/user/store/S3002").getStringExtra("intent_url"));
        // A link to an RN page on the local server opens the RN host, with the file name as the
        // route and the query parameters in the bundle.
        Intent rn = opened("http://127.0.0.1:18080/ares/appci/boss/supplierinfo.html?supId=S3001&from=scan");
        assertEquals("supplierinfo S3001", rn.getStringExtra(QMReactActivity.INTENT_URI) + " "
                + rn.getBundleExtra("bundle").getString("supId"));
    }

    @Test
    public void otherLinksOpenInTheWebViewOrWeChatAndOtherCodesAreRefused() {
        // A bare numeric barcode is not a link, so the only result is the toast.
        ScanCodeUtil.parseCodeUrl(home, "6901234567892");
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        // Without WeChat installed, its link opens in the web view.
        assertEquals(WebViewActivity.class.getName(), opened("https://weixin.qq.com/r/AbC123").getComponent().getClassName());
        assertEquals("http://m.store.example/promo", opened("http://m.store.example/promo").getStringExtra("intent_url"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(home.getPackageManager()).installPackage(weChat);
        // Once the WeChat package is installed, the same link targets its launcher activity.
        assertEquals("com.tencent.mm.ui.LauncherUI", opened("https://weixin.qq.com/r/AbC123").getComponent().getClassName());
    }

    @Test
    public void aScannedLinkToANativeRouteOpensAsAWebPage() {
        // devcenter opens a native screen when dispatched as a route, yet as a scanned link it
        // opens as a web page with the URL unchanged.
        String devcenter = "http://127.0.0.1:18080/ares/appci/boss/devcenter.html?userAgent=scanned";
        Intent web = opened(devcenter);
        assertEquals(WebViewActivity.class.getName() + " " + devcenter, web.getComponent().getClassName() + " " + web.getStringExtra("intent_url"));
    }

    /**
     * Hands the code to parseCodeUrl and returns the activity it started, or null if it started
     * none.
     */
    private Intent opened(String code) {
        ScanCodeUtil.parseCodeUrl(home, code);
        return shadowOf(home).getNextStartedActivity();
    }
}
