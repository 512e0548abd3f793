/*
 * Hosts a bridged web page. onCreate builds the web view, and setBridgeWebView registers the
 * native bridge handlers and JavaScript interfaces, writes the session cookie, then loads the
 * intent's URL with extra query parameters added by getWithValueUrl. The cookie helpers share the
 * DO_MAIN field: updateCookies may rewrite it from the shop URL's host, and testUpdateCookies then
 * overwrites it before writing its own cookie. Back presses walk the page history before closing
 * the screen. Activity and permission results are routed back to the bridge objects that asked for
 * them, and the activity registers itself with the application on create and removes itself on
 * destroy.
 */
package com.telderix.bolt.viewController.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telderix.ares.AresActivity;
import com.telderix.ares.biz.bean.MenuItemList;
import com.telderix.ares.utils.L;
import com.telderix.ares.view.TelderixWebView;
import com.telderix.ares.view.TelderixWebViewFrameLayout;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.Constant;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.bridge.appinfo.AppBridge;
import com.telderix.bolt.bridge.appinfo.ImageBridgeWidget;
import com.telderix.bolt.bridge.appinfo.ServerBridge;
import com.telderix.bolt.bridge.appinfo.SessionBridge;
import com.telderix.bolt.bridge.dispatch.GoToBridge;
import com.telderix.bolt.bridge.dispatch.QMExtraModule;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends AresActivity {
    /**
     * Intent extra holding a serializable HashMap whose entries getWithValueUrl appends to the URL
     * as query parameters.
     */
    public static final String INTENT_MAPS          = "intentMaps";
    public static final String INTENT_URL           = "intent_url";
    /**
     * Intent extra that controls the action bar; it defaults to true, so the bar stays visible
     * unless a caller passes false.
     */
    public static final String ACTIONBAR            = "actionbar";
    protected   TelderixWebView  webView;
    private ImageBridgeWidget mImageBridgeWidget;
    /**
     * Permission request code; its result is forwarded to AppBridge in onRequestPermissionsResult.
     */
    public       static final int    READ_CONTACTS_PERMISSION = 1025;
    /**
     * Request code for a started activity whose return, whatever its result code, closes this
     * screen in onActivityResult.
     */
    public       static final int    FINISH_ACTIVITY          = 105;
    private      GoToBridge          mGoToBridge;
    private      AppBridge           mAppBridge;
    protected TelderixWebViewFrameLayout mTelderixWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        boolean showActionBar = getIntent().getBooleanExtra(ACTIONBAR, true);
        // Hiding the bar also hides the divider line under it, so no stray line is left at the top
        // of the page.
        if (!showActionBar) {
            getSupportActionBar().hide();
            TextView line = (TextView) findViewById(R.id.line);
            line.setVisibility(View.GONE);
        }

        mTelderixWebView = (TelderixWebViewFrameLayout) findViewById(R.id.telderixWebView);
        mTelderixWebView.setRefreshType(TelderixWebViewFrameLayout.RefreshType.LINE);
        webView = mTelderixWebView.getWebView();
        // Must run after webView is fetched, because setBridgeWebView registers handlers on it and
        // loads the page.
        setBridgeWebView();
        CustomApplication.getInstance().addActivity(this);
    }
    @Override
    public void onBackMonitor() {
        // Steps back through the page history first, and only closes the activity once there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public void setBridgeWebView() {
        // Turns off pull-to-refresh for bridged pages, even though onCreate just set a refresh
        // type.
        mTelderixWebView.enableRefresh(false);
        mGoToBridge = new GoToBridge();
        mImageBridgeWidget = new ImageBridgeWidget();
        mAppBridge=new AppBridge();

        // All handlers are registered before any URL is loaded, so page scripts find the bridges
        // on first load.
        webView.registerHandler(mGoToBridge.getBridgeWidgets());
        webView.registerHandler(mAppBridge.getBridgeWidgets());
        webView.registerHandler(mImageBridgeWidget.getBridgeWidgets());
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.addJavascriptInterface(new SessionBridge(), "Session");
        webView.addJavascriptInterface(new ServerBridge(), "Server");
        String url = getIntent().getStringExtra(INTENT_URL);
        // Project id 9 gets one session cookie scoped to the URL being opened; every other project
        // goes through the two helper calls below.
        if (CustomApplication.getInstance().getProjectId() == 9){
            String cookie = "a9a68f4fefd3b693f10be4a89799dc48=" + AppConfig.getSessionId() + ";Domain=.mall.example";
            synCookies(this, url, cookie);
        }else{
            // The order matters: updateCookies clears all cookies before writing its own, so
            // running testUpdateCookies first would have its cookie wiped.
            updateCookies(this,AppConfig.PC_SHOP_URL);
            testUpdateCookies(this,".store.example");
        }

        // An empty or missing URL closes the screen at once, but the crash report data below is
        // still recorded.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            String value = getWithValueUrl(url);
            L.d("value = " + value);
            mTelderixWebView.loadUrl(value);
        }
        // Attaches the activity name and raw URL to crash reports, so a crash can be traced to the
        // page that was open.
        CrashReport.putUserData(this, "WebViewActivityName",
                getLocalClassName() + "url ="+url);
    }

    /**
     * 同步一下cookie
     */
    public void synCookies(Context context, String url, String cookie) {

        // Clears session cookies before setting the new one, then syncs so the cookie is stored
        // before the page load that follows.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Cookie domain shared by both helpers; its current value ends up in the domain attribute of
     * whichever cookie is written next.
     */
    private String DO_MAIN = ".mall.example";

    private void testUpdateCookies(Context context, String domain) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Builds a cookie string of the form name=session;domain=...;path=/ from the current
        // session id.
        StringBuilder sbCookie = new StringBuilder();
        sbCookie.append(String.format("a9a68f4fefd3b693f10be4a89799dc48=%s", AppConfig.getSessionId()));

        DO_MAIN=".store.example";

        sbCookie.append(String.format(";domain=%s", DO_MAIN));
        sbCookie.append(String.format(";path=%s", "/"));
        String cookieValue = sbCookie.toString();
        cookieManager.setCookie(domain, cookieValue);
        // From Lollipop on, flush persists cookies; older releases need CookieSyncManager.sync
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(WebViewActivity.this).sync();
        }
    }

    private void updateCookies(Context context,String domain) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // Drops session cookies and, just below, every other cookie, so only the one written here
        // stays set.
        cookieManager.removeSessionCookie();

        //清除其他cookies
        cookieManager.removeAllCookie();

        StringBuilder sbCookie = new StringBuilder();
        sbCookie.append(String.format("a9a68f4fefd3b693f10be4a89799dc48=%s", AppConfig.getSessionId()));
        try {
            // The domain comes from the shop URL's host. For host a.b.c, the first label a has
            // length 1, so the substring from index 1 gives .b.c, a leading-dot domain that covers
            // subdomains. A host without a dot, or a parse failure, leaves DO_MAIN unchanged.
            if (AppConfig.PC_SHOP_URL != null) {
                Uri uri = Uri.parse(AppConfig.PC_SHOP_URL);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && host.contains(".")) {
                    DO_MAIN = host.substring((host.split("\\.")[0]).length(), host.length());
                    L.d("domain=" + DO_MAIN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sbCookie.append(String.format(";domain=%s", DO_MAIN));
        sbCookie.append(String.format(";path=%s", "/"));
        String cookieValue = sbCookie.toString();
        cookieManager.setCookie(domain, cookieValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(WebViewActivity.this).sync();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // FINISH_FOR_RESULT hands the returned extras to GoToBridge only on RESULT_OK with data; a
        // cancel or missing data is ignored.
        switch (requestCode) {
            case FINISH_ACTIVITY:
                finish();
                break;
            case QMExtraModule.FINISH_FOR_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mGoToBridge.setResult(data.getExtras());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns the URL with query parameters appended; if there is nothing to add, or any step
     * throws, the input URL comes back unchanged.
     */
    public String getWithValueUrl(@NonNull String url) {

        try {
            // Starts from the serializable map extra, or from an empty map when it is absent.
            HashMap<String, Object> maps = (HashMap) getIntent().getSerializableExtra(INTENT_MAPS);
            if (maps == null) {
                maps = new HashMap<>();
            }
            Bundle mBundle = getIntent().getBundleExtra("bundle");
            if (mBundle != null) {
                // Bundle values are copied in as strings and overwrite map entries with the same
                // key; null values are skipped.
                for (String key : mBundle.keySet()) {
                    Object obj = mBundle.get(key);
                    if (obj != null) {
                        maps.put(key, obj.toString());
                    }
                }
            }
            if (!maps.isEmpty()) {
                StringBuilder builder = new StringBuilder(url);
                // The child route is appended to the path before the query separator and removed,
                // so it is not also sent as a parameter.
                if (maps.get(Constant.CHILD_ROUTE) != null) {
                    builder.append(maps.get(Constant.CHILD_ROUTE));
                    maps.remove(Constant.CHILD_ROUTE);
                }
                // The separator is chosen from the original URL. For /p with {k: "a b"} the result
                // is /p?k=a%20b, and for /p?x=1 it is /p?x=1&k=a%20b.
                if (url.contains("?")) {
                    builder.append("&");
                } else {
                    builder.append("?");
                }
                int index = 0;
                // HashMap iteration order is unspecified, so the order of the parameters is not
                // fixed.
                for (Map.Entry<String, Object> set : maps.entrySet()) {
                    if (index > 0) {
                        builder.append("&");
                    }
                    builder.append(set.getKey()).append("=").append(Uri.encode(String.valueOf(set.getValue())));
                    index++;
                }
                url = builder.toString();
            }
        } catch (Exception e) {
            L.d("类型转换出错！");
        }
        return url;
    }

    @Override
    protected void onDestroy() {
        // Stops any load in progress before the view is torn down; a failure in destroy is logged
        // so the unregister and super call below still run.
        webView.stopLoading();
        try {
            mTelderixWebView.destroy();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        CustomApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setMenu(MenuItemList item) {
        super.setMenu(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        // Permission results are dispatched by request code to the bridge that asked for them.
        if (requestCode == ImageBridgeWidget.PERMISSION_REQUEST) {
            if (mImageBridgeWidget != null) {
                mImageBridgeWidget.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }else if (requestCode == READ_CONTACTS_PERMISSION){
            // An empty result array, for example after an interrupted request, is reported as not
            // granted.
            mAppBridge.setPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }


}
