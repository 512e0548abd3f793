/*
 * Calls the methods of the RN "extra" module on a QMReactActivity opened on the "supplierinfo"
 * page, the way JavaScript would, and checks the replies and side effects. RnPage.call returns a
 * Reply whose result or map is read after the module answers; RnPage.js is used where only side
 * effects are checked. A screen the module starts for a result is built from the recorded intent
 * and driven, and its result is fed back with receiveResult so that the pending Reply completes.
 * Other checks read shared preferences, AppConfig, started intents, dialogs and the simulated
 * location service.
 */
package com.telderix.bolt.bridge.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.LoginActivity;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.rn.QMReactActivity;
import com.telderix.bolt.rn.RNPackages.map.MapViewActivity;
import com.telderix.bolt.rn.RNPackages.map.POIMapActivity;
import com.telderix.bolt.rn.RnPage;
import com.telderix.bolt.util.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The "extra" module as RN pages call it. */
@RunWith(RobolectricTestRunner.class)
public class QMExtraModuleTest {
    /**
     * Each test gets a new page, set by openPage before the test runs.
     */
    private QMReactActivity page;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void openPage() {
        page = RnPage.open(RnPage.host(), "supplierinfo", null);
    }

    @Test
    public void openUriOpensTheRouteAndHandsBackWhatTheChildPageSets() {
        // openUri starts a child screen for a result with request code FINISH_FOR_RESULT. The
        // child carries "ydhbiz" as its uri and the entries of the value map as app properties.
        RnPage.Reply reply = RnPage.call(page, "extra", "openUri",
                Map.of("key", "ydhbiz", "value", Map.of("originType", "order_purchase")));
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(QMExtraModule.FINISH_FOR_RESULT, opened.requestCode);
        QMReactActivity child = RnPage.start(QMReactActivity.class, opened.intent);
        // The child's React instance manager is only present once its startup work has run, so the
        // test waits for it before reading the root view's properties.
        AppRun.until(() -> child.getReactInstanceManager() != null);
        assertEquals("ydhbiz order_purchase", RnPage.root(child).getAppProperties().getString("uri") + " "
                + RnPage.root(child).getAppProperties().getString("originType"));

        // setResult finishes the child. Its result code and intent are handed back to the parent
        // by hand, and the reply shows the map with count as 2.0, because bridge numbers arrive as
        // doubles.
        RnPage.js(child, "extra", "setResult", Map.of("supId", "S3001", "count", 2));
        assertTrue(child.isFinishing());
        shadowOf(page).receiveResult(opened.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertEquals("{supId=S3001, count=2.0}", reply.result());
    }

    @Test
    public void aChildClosedWithOkButNoDataAnswersNothing() {
        // Closing the child with RESULT_OK but a null intent leaves the Reply with a null result.
        RnPage.Reply reply = RnPage.call(page, "extra", "openUri", Map.of("key", "ydhbiz"));
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertNull(reply.result());
    }

    @Test
    public void setAndGetStringKeepsAValueAndNamesWhatIsMissing() {
        // A set answers with an empty string and writes the value to shared preferences under the
        // key. A call with no type, or with no key, answers with an error that names the missing
        // field.
        assertEquals("", RnPage.call(page, "extra", "setAndGetString", Map.of("type", "set", "key", "draft", "value", "可乐 x2")).result());
        assertEquals("可乐 x2", RnPage.call(page, "extra", "setAndGetString", Map.of("type", "get", "key", "draft")).result());
        assertEquals("可乐 x2", SPUtils.get(page, "draft", ""));
        assertEquals("error {error=no type}", RnPage.call(page, "extra", "setAndGetString", Map.of("key", "draft")).result());
        assertEquals("error {error=no key}", RnPage.call(page, "extra", "setAndGetString", Map.of("type", "get")).result());
    }

    @Test
    public void aPageReadsTheUserTheAppAndTheDevice() {
        // Each AppConfig value set here appears in one field of the user map: store id as adminId,
        // store name as shopName, operator as optName, user name as nickName.
        AppConfig.setStoreId("S3002");
        AppConfig.setStoreName("李四便利店");
        AppConfig.setOptName("cashier01");
        AppConfig.setUserName("收银员");
        AppConfig.setLifecycle("protect");
        AppConfig.setExpireTime(1700000000000L);
        Map<String, Object> user = RnPage.call(page, "extra", "getUserInfo", (Object) null).map();
        assertEquals("S3002 李四便利店 cashier01 收银员", user.get("adminId") + " " + user.get("shopName") + " "
                + user.get("optName") + " " + user.get("nickName"));
        assertEquals("1.0", RnPage.call(page, "extra", "getEnvId", (Object) null).result());
        assertEquals("0", RnPage.call(page, "extra", "getVersion", (Object) null).result());
        assertEquals(Build.MODEL, RnPage.call(page, "extra", "getModel", (Object) null).result());
        assertEquals("1.0", RnPage.call(page, "extra", "getServerStatus", (Object) null).result());
        // getLifecycle is called with no argument and returns the expire time 1700000000000 as the
        // double 1.7E12, next to the lifecycle string.
        assertEquals("{lifecycle=protect, time=1.7E12}", RnPage.call(page, "extra", "getLifecycle").result());
    }

    @Test
    public void aPageSwitchesTheStoreAndGoesHomeToRefresh() {
        // setSupplier turns isSup on, and a store whose scene is cloudShop leaves it on. The
        // cloudOrder store turns it off and saves its id, name and scene in AppConfig.
        RnPage.js(page, "extra", "setSupplier", Map.of("supId", "S3001"));
        assertEquals(true, SPUtils.get(page, "isSup", false));
        RnPage.js(page, "extra", "setStore", Map.of("shopId", "S3003", "shopName", "李四微商城", "sceneBname", "cloudShop"));
        assertEquals(true, SPUtils.get(page, "isSup", false));
        RnPage.js(page, "extra", "setStore", Map.of("shopId", "S3002", "shopName", "李四便利店", "sceneBname", "cloudOrder"));
        assertEquals("S3002 李四便利店 cloudOrder false", AppConfig.getStoreId() + " " + AppConfig.getStoreName() + " "
                + AppConfig.getSceneBName() + " " + SPUtils.get(page, "isSup", true));

        // enterRootActivityRefresh starts RootActivity with switch_store true and finishes the
        // page.
        RnPage.js(page, "extra", "enterRootActivityRefresh");
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("switch_store", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageLeadsHomeClosesAndLogsOut() {
        RnPage.js(page, "extra", "backToHome");
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), home.getComponent().getClassName());
        // backToHome starts RootActivity in a new task that clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        AppConfig.setSessionId("s-1");
        RnPage.js(page, "extra", "logout");
        // logout is read from the application's started activities, not the page's. It also
        // empties the session id that was set just before.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", AppConfig.getSessionId());
        RnPage.js(page, "extra", "close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void locatePicksAPlaceOnTheMapAndAnswersWithIt() {
        // locate opens POIMapActivity for a result with code RN_REQUEST_MAP, with the address
        // prefilled. The address edited on the map screen is what the reply returns, together with
        // the unchanged coordinates.
        RnPage.Reply reply = RnPage.call(page, "extra", "locate", Map.of("latitude", 39.99, "longitude", 116.48, "address", "望京SOHO"));
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(QMExtraModule.RN_REQUEST_MAP, opened.requestCode);
        POIMapActivity map = Robolectric.buildActivity(POIMapActivity.class, opened.intent).setup().get();
        EditText address = map.findViewById(R.id.et_address);
        assertEquals("望京SOHO", address.getText().toString());
        address.setText("望京SOHO T1 12层");
        map.findViewById(R.id.btn_confirm).performClick();
        assertTrue(map.isFinishing());

        shadowOf(page).receiveResult(opened.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        Map<String, Object> place = reply.map();
        assertEquals("39.99 116.48 望京SOHO T1 12层", place.get("latitude") + " " + place.get("longitude") + " " + place.get("address"));
    }

    @Test
    public void markersShowOnAMapAndNavigationGoesToAMapApp() {
        // The second location has a text latitude and no address, so only the two valid stores
        // become markers, and the camera is on the first one, at latitude 39.9.
        RnPage.js(page, "extra", "addMarker", Map.of("locations", List.of(
                Map.of("latitude", 39.9, "longitude", 116.4, "address", "国贸店"),
                Map.of("latitude", "未知", "longitude", 0),
                Map.of("latitude", 31.2, "longitude", 121.5, "address", "陆家嘴店"))), null);
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The map is reached as the first child of the content frame.
        MapView view = (MapView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("[国贸店, 陆家嘴店]", view.getMap().getMapScreenMarkers().stream().map(Marker::getTitle)
                .collect(Collectors.toList()).toString());
        assertEquals(39.9, view.getMap().getCameraPosition().target.latitude, 0);

        RnPage.js(page, "extra", "startNavi", Map.of("latitude", 39.9, "longitude", 116.4, "address", "国贸店"), null);
        // startNavi starts a geo: intent whose query is "lat,lng(address)" URL-encoded, so the
        // comma becomes %2C and the store name is UTF-8 percent-encoded. A point with a text
        // latitude and no longitude answers with an error.
        assertEquals("geo:0,0?q=39.9%2C116.4(%E5%9B%BD%E8%B4%B8%E5%BA%97)", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals("error {error=地址信息不对}", RnPage.call(page, "extra", "startNavi", Map.of("latitude", "国贸")).result());
    }

    @Test
    public void getLocationAnswersWithTheDevicesFixAndTheMapStartsThere() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission is granted first. With no fix reported, idling the main looper
        // for 30 seconds makes the first request time out with the error text.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RnPage.Reply none = RnPage.call(page, "extra", "getLocation", (Object) null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("error no location fix within 30 s", none.result());
        RnPage.Reply reply = RnPage.call(page, "extra", "getLocation", (Object) null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // The second request is answered by the simulated GPS fix, which is delivered once the
        // looper idles.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31.23 121.47", reply.map().get("latitude") + " " + reply.map().get("longitude"));

        // locate with an empty map opens the map at the last fix, so its camera longitude is
        // 121.47.
        RnPage.call(page, "extra", "locate", Map.of());
        POIMapActivity map = Robolectric.buildActivity(POIMapActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(121.47, ((MapView) map.findViewById(R.id.map_view)).getMap().getCameraPosition().target.longitude, 0);
    }

    @Test
    public void shareOffersTheChannelsAndReportsAnSmsChoice() {
        RnPage.Reply reply = RnPage.call(page, "extra", "share", Map.of("title", "春季上新", "content", "新品到店", "url", "http://m.store.example/p/1"));
        // share shows a list dialog of three channels. Picking index 2, the SMS entry, answers
        // with type sms and an empty content.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[微信好友, 微信朋友圈, 短信]", Arrays.toString(dialog.getItems()));
        dialog.clickOnItem(2);
        assertEquals("{type=sms, content=}", reply.result());
    }
}
