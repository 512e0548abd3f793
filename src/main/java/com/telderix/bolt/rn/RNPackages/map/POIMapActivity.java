/*
 * Screen for picking a location: the map's camera centre is the chosen point and the text field
 * holds the address. The start point comes from the intent coordinates; if they are absent or
 * invalid, a one-off QMLocation fix is used instead. Confirming reverse-geocodes the centre and
 * returns a PoiItem, and onDestroy releases the MapView and stops any location request that was
 * started.
 */
package com.telderix.bolt.rn.RNPackages.map;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.telderix.bolt.R;

import java.util.List;

/**
 * 选点：地图中心即所选位置（起点为 intent_lat/intent_lon，没有时为当前定位），
 * 确定后返回 intent_poi_item（PoiItem）与 address（输入的详细地址）
 */
public class POIMapActivity extends AppCompatActivity {
    private MapView mapView;
    private EditText addressView;
    /**
     * Set only when the intent coordinates cannot be parsed, so onDestroy checks it for null.
     */
    private QMLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.poi_map_title);
        setContentView(R.layout.activity_poi_map);
        mapView = (MapView) findViewById(R.id.map_view);
        addressView = (EditText) findViewById(R.id.et_address);
        // The MapView must get onCreate before its map is used by moveTo or confirm.
        mapView.onCreate(savedInstanceState);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // On recreation the camera, the address text and the picked point come from the saved
        // state, so the intent is not read again and no location request starts.
        if (savedInstanceState != null) {
            return;
        }
        addressView.setText(getIntent().getStringExtra("intent_address"));
        try {
            // A missing extra makes parseDouble throw NullPointerException and a non-numeric one
            // throws NumberFormatException; both fall through to locating the device.
            moveTo(Double.parseDouble(getIntent().getStringExtra("intent_lat")),
                    Double.parseDouble(getIntent().getStringExtra("intent_lon")));
        } catch (NullPointerException | NumberFormatException e) {
            location = new QMLocation();
            location.startLocate(this, new QMLocation.LocationCallBack() {
                @Override
                public void success(AMapLocation fix) {
                    moveTo(fix.getLatitude(), fix.getLongitude());
                    // An address typed by the user, or passed in the intent, is not overwritten by
                    // the fix.
                    if (TextUtils.isEmpty(addressView.getText())) {
                        addressView.setText(fix.getAddress());
                    }
                }

                @Override
                public void fail(String msg) {
                }
            });
        }
    }

    private void moveTo(double lat, double lng) {
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
    }

    private void confirm() {
        // The picked point is wherever the camera centre is at the moment of confirming, not where
        // the map started.
        LatLng target = mapView.getMap().getCameraPosition().target;
        String address = addressView.getText().toString();
        // The id is empty, and the typed address is used as both title and snippet.
        PoiItem poiItem = new PoiItem("", new LatLonPoint(target.latitude, target.longitude), address, address);
        try {
            // Only the first geocoder match is used, and province, city and district are copied
            // from it; with no match, or if the lookup throws, the item carries only the
            // coordinates and the address.
            List<Address> found = new Geocoder(this).getFromLocation(target.latitude, target.longitude, 1);
            if (found != null && !found.isEmpty()) {
                poiItem.setProvinceName(found.get(0).getAdminArea());
                poiItem.setCityName(found.get(0).getLocality());
                poiItem.setAdName(found.get(0).getSubLocality());
            }
        } catch (Exception e) {
            // 没有行政区信息时只返回坐标与地址
        }
        setResult(RESULT_OK, new Intent().putExtra("intent_poi_item", poiItem).putExtra("address", address));
        finish();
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
        if (location != null) {
            location.stopLocate();
        }
    }
}
