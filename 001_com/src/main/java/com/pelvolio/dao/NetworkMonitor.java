/*
 * Tracks whether the device has a Wi-Fi-like, mobile or absent connection, and notifies registered
 * listeners when that category changes. A single shared instance computes the status from
 * ConnectivityManager's active network at construction. It recomputes the status on each
 * CONNECTIVITY_ACTION broadcast while at least one listener is registered. The broadcast receiver
 * is registered with the first listener and unregistered when the last one is removed, so
 * mNetStatus stays at its last value while nobody listens.
 */
package com.pelvolio.dao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvolio.KaolaApplication;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkMonitor {

    /**
     * These are the status codes given to listeners; populateNetworkStatus yields NO_NETWORK, WIFI
     * or MOBILE.
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_NO_NETWORK = 0;
    public static final int STATUS_WIFI = 1;
    public static final int STATUS_MOBILE = 2;
    private static final Logger logger = LoggerFactory.getLogger(NetworkMonitor.class);
    private static NetworkMonitor mInstance;
    private final Context mContext;
    private ConnectivityManager mConnectivityManager;
    /**
     * Holds the last computed status. It is set in init and afterwards changed only by
     * isNetStatusChanged.
     */
    private int mNetStatus = STATUS_NO_NETWORK;
    /**
     * Null and duplicate listeners are never added, and the list's emptiness decides whether the
     * receiver is registered.
     */
    private ArrayList<OnNetworkStatusChangedListener> mListeners = new ArrayList<OnNetworkStatusChangedListener>();
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The old value is captured before isNetStatusChanged overwrites mNetStatus, so
            // listeners can receive both the previous and the new status.
            final int oldNetStatus = mNetStatus;

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Listeners are notified only when the category changes. For example, switching
                // from one Wi-Fi network to another, or from Wi-Fi to Ethernet, both yield
                // STATUS_WIFI and notify nobody.
                if (isNetStatusChanged()) {
                    // These extras are read only for the debug log and do not influence the
                    // computed status.
                    String extraInfo = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
                    boolean isFailOver = intent
                            .getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
                    boolean noConnection = intent
                            .getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
                    logger.debug(
                            "connectivity has changed extraInfo : " + extraInfo + " , isFailover : "
                                    + isFailOver + " , noConnectivity : " + noConnection
                                    + " , reason : " + reason);
                    logger.debug("new status {} old status {}", mNetStatus, oldNetStatus);

                    if (mListeners.size() > 0) {
                        // The loop runs over a copy, so a listener may register or remove
                        // listeners, including itself, inside onStatusChanged without shifting
                        // entries in this loop.
                        @SuppressWarnings("unchecked")
                        ArrayList<OnNetworkStatusChangedListener> listeners = (ArrayList<OnNetworkStatusChangedListener>) mListeners
                                .clone();
                        final int count = listeners.size();
                        for (int i = 0; i < count; i++) {
                            OnNetworkStatusChangedListener l = listeners.get(i);
                            l.onStatusChanged(mNetStatus, oldNetStatus);
                        }

                    }

                }
            }

        }
    };

    private NetworkMonitor(Context ctx) {
        // A null context falls back to the application-wide context.
        mContext = ctx == null ? KaolaApplication.appContext : ctx;
        init(mContext);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument. An Activity is replaced by its application context so the long-lived
     * singleton does not keep the Activity.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkMonitor((context instanceof Activity) ? context
                    .getApplicationContext()
                    : context);
        }

        return mInstance;
    }

    public void registerNetworkStatusChangeListener(OnNetworkStatusChangedListener l) {
        if (l != null && !mListeners.contains(l)) {
            // The receiver is registered exactly when the list goes from empty to one listener,
            // which keeps registration in step with the list size.
            if (mListeners.size() == 0) {
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mReceiver, intentFilter);
            }
            mListeners.add(l);
        }
    }

    public void removeNetworkStatusChangeListener(OnNetworkStatusChangedListener l) {
        // Removing a listener that is not in the list does nothing. The receiver is unregistered
        // only when the last listener leaves, mirroring the register call above.
        if (mListeners.contains(l)) {
            mListeners.remove(l);
            if (mListeners.size() == 0) {
                mContext.unregisterReceiver(mReceiver);
            }
        }
    }

    private void init(Context ctx) {
        // The ConnectivityManager has to exist before populateNetworkStatus runs, because that
        // method dereferences it.
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        mNetStatus = populateNetworkStatus();
    }

    /**
     * Besides returning a result, this stores the fresh status, so a second call with unchanged
     * connectivity returns false.
     */
    private boolean isNetStatusChanged() {
        final int status = populateNetworkStatus();
        if (mNetStatus != status) {
            mNetStatus = status;
            return true;
        }
        return false;
    }

    private int populateNetworkStatus() {

        boolean isMobileNetwork = false;
        boolean isWifiNetwork = false;
        NetworkInfo currentNetworInfo = mConnectivityManager.getActiveNetworkInfo();
        int netStatus;
        // A network that is present but not connected is treated the same as having no network.
        if (currentNetworInfo != null && currentNetworInfo.isConnected()) {

            switch (currentNetworInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE: // 移动网络0；
                case ConnectivityManager.TYPE_MOBILE_MMS: // 彩信网络2；
                case ConnectivityManager.TYPE_MOBILE_SUPL: // SUPL网络3；
                case ConnectivityManager.TYPE_MOBILE_DUN: // 拨号上网网络4；
                case ConnectivityManager.TYPE_MOBILE_HIPRI: // 高优先级的移动数据5；
                    isMobileNetwork = true;
                    break;
                case ConnectivityManager.TYPE_WIFI: // WiFi网络1；
                // WiMAX and Ethernet are reported as STATUS_WIFI, so listeners treat them as the
                // non-mobile case.
                case ConnectivityManager.TYPE_WIMAX: // 全球微波互联接入(WiMAX)网络6；
                case ConnectivityManager.TYPE_ETHERNET: // 以太网9；
                    isWifiNetwork = true;
                    break;
                // Any other connected type, such as Bluetooth or VPN, sets neither flag and ends
                // as STATUS_NO_NETWORK.
                default:
                    break;
            }
        }

        if (isWifiNetwork) {
            netStatus = STATUS_WIFI;
        } else if (isMobileNetwork) {
            netStatus = STATUS_MOBILE;
        } else {
            netStatus = STATUS_NO_NETWORK;
        }
        return netStatus;
    }

    /**
     * Callbacks come from onReceive, which runs on the main thread for a receiver registered
     * without a Handler, so implementations should return quickly.
     */
    public interface OnNetworkStatusChangedListener {

        /**
         * 网络连接状态变化
         *
         * @param newStatus 新的网络状态
         * @param oldStatus 以前的网络状态
         */
        void onStatusChanged(int newStatus, int oldStatus);
    }
}
