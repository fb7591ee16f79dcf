/*
 * Entry point for reporting events: it stores each event in the database in a background task and
 * then starts StatisticsService, which uploads the queue. A service start is also tried when the
 * singleton is built and whenever the network monitor reports a mobile or Wi-Fi connection. These
 * starts happen only while canSendEvent is true and NetworkUtil reports a network.
 * stopDataAnalysisManager clears that flag and stops the service, and the next reportEventToServer
 * sets it back to true. The isActive family reads the type 1 row to answer activation questions.
 */
package com.pelvolio.ad.sdk.core.statistics;

import android.content.Context;
import android.content.Intent;

import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.ad.sdk.core.util.KaolaTask;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.ad.sdk.core.util.NetworkMonitor;
import com.pelvolio.ad.sdk.core.util.NetworkUtil;
import com.pelvolio.ad.sdk.core.util.StringUtil;

public class StatisticsManager {
    public static final int TYPE_ACTIVE = 1;
    private static final String KEY_PELVOLIO_RP = "pelvolio_rp";
    private static final String KEY_ACTION_INDEX = "action_index_3.1";
    public static final String NETWORK_OK = "0";
    public static final String NETWORK_NOT_OK = "1";
    private static StatisticsManager sStatisticsManager;
    private NetworkMonitor mNetworkMonitor;
    private Context mContext;
    public boolean canSendEvent = true;
    private Intent mReportIntent;

    public static StatisticsManager getInstance() {
        if (sStatisticsManager == null) {
            synchronized (StatisticsManager.class) {
                if (sStatisticsManager == null) {
                    sStatisticsManager = new StatisticsManager();
                }
            }
        }
        return sStatisticsManager;
    }

    /**
     * A send attempt is made right away, before the network listener is registered. With a null
     * context no listener is registered.
     */
    private StatisticsManager() {
        mContext = KlAdSdkLoader.getInstance().getContext();
        toSend();
        if (mContext != null) {
            mNetworkMonitor = NetworkMonitor.getInstance(mContext);
            mNetworkMonitor.registerNetworkStatusChangeListener(mOnNetworkStatusChangeListener);
        }
    }

    private NetworkMonitor.OnNetworkStatusChangedListener mOnNetworkStatusChangeListener = new NetworkMonitor.OnNetworkStatusChangedListener() {
        @Override
        public void onStatusChanged(int currentStatus, int previousStatus) {
            // Mobile and Wi-Fi statuses lead to the same send attempt. Other statuses are ignored.
            if (currentStatus == NetworkMonitor.STATUS_MOBILE) {
                onNetworkConnected();
            } else if (currentStatus == NetworkMonitor.STATUS_WIFI) {
                onNetworkConnected();
            }
        }
    };

    private void onNetworkConnected() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            toSend();
        }
    }

    private synchronized void toSend(final Event event) {
        try {
            // Reporting a new event turns sending back on, even after stopDataAnalysisManager.
            canSendEvent = true;
            if (event != null) {
                // The insert runs in doInBackground, and the service is started only in
                // onPostExecute, after the row has been written, so the service's read can find
                // it.
                new KaolaTask() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        StatisticsDbManager.getInstance(mContext).addEvent(event);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        toSend();
                    }
                }.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopDataAnalysisManager() {
        canSendEvent = false;
        if (mContext != null) {
            try {
                if (mReportIntent != null) {
                    mContext.stopService(mReportIntent);
                    mReportIntent = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toSend() {
        if (canSendEvent && NetworkUtil.isNetworkAvailable(mContext)) {
            // One Intent is reused. Each startService on a running service delivers another
            // onStartCommand, which asks the service to send again.
            if (mReportIntent == null) {
                mReportIntent = new Intent(mContext, StatisticsService.class);
            }
            try {
                mContext.startService(mReportIntent);
            } catch (Exception e) {
                LogUtil.e("com.pelvolio.ad.sdk", "StatisticsService 开启失败");
                e.printStackTrace();
            }

        }
    }


    public void reportEventToServer(Event event) {
        toSend(event);
    }

    public boolean isActive() {
        boolean isActive = false;
        Event event = StatisticsDbManager.getInstance(mContext).getActiveEvent(TYPE_ACTIVE);
        if (event != null) {
            String active = event.getActive();
            // Activation counts as done when the type 1 row exists and StringUtil.equals finds its
            // active value different from the empty string.
            if (!StringUtil.equals(active, "")) {
                isActive = true;
            }
        }
        return isActive;
    }


    public boolean isCreateActive() {
        boolean isActive = false;
        // Unlike isActive, this only checks that a type 1 row exists, whatever its active value
        // is.
        Event event = StatisticsDbManager.getInstance(mContext).getActiveEvent(TYPE_ACTIVE);
        if (event != null) {
            isActive = true;
        }
        return isActive;
    }

    public String getActiveReportUrl() {
        Event event = StatisticsDbManager.getInstance(mContext).getActiveEvent(TYPE_ACTIVE);
        // Returns an empty string when no type 1 row exists.
        String url = "";
        if (event != null) {
            url = event.getUrl();
        }
        return url;
    }

}
