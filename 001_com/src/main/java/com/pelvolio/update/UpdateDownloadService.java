/*
 * Downloads an update package silently over Wi-Fi in the background and records it when done.
 * startUpdate passes the URL and version as extras, and onStartCommand deletes any stored package
 * and prepares an ApkDownloader. The receiver registered in onCreate starts or cancels that
 * download as Wi-Fi connects or disconnects. On the matching completion broadcast it saves the
 * download id and version to preferences and stops itself, which unregisters the receiver.
 */
package com.pelvolio.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelvolio.util.AppPreferenceUtils;

import java.io.File;

/**
 * 静默更新服务
 */
public class UpdateDownloadService extends Service {

    private ApkDownloader downloader;
    private String newVersion;

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
                // Only a broadcast carrying a BSSID acts, so connect and disconnect states without
                // one leave the download alone.
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED) && !TextUtils.isEmpty(bssid)) {
                    if (downloader != null) {
                        downloader.cancelDownload();
                    }
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED) && !TextUtils.isEmpty(bssid)) {
                    if (downloader != null) {
                        // The download is not enqueued in onStartCommand; it starts only when a
                        // Wi-Fi connected broadcast arrives, and each disconnect removes it.
                        downloader.startDownload();
                    }
                }
            }

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && downloader != null) {
                long downloadId = downloader.getDownloadId();
                long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The -1 default and the id check ignore completions of other downloads, including
                // the dialog-started one from UpdateChecker, and the initial id of 0 never
                // matches.
                if (completeId > 0 && downloadId == completeId) {
                    // The stored id lets the next ApkDownloader.startDownload remove this download
                    // record before enqueuing another.
                    AppPreferenceUtils.setApkDownloadId(UpdateDownloadService.this, downloadId);
                    AppPreferenceUtils.setApkVersion(UpdateDownloadService.this, newVersion);
                    stopSelf();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so the service simply stops.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Makes sure the public Downloads directory the request writes into exists.
        if (!downloadDir.exists() || !downloadDir.isDirectory()) {
            downloadDir.mkdirs();
        }
        String downloadUrl = intent.getStringExtra("download_url");
        newVersion = intent.getStringExtra("new_version");
        // A literal "null" string is treated like a missing URL.
        if (TextUtils.isEmpty(downloadUrl) || "null".equals(downloadUrl)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        File apkFile = new File(ApkDownloader.apkPath);
        // Clearing the old file lets the new download be written under the exact name apkPath
        // points to.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // A second start replaces the previous downloader, so later Wi-Fi broadcasts affect only
        // the new one.
        downloader = new ApkDownloader(this, downloadUrl);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The extra keys match those read in onStartCommand.
     */
    public static void startUpdate(Context context, String url, String version) {
        Intent intent = new Intent(context, UpdateDownloadService.class);
        intent.putExtra("download_url", url);
        intent.putExtra("new_version", version);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        unregisterReceiver(stateReceiver);
    }
}
