/*
 * Shows a full-screen AMap MapView with one marker per location passed in the intent and centres
 * the camera on the first location that is not null. The lifecycle callbacks forward each activity
 * event to the MapView, which the SDK needs in order to create, pause, save and release the map.
 */
package com.telderix.bolt.rn.RNPackages.map;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.telderix.bolt.R;
import com.telderix.bolt.domain.model.IntentSerialBean;
import com.telderix.bolt.domain.model.MarkLocation;

/**
 * 在地图上标出 intent_marker 中的各个位置，镜头对准第一个
 */
public class MapViewActivity extends AppCompatActivity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.map_view_title);
        mapView = new MapView(this);
        setContentView(mapView);
        // The MapView must get onCreate with the saved state before getMap is used below.
        mapView.onCreate(savedInstanceState);
        IntentSerialBean<MarkLocation> bean =
                (IntentSerialBean<MarkLocation>) getIntent().getSerializableExtra("intent_marker");
        // With no bean or no location list, the map is shown without markers and the camera is
        // left where it is.
        if (bean == null || bean.getLocations() == null) {
            return;
        }
        LatLng first = null;
        for (MarkLocation location : bean.getLocations()) {
            if (location == null) {
                continue;
            }
            // Entries that are null are skipped, so the first position may come from a later
            // element of the list.
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            mapView.getMap().addMarker(new MarkerOptions().position(position).title(location.getLocationDetail()));
            if (first == null) {
                first = position;
            }
        }
        // After a recreation the camera is not moved, so the view the MapView restored from its
        // saved state is kept; zoom 14 applies only on the first launch.
        if (first != null && savedInstanceState == null) {
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(first, 14));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
