// Stand-in for AMap's com.amap.api.location.AMapLocation, not served: an android.location.Location
// (as AMap's is) with the fix's error code (0 = fix found).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
