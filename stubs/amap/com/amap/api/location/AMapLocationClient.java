/*
 * Stand-in for the AMap location SDK's client: location is a device service, here Android's
 * LocationManager (which a run or test sets, e.g. through Robolectric's ShadowLocationManager).
 * A start hands over the newest last known fix, if any, then the updates of the enabled
 * providers; a one-fix option stops after the first fix, or after 30 s without one with an
 * error. The address comes from Android's Geocoder. The listener is called on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Each start first calls stopLocation, which clears the started flag, drops any fix or failure
 * still queued on the main handler and unregisters the updates, so nothing from an earlier start
 * reaches the listener. deliver ignores fixes that arrive while started is false. report reads the
 * option and the listener when it runs, not when startLocation ran, so a later setter changes
 * reports still pending. The first report of a one-fix start calls stopLocation, which also
 * cancels the 30 s failure timer on the same handler.
 */
public class AMapLocationClient {
    private static final long TIMEOUT_MS = 30000;

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        try {
            List<String> providers = manager.getProviders(true);
            Location last = null;
            for (String provider : providers) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                final Location fix = last;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
                if (option.onceLocation) {
                    return;
                }
            }
            if (providers.isEmpty()) {
                failLater("no location provider is enabled", 0);
                return;
            }
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
            }
            if (option.onceLocation) {
                failLater("no location fix within " + TIMEOUT_MS / 1000 + " s", TIMEOUT_MS);
            }
        } catch (SecurityException e) {
            failLater("no location permission: " + e.getMessage(), 0);
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location fix) {
        if (!started) {
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        location.address = addressOf(fix);
        report(location);
    }

    private void failLater(final String info, long delay) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation(new Location("lbs"));
                location.errorInfo = info;
                report(location);
            }
        }, delay);
    }

    private void report(AMapLocation location) {
        if (option.onceLocation) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private String addressOf(Location fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                StringBuilder text = new StringBuilder();
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    text.append(a.getAddressLine(i));
                }
                return text.toString();
            }
        } catch (IOException | IllegalArgumentException e) {
            // no address for this fix
        }
        return "";
    }
}
