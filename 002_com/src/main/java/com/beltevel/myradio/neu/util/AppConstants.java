package com.beltevel.myradio.neu.util;

/**
 * The plug-in's registration with the vehicle SDK. The real app id and key are issued to the
 * owner and are not kept in the code; the SDK's activation refuses these placeholders.
 */
public class AppConstants {
    public static final String appId = "YOUR_VEHICLE_APP_ID";
    public static final String appKey = "YOUR_VEHICLE_APP_KEY";
    public static final String packageName = "com.beltevel.myradio";
}
