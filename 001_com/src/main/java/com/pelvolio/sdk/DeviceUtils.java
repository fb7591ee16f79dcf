/*
 * Finds an identifier for the device and caches it in the private "pelvolio" preferences under
 * "device_id". getDeviceId2 returns the cached value if there is one. Otherwise it tries the
 * telephony device ID, then the Wi-Fi MAC address, passing each through sanitizeDeviceId and
 * storing the first usable one. It returns null when neither qualifies.
 */
package com.pelvolio.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils
{
    public static String getDeviceId2(final Context context)
    {
        String deviceId;
        SharedPreferences preferences = context.getSharedPreferences("pelvolio", Context.MODE_PRIVATE);
        deviceId = preferences.getString("device_id", "");
        if (!TextUtils.isEmpty(deviceId))
        {
            return deviceId;
        }
        TelephonyManager tmanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // sanitizeDeviceId turns placeholder answers into null, so only a usable value is cached
        // and later calls return it without asking the system again.
        deviceId = sanitizeDeviceId(tmanager.getDeviceId());
        if (deviceId != null)
        {
            preferences.edit().putString("device_id", deviceId).apply();
            return deviceId;
        }
        // 没有可用的IMEI时退回使用MAC地址
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        deviceId = sanitizeDeviceId(wm.getConnectionInfo().getMacAddress());
        if (deviceId != null)
        {
            preferences.edit().putString("device_id", deviceId).apply();
            return deviceId;
        }
        return null;
    }
    
    public static String sanitizeDeviceId(String deviceId)
    {
        if (deviceId == null || deviceId.length() <= 0)
        {
            return null;
        }
        if (deviceId.equalsIgnoreCase("Unknown"))
        {
            return null;
        }
        if (deviceId.equalsIgnoreCase("004999010640000"))
        {
            return null;
        }
        if (deviceId.equalsIgnoreCase("0x00000000"))
        {
            return null;
        }
        // Catches any all-zero value: "000000" becomes empty once every '0' is removed.
        // "0x00000000" has its own check above because its 'x' survives this removal.
        if (deviceId.replace("0", "").length() == 0)
        {
            return null;
        }
        return deviceId;
    }
    
    public static String getSubscriberId(Context context)
    {
        TelephonyManager telManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null)
        {
            return null;
        }
        // Returns null when the telephony service is not available.
        return telManager.getSubscriberId();
    }
}
