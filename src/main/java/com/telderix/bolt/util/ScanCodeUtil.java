/*
 * Starts a ZXing barcode scan on the app's own capture screen, reads the scanned text back from
 * the activity result, and routes it. parseCodeUrl rejects text without "http" and opens one kind
 * of share link in an installed third-party app. It sends recognized shop and boss page URLs to
 * Dispatcher with their query parameters in a Bundle, and opens any other URL in WebViewActivity.
 * matchSpecialUrl does the recognizing and returns either a route key string or a Boolean,
 * depending on its flag.
 */
package com.telderix.bolt.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.ares.biz.widget.scan.ScanQrCodeActivity;
import com.telderix.ares.router.bean.Router;
import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.R;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.viewController.webview.WebViewActivity;

/**
 * 扫描二维码工具类
 */

public class ScanCodeUtil {

    /**
     * 扫描二维码
     */
    public static void scan(Activity activity) {
        // The scan result comes back through the calling activity's onActivityResult, where
        // decodeResult parses it.
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setCaptureActivity(ScanQrCodeActivity.class);
        // 设置自定义的扫描界面
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        // 设置扫描的格式，ALL_CODE_TYPES表示可扫描 所有的条码类型，也可指定只扫描二维码
        integrator.setPrompt("");
        // 设置提示语
        integrator.setOrientationLocked(false);
        // 启动扫描时不锁定屏幕方向
        integrator.setBeepEnabled(true);
        // 设置是否开启声音提示
        integrator.initiateScan();
    }

    /**
     * 解析扫描结果
     */
    public static String decodeResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null when the request code is not the scanner's; that case and
        // empty contents both return "".
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && !TextUtils.isEmpty(result.getContents())) {
            return result.getContents();
        }
        return "";
    }

    /**
     * 解析Code
     */
    public static void parseCodeUrl(Activity activity, String url) {

        // Any text with no "http" anywhere in it, such as a bare product code, only shows the
        // error toast.
        if (!url.contains("http")) {
            Toast toast = Toast.makeText(activity, activity.getString(R.string.scan_code_login_error), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }

        Intent intent = new Intent();
        // 扫码只打开已知的页面路由（h5/rn），原生路由（nt://）按普通链接打开
        Router router = RouterManager.getInstance().getRouter((String) matchSpecialUrl(url, true));
        // 判断是否安装微信
        if (url.contains("weixin.qq.com/r/") && AppUtils.isAppAvilible(activity, "com.tencent.mm")) {

            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
        } else if ((Boolean) matchSpecialUrl(url, false) && router != null && !router.getUri().startsWith("nt://")) {

            // 需要跳转到对应原声界面的url处理
            Bundle bundle = new Bundle();
            Uri uri = Uri.parse(url);
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(query)) {
                // Each name=value pair becomes a Bundle string; pieces with no "=" or with more
                // than one, like "a=b=c", are dropped.
                String[] arrParam = query.split("&");
                for (String str : arrParam) {
                    String[] item = str.split("=");
                    if (item != null && item.length == 2)
                        bundle.putString(item[0], item[1]);
                }
            }
            // The last path segment is taken as the id; for ".../wap.html#/user/store/42" storeId
            // becomes "42".
            switch ((String) matchSpecialUrl(url, true)) {
                case "storepage":
                    bundle.putString("storeId", url.substring(url.lastIndexOf("/") + 1));
                    break;
                case "homepageprofile":
                      bundle.putString("ticketId", url.substring(url.lastIndexOf("/") + 1));
                    break;
                default:
                    break;
            }
            // Returns before startActivity, because Dispatcher starts the screen itself.
            Dispatcher.getInstance().dispatcher(activity, (String) matchSpecialUrl(url, true), bundle, "");
            return;

        } else {
            intent.setClass(activity, WebViewActivity.class);
            intent.putExtra("intent_url", url);
        }
        activity.startActivity(intent);
    }

    /**
     * 判断原生 intent 是否需要特殊url处理
     */
    public static Object matchSpecialUrl(String url, boolean getRouteKey) {

        // Checks run in order, so a URL holding both the user home and store fragments maps to
        // homepageprofile. For ".../ares/appci/boss/orderlist.html?x=1", tempStr is
        // ".../orderlist.html", endUrl is "orderlist.html", and the key is "orderlist".
        Object object;
        if (url.contains("wap.html#/user/home")) {
            object = getRouteKey ? "homepageprofile" : true;
        } else if (url.contains("wap.html#/user/store")) {
            object = getRouteKey ? "storepage" : true;

        } else if (url.contains("ares/appci/boss") && url.contains(".html")) {
            String tempStr = url.substring(0, url.indexOf(".html") + 5);
            L.i("seven", "tempStr:" + tempStr);
            if (getRouteKey) {
             String endUrl =   tempStr.substring(tempStr.lastIndexOf("/") + 1);
                L.i("seven","endUrl:"+endUrl);
                L.i("seven","return endUrl:"+endUrl.substring(0, endUrl.indexOf(".")));
                object = endUrl.substring(0, endUrl.indexOf("."));
            }

            else object = true;
        } else {
            // Unrecognized URLs give "" as the key or false, so every branch returns a String when
            // getRouteKey is true and a Boolean otherwise, matching the casts in parseCodeUrl.
            object = getRouteKey ? "" : false;
        }

        return object;
    }
}
