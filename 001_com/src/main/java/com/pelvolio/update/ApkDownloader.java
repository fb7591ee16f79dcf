/*
 * Builds and runs a background DownloadManager request that saves an update package into the
 * public Downloads directory. It also checks whether a package already stored there is newer than
 * the installed app. The constructor prepares the request, startDownload enqueues it after
 * removing the download whose id was saved in preferences, and cancelDownload removes it again.
 * The static apkPath points at the same file the request writes, so other classes can inspect or
 * delete it.
 */
package com.pelvolio.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.SdCardManager;

import java.io.File;

public class ApkDownloader {

    private static final String downloadDirectory = Environment.DIRECTORY_DOWNLOADS;
    private static final String apkFileName = "pelvolio_" + AccountUtils.getNameSuffix("pelvolio") + ".apk";
    /**
     * Absolute path of the request's destination file, built from the same directory and file name
     * passed to setDestinationInExternalPublicDir below.
     */
    public static final String apkPath = Environment.getExternalStoragePublicDirectory(downloadDirectory + File.separator + apkFileName).getAbsolutePath();

    private long downloadId = 0;
    private DownloadManager downloadManager;
    private DownloadManager.Request downloadRequest;
    private Context context;

    /**
     * With an empty URL or no external storage the constructor returns early, leaving
     * downloadManager null so startDownload and cancelDownload do nothing.
     */
    public ApkDownloader(Context context, String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl) || !SdCardManager.isSdCardAvailable()) {
            return;
        }
        this.context = context;
        try {
            downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadRequest = new DownloadManager.Request(Uri.parse(downloadUrl));
            // Wi-Fi only, no notification and hidden from the Downloads UI, so the download stays
            // silent.
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            // setNotificationVisibility exists only from API 11, so older releases fall back to
            // the running-notification flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            } else {
                downloadRequest.setShowRunningNotification(false);
            }
            downloadRequest.setVisibleInDownloadsUi(false);
            downloadRequest.setAllowedOverRoaming(false);
            downloadRequest.setMimeType("application/vnd.android.package-archive");
            downloadRequest.setDestinationInExternalPublicDir(downloadDirectory, apkFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        if (downloadManager != null) {
            long apkDownloadId = AppPreferenceUtils.getApkDownloadId(context);
            if (apkDownloadId > 0) {
                // Removing the download recorded at the last completion also lets DownloadManager
                // delete its file, so the previous package does not linger.
                downloadManager.remove(apkDownloadId);
            }
            downloadId = downloadManager.enqueue(downloadRequest);
        }
    }

    public long getDownloadId() {
        return downloadId;
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        if (downloadManager != null) {
            downloadManager.remove(downloadId);
        }
        context = null;
    }

    /**
     * 已下载的安装包是否比当前版本新，不比当前版本新时删除该安装包
     *
     * @param context Context
     * @return boolean
     */
    public static boolean hasNewerDownloadedApk(Context context) {
        boolean hasNewer = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Returns null when the file is missing or cannot be parsed, which leaves hasNewer
            // false.
            PackageInfo newApk = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            PackageInfo currentApk = pm.getPackageInfo(context.getPackageName(), 0);
            if (newApk != null && currentApk.packageName.equals(newApk.packageName)) {
                int compareResult = compareVersion(newApk.versionName, currentApk.versionName);
                // An equal or older archive is deleted here, so the caller gets false and the file
                // is gone.
                if (compareResult <= 0) {
                    new File(apkPath).delete();
                }
                hasNewer = compareResult > 0;
            }
        } catch (Exception e) {
            // Any failure, such as a null versionName reaching compareVersion, counts as no newer
            // package.
            hasNewer = false;
        }
        return hasNewer;
    }

    /**
     * 对比版本的大小，第一个参数大于第二个参数时返回大于0的值，两个版本号相同时返回0，小于返回小于0的值
     *
     * @param dotVersion1 版本1
     * @param dotVersion2 版本2
     * @return 版本比较结果
     */
    private static int compareVersion(String dotVersion1, String dotVersion2) {
        // The arguments are split in swapped order, so versionStrings2 holds the first argument
        // and every difference below is first minus second, matching the documented sign.
        String[] versionStrings1 = dotVersion2.split("\\.");
        String[] versionStrings2 = dotVersion1.split("\\.");
        int compareResult = 0;
        int v1Len = versionStrings1.length;
        int v2Len = versionStrings2.length;
        int minLength = Math.min(v1Len, v2Len);
        for (int i = 0; i < minLength; i++) {
            // Segments compare by length first, then by characters. For 2.10 against 2.9 the
            // second segments give 2 - 1 = 1, so 2.10 is newer.
            compareResult = versionStrings2[i].length() - versionStrings1[i].length();
            if (compareResult != 0) {
                break;
            }
            compareResult = versionStrings2[i].compareTo(versionStrings1[i]);
            if (compareResult != 0) {
                break;
            }
        }
        if (compareResult == 0) {
            // When all shared segments match, more segments wins: 1.2.1 against 1.2 gives 3 - 2 =
            // 1.
            compareResult = v2Len - v1Len;
        }
        return compareResult;
    }
}
