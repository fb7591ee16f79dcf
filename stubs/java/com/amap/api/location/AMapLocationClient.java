// Stand-in for AMap's com.amap.api.location.AMapLocationClient, not served: hands on to Android's
// LocationManager. startLocation gives the last known fix of the network (or, with GPS first,
// the GPS) provider, or waits for one update; error code 12 when location is not permitted.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Of the options, only the GPS preference and the single-fix flag are read here. Updates are
 * requested from Android's LocationManager with no minimum time or distance, so a set interval
 * changes nothing, unlike AMap, which locates at that interval.
 */
public class AMapLocationClient {

    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
            if (option.isOnceLocation()) {
                stopLocation();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        String provider = option.isGpsFirst() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            if (locationManager == null || !locationManager.isProviderEnabled(provider)) {
                deliver(new AMapLocation(provider, 13));
                return;
            }
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && option.isOnceLocation()) {
                deliver(new AMapLocation(last));
                return;
            }
            locationManager.requestLocationUpdates(provider, 0, 0, updateListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliver(new AMapLocation(provider, 12));
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(updateListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
