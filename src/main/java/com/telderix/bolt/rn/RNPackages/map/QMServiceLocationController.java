/*
 * Holds the app-wide continuous location client as a lazily created singleton. startLocate creates
 * an AMap client that reports every 60 seconds and copies each nonzero fix into AppConfig's
 * latitude, longitude and address. stopLocate destroys the client, and a null client is what
 * isLocating reports as off, so calls can alternate freely.
 */
package com.telderix.bolt.rn.RNPackages.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telderix.bolt.base.AppConfig;

/**
 * 持续定位：开启后每次定位结果写入 AppConfig 的经纬度与地址
 */
public class QMServiceLocationController {
    /**
     * Location interval in milliseconds, so 60000 is one fix per minute.
     */
    private static final long INTERVAL = 60000;
    private static QMServiceLocationController instance;
    private AMapLocationClient mLocationClient;

    /**
     * Only this method is synchronized, so concurrent callers get the same instance.
     */
    public static synchronized QMServiceLocationController getInstance() {
        if (instance == null) {
            instance = new QMServiceLocationController();
        }
        return instance;
    }

    public boolean isLocating() {
        return mLocationClient != null;
    }

    public void startLocate(Context context) {
        // Starting a second time does nothing, so only one client runs and the interval is not
        // reset.
        if (mLocationClient != null) {
            return;
        }
        // The application context is used so the client does not keep the calling activity alive.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationOption(new AMapLocationClientOption().setInterval(INTERVAL));
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A fix with a zero latitude or a zero longitude is ignored, so AppConfig keeps
                // the last good values.
                if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                    AppConfig.setLat(String.valueOf(location.getLatitude()));
                    AppConfig.setLng(String.valueOf(location.getLongitude()));
                    AppConfig.setAddress(location.getAddress());
                }
            }
        });
        mLocationClient.startLocation();
    }

    public void stopLocate() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // The client is destroyed and cleared, so isLocating turns false and a later
            // startLocate builds a fresh one.
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
