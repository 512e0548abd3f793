/*
 * Stand-in for the AMap location SDK's fix (see AMapLocationClient): an android.location.Location
 * with the address found for it and, when no fix could be had, an error text.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String errorInfo = "success";
    String address = "";

    AMapLocation(Location location) {
        super(location);
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }
}
