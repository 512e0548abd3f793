/*
 * Stand-in for the AMap map SDK's marker on a map (see com.amap.api.maps.MapView).
 */
package com.amap.api.maps.model;

public class Marker {
    private final String title;

    public Marker(MarkerOptions options) {
        title = options.title;
    }

    public String getTitle() {
        return title;
    }
}
