/*
 * Static helpers that read device facts: a hashed device id cached for the process, the app
 * version name, the screen size and a local IPv4 address. Each helper catches failures and returns
 * a fallback instead of throwing.
 */
package com.pelvolio.ad.sdk.core.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;

/**
 * 设备信息.
 */
public class DeviceUtil {

    /**
     * Filled on the first getUdid call and reused afterwards; null means it has not been computed
     * yet.
     */
    private static String sUdid;

    private DeviceUtil() {
    }

    /**
     * The device id: MD5 of ANDROID_ID (of "unknown" when there is none).
     */
    public static String getUdid(Context context) {
        if (sUdid == null) {
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or unreadable ANDROID_ID hashes the literal "unknown", so every such
            // device gets the same id.
            sUdid = md5(androidId == null ? "unknown" : androidId);
        }
        return sUdid;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string when the package lookup fails.
        return "";
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width first, then height, in pixels, for example 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or "" without a network.
     */
    public static String getHostIP() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        // Returns the first match in enumeration order, so later addresses are
                        // never looked at.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, so the
                // 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // On failure the input comes back unhashed.
            return text;
        }
    }
}
