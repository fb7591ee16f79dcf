/*
 * Starts a system DownloadManager download of a URL from an Activity after three checks in order.
 * On mobile data without 4G permission, the start waits for NetworkChecker to report enable. If
 * there is no connection, a toast is shown and nothing starts, and an empty URL is also rejected.
 * The enqueue runs on an AsyncTask background thread, where a query of running downloads skips a
 * duplicate of the same URL, and toasts from that thread are posted back to the main looper.
 * getLaunchIntent is a separate helper for opening an installed package.
 */
package com.auto.pelvolio.ford;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.NetworkChecker;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ToastUtil2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadUtil {
    private static final Logger logger = LoggerFactory.getLogger(DownloadUtil.class);

    /**
     * 下载前进行网络判断
     */
    public static void downloadWithNetworkCheck(final String url, final Activity activity) {
        // 进行网络状态判断
        boolean mobileAllowed = ListenSettings.isMobile4gListenAllowed(activity);
        // On mobile data with permission, or on any non-mobile network, the download starts
        // directly.
        if (NetworkUtils.isMobile(activity) && !mobileAllowed) {
            // 移动网络，且不允许3g/4g下载
            final NetworkChecker networkManager = NetworkChecker.getInstance();
            // Without a NetworkChecker instance the request is dropped with no message.
            if (networkManager != null) {
                networkManager.checkNetwork(new NetworkChecker.OnNetworkCheckListener() {
                    @Override
                    public void onNetworkStateEnable() {
                        startDownloadIfConnected(url, activity);
                    }

                    @Override
                    public void onNetworkStateDisable() {
                    }
                });
            }
        } else {
            startDownloadIfConnected(url, activity);
        }
    }

    private static void startDownloadIfConnected(String url, Activity activity) {
        // This check also runs after the consent callback, so a network lost while the prompt was
        // showing still ends here with a toast.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtil2.showToastRes(activity, R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            logger.warn("CommonDownloadUtil: url is null");
            return;
        }
        enqueueDownload(url, activity);
    }

    private static void enqueueDownload(final String url, final Activity activity) {
        //防止重复下载
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                boolean downloadInProgress = isDownloadInProgress(activity, url);
                if (!downloadInProgress) {
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri resource = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(resource);
                    // Both mobile and Wi-Fi are allowed, and the download is shown in the system
                    // downloads UI.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setVisibleInDownloadsUi(true);
                    downloadManager.enqueue(request);
                    // The start toast is posted to the main looper because this code runs on the
                    // AsyncTask thread.
                    new Handler(activity.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToastRes(activity, R.string.toast_auto_download_app_start, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only downloads with STATUS_RUNNING are compared, so a pending, paused or finished download
     * of the same URL does not block a new one. A match needs the URL string to equal the stored
     * URI column exactly; on a match, a "downloading" toast is posted and true is returned.
     */
    public static boolean isDownloadInProgress(final Activity activity, String url) {
        Cursor c = null;
        try {
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_URI);
                // If the URI column is missing, no row is compared and the method returns false.
                if (columnIndex != -1) {
                    do {
                        String theUrl = c.getString(columnIndex);
                        if (url.equals(theUrl)) {
                            new Handler(activity.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.showToast(activity, activity.getResources().getString(R.string.auto_downloading), Toast.LENGTH_LONG);
                                }
                            });
                            return true;
                        }
                    } while (c.moveToNext());
                }
            }
            return false;
        } finally {
            // The cursor is closed on every path, including the early return on a match.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns null when the package is not installed or has no launcher activity.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        return intent;
    }
}
