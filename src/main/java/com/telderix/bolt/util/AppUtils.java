/*
 * Static helpers that query the package manager, connectivity and settings for this app's version,
 * the installed state of other packages, Wi-Fi state and a device id, and open a store page for an
 * app. A missing package is turned into 0, an empty string or false, not an exception.
 */
package com.telderix.bolt.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * 应用与设备信息
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // 0 is returned when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            // Flags 0 requests only basic package info; a name that is not installed becomes null.
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 商米设备 */
    public static boolean isSunMi() {
        // Matches a fixed name against either the manufacturer or the brand, ignoring case, so a
        // device that sets only one of the two still matches.
        return "SUNMI".equalsIgnoreCase(Build.MANUFACTURER) || "SUNMI".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isConnectWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no connectivity service, no active network, the network is not
        // connected, or it is not Wi-Fi; mobile data alone returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isInstalled(Context context, String pkg) {
        // An empty or null name returns false without querying the package manager.
        return !TextUtils.isEmpty(pkg) && getPackageInfo(context, pkg) != null;
    }

    public static boolean isAppAvilible(Context context, String pkg) {
        return isInstalled(context, pkg);
    }

    /** 第一个已安装的应用市场包名，没有时为 "" */
    public static String getInstalledAppMarketPackageName(Context context, List<String> marketPkgs) {
        // The list order is the order of preference: the first installed entry wins, and an empty
        // string means none is installed.
        for (String pkg : marketPkgs) {
            if (isInstalled(context, pkg)) {
                return pkg;
            }
        }
        return "";
    }

    /** 在指定的应用市场打开应用详情 */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        // With a market package set, only that store handles the intent; with an empty one, the
        // system picks any app that handles market: links.
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to the build serial only when the secure setting returns null.
        return androidId == null ? Build.SERIAL : androidId;
    }
}
