/*
 * Stand-in for the AMap map SDK's marker description (see com.amap.api.maps.MapView). Nothing
 * renders here, so the position is not kept.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
    String title;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
