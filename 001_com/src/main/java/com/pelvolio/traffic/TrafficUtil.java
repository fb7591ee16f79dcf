package com.pelvolio.traffic;

import android.content.Context;

/**
 * The periodic free-data check of TrafficCountTimer.
 */
public class TrafficUtil {

    /**
     * Checks the order state for this device (udid).
     */
    public static void checkTrafficStatus(Context context, String udid) {
        TrafficManager.checkOrderStatus(context);
    }
}
