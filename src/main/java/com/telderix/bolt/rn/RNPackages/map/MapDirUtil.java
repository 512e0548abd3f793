/*
 * Builds a geo: query from coordinates or an address and hands it to whatever map app handles
 * ACTION_VIEW; with a lat of "31.2", a lon of "121.5" and an address of "Gate" the query is
 * "31.2,121.5(Gate)".
 */
package com.telderix.bolt.rn.RNPackages.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 导航：交给手机上的地图应用（geo: 地址）。坐标不合法或没有目的地时抛出异常
 */
public class MapDirUtil {

    public void direction(Activity activity, String lat, String lon, String address) {
        String destination = address;
        // If either coordinate is given, both are parsed, so a missing or non-numeric one throws
        // here.
        if (!TextUtils.isEmpty(lat) || !TextUtils.isEmpty(lon)) {
            destination = Double.parseDouble(lat) + "," + Double.parseDouble(lon) + "(" + address + ")";
        }
        if (TextUtils.isEmpty(destination)) {
            throw new IllegalArgumentException("no destination");
        }
        // The 0,0 centre plus q= asks the map app to search for the destination; encoding keeps
        // commas and brackets intact.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(destination))));
    }
}
