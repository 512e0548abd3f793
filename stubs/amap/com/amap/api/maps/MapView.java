/*
 * Stand-in for the AMap map view: the map is a renderer (tiles from AMap's servers) that cannot
 * run here. It is a plain View whose AMap keeps the camera and the markers; the camera is saved
 * with the instance state and restored by onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;

public class MapView extends View {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle state) {
        if (state != null && state.containsKey("amap.lat")) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(state.getDouble("amap.lat"), state.getDouble("amap.lng")), state.getFloat("amap.zoom")));
        }
    }

    public void onSaveInstanceState(Bundle state) {
        state.putDouble("amap.lat", map.getCameraPosition().target.latitude);
        state.putDouble("amap.lng", map.getCameraPosition().target.longitude);
        state.putFloat("amap.zoom", map.getCameraPosition().zoom);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
