/*
 * Keeps the current connectivity class (none, Wi-Fi-like or mobile) in a lazily created singleton
 * and tells registered listeners when it changes. The first getInstance call stores a weak
 * reference to its Context (the application context when an Activity is passed) and reads the
 * starting status through init. A CONNECTIVITY_ACTION receiver is registered when the first
 * listener is added and unregistered when the last one is removed. On each broadcast the status is
 * read again, and listeners get the new and previous values only if the class actually changed.
 */
package com.pelvolio.ad.sdk.core.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 网络监听
 */
public class NetworkMonitor {

    public static final int STATUS_NO_NETWORK = 0;
    public static final int STATUS_WIFI = 1;
    public static final int STATUS_MOBILE = 2;

    /**
     * Weak so that the singleton does not keep the Context alive; once it is collected, receiver
     * registration and unregistration are skipped.
     */
    private WeakReference<Context> mContextWeakReference;
    private int mNetStatus = STATUS_NO_NETWORK;
    /**
     * Listeners in the order they were added, with no duplicates or nulls. Its size going from 0
     * to 1, or from 1 to 0, decides receiver registration.
     */
    private ArrayList<OnNetworkStatusChangedListener> mListeners = new ArrayList<>();
    private ConnectivityManager mConnectivityManager;

    private NetworkMonitor() {
    }

    /**
     * Holder class: the instance is built on first access, and class initialization makes that
     * creation thread-safe.
     */
    private static class NETWORK_MONITOR_CLASS {
        private static final NetworkMonitor NETWORK_MONITOR_INSTANCE = new NetworkMonitor();
    }

    public static NetworkMonitor getInstance(Context context) {
        // Only the first call sets the reference, so later calls ignore their context argument.
        if (NETWORK_MONITOR_CLASS.NETWORK_MONITOR_INSTANCE.mContextWeakReference == null) {
            // activity 会引起内存泄露
            NETWORK_MONITOR_CLASS.NETWORK_MONITOR_INSTANCE.mContextWeakReference =
                    new WeakReference<>((context instanceof Activity ? context.getApplicationContext() : context));
            NETWORK_MONITOR_CLASS.NETWORK_MONITOR_INSTANCE.init(context);
        }
        return NETWORK_MONITOR_CLASS.NETWORK_MONITOR_INSTANCE;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Captured before isNetStatusChanged overwrites mNetStatus, so listeners receive the
            // old value as their second argument.
            int prevNetStatus = mNetStatus;
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (isNetStatusChanged() && (mListeners.size() > 0)) {
                    // A copy is iterated so a listener can add or remove listeners during its
                    // callback without disturbing the loop.
                    ArrayList<OnNetworkStatusChangedListener> copy =
                            (ArrayList<OnNetworkStatusChangedListener>) mListeners.clone();
                    int length = copy.size();
                    for (int i = 0; i < length; ++i) {
                        OnNetworkStatusChangedListener listener = copy.get(i);
                        listener.onStatusChanged(mNetStatus, prevNetStatus);
                    }
                }
            }
        }
    };


    public void registerNetworkStatusChangeListener(
            OnNetworkStatusChangedListener listener) {
        if ((listener != null) && !mListeners.contains(listener)) {
            // The receiver is registered only on the transition from no listeners to one.
            if (mListeners.size() == 0) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                Context context = mContextWeakReference.get();
                if (context != null) {
                    context.registerReceiver(mReceiver, filter);
                }
            }
            mListeners.add(listener);
        }
    }

    public void removeNetworkStatusChangeListener(
            OnNetworkStatusChangedListener listener) {
        // Removing a listener that is not registered, or null, does nothing.
        boolean found = mListeners.contains(listener);
        if (found) {
            mListeners.remove(listener);
            Context context = mContextWeakReference.get();
            if ((mListeners.size() == 0) && (context != null)) {
                context.unregisterReceiver(mReceiver);
            }
        }
    }

    private void init(Context context) {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        mNetStatus = populateNetworkStatus();
    }

    /**
     * Writes mNetStatus only when the freshly read value differs, so each change is reported once.
     */
    private boolean isNetStatusChanged() {
        boolean changed = false;
        int currentStatus = populateNetworkStatus();
        if (mNetStatus != currentStatus) {
            changed = true;
            mNetStatus = currentStatus;
        }
        return changed;
    }

    /**
     * Maps the active network: mobile variants give STATUS_MOBILE, while Wi-Fi, WiMAX and Ethernet
     * give STATUS_WIFI. A connected network of any other type, or no connected network, gives
     * STATUS_NO_NETWORK.
     */
    private int populateNetworkStatus() {
        int status = STATUS_NO_NETWORK;
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    status = STATUS_MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_ETHERNET:
                    status = STATUS_WIFI;
                    break;
                default:
                    break;

            }
        }
        return status;
    }

    /**
     * 网络状态改变监听接口
     */
    public interface OnNetworkStatusChangedListener {
        void onStatusChanged(int currentStatus, int prevStatus);
    }
}
