package com.pelvolio.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;

/**
 * The carrier's free-data ("flow order") package: whether the user ordered it, and the carrier
 * proxy that data then goes through. The order state is kept in preferences; no carrier service
 * answers here, so a check finds no order and no proxy is used.
 */
public class TrafficManager {

    private static final String PREFS = "traffic_order";
    private static final String KEY_ORDERED = "ordered";
    private static final String KEY_DEVICE_NUMBER = "device_number";

    /** The carrier proxy, set only while an order is active. */
    private static String proxyHost;
    private static int proxyPort;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the order state again. Without a carrier service there is no active order, so the
     * state is cleared and the proxy dropped.
     */
    public static void checkOrderStatus(Context context) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(KEY_ORDERED, false).apply();
        proxyHost = null;
        proxyPort = 0;
    }

    public static boolean isOrderFlowEnabled(Context context) {
        return context != null && prefs(context).getBoolean(KEY_ORDERED, false);
    }

    /**
     * Keeps the SIM's subscriber id as the device number the order is bound to, then checks the
     * order again.
     */
    public static void syncDeviceNumber(Context context) {
        prefs(context).edit().putString(KEY_DEVICE_NUMBER, getImsi(context)).apply();
        checkOrderStatus(context);
    }

    public static boolean isProxyAvailable() {
        return proxyHost != null && proxyPort > 0;
    }

    public static Proxy getProxy() {
        return isProxyAvailable() ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)) : Proxy.NO_PROXY;
    }

    public static void configureHttpProxy(OkHttpClient.Builder builder) {
        builder.proxy(getProxy());
    }

    public static void configureHttpClient(OkHttpClient.Builder builder) {
        configureHttpProxy(builder);
    }

    /**
     * The SIM's subscriber id, or "" when it can't be read.
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm != null ? tm.getSubscriberId() : null;
            return imsi != null ? imsi : "";
        } catch (Exception e) {
            return "";
        }
    }
}
