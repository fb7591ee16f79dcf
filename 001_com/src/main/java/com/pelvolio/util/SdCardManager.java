/*
 * Tracks the storage root used for downloads and keeps it in step with media mount events. The
 * single instance resolves the root once when it is created, then registers a receiver on the
 * application context. Each mount, unmount, removal or eject broadcast resolves the root again and
 * reopens the download database if it changed. The root lives in a static field that the static
 * helpers share, and it is persisted in a preferences file, so saveSdPath and reset change what
 * every caller sees. Storage roots are found from mount state and block devices on levels 8 to 10,
 * and through StorageManager reflection on other levels.
 */
package com.pelvolio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.pelvolio.KaolaApplication;
import com.pelvolio.download.DownloadCallbacks;
import com.pelvolio.download.database.DownloadDbManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理SD卡数据的工具类 注：此类最好需要初始化application的context
 * 
 */
public class SdCardManager {

    /**
     * Preference key under which the chosen root is stored. The file itself is named by
     * sdPathPrefKey.
     */
    private static String currSdPathKey = "curr_sd_path";

    /** 当前下载SD卡路径 */
    private static String sdPath = "";

    private static String sdPathPrefKey = "sd_path";

    /**
     * 单例Holder，静态内部类单例模式
     * 
     */
    private static class InstanceHolder {

        private final static SdCardManager instance = new SdCardManager();
    }

    /**
     * Set by refreshSdPath when the resolved path differs from the previous one.
     */
    private boolean sdPathChanged = false;

    private SdCardManager() {
        // The root is resolved before the receiver is registered. The "file" data scheme is
        // required because media broadcasts carry a file URI, and a filter without a data scheme
        // would match none of them.
        refreshSdPath();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        iFilter.addDataScheme("file");
        iFilter.setPriority(1000);
        KaolaApplication.appContext.registerReceiver(mediaReceiver, iFilter);
    }

    /**
     * 获取SdCardManager实例，提供外部调用
     * 
     * @return SdCardManager 实例
     */
    public static SdCardManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * With no saved root, the default external storage is chosen if its pelvolio/download folder
     * already holds files; otherwise the last root from getStoragePaths is chosen. Either choice
     * is saved, which also sets sdPath. With a saved root that getStoragePaths no longer lists,
     * the code falls back to the default external storage if mounted, or to the empty string. That
     * fallback is not saved.
     */
    private void refreshSdPath() {
        final String oldSdPath = SdCardManager.sdPath;
        if (getSavedSdPath(KaolaApplication.appContext) == null) {
            final String SdPath = Environment.getExternalStorageDirectory().toString();
            StringBuffer downloadPath = new StringBuffer();
            downloadPath.append(SdPath).append(File.separator).append("pelvolio").append(File.separator)
                    .append("download").append(File.separator);
            File downloadDir = new File(downloadPath.toString());
            // 如果默认sdcard的下载目录中已有文件
            if (downloadDir.exists() && downloadDir.listFiles().length > 0) {
                saveSdPath(KaolaApplication.appContext, SdPath);
            } else {
                // 否则获取其他的sdcard
                List<String> pathList = getStoragePaths(KaolaApplication.appContext);
                if (!pathList.isEmpty()) {
                    // The last listed root is taken, so for a list of two roots the second one is
                    // saved.
                    String sdcardPath = pathList.get(pathList.size() - 1);
                    saveSdPath(KaolaApplication.appContext, sdcardPath);
                } else {
                    // When no root is found, sdPath keeps its previous value, and sdPathChanged
                    // becomes false.
                    LogConfig.info(SdCardManager.class, "外部存储不可用");
                }
            }
        } else {
            String currSdPath = getSavedSdPath(KaolaApplication.appContext);
            if (!isPathAvailable(currSdPath)) {
                final String state = Environment.getExternalStorageState();
                final String path = Environment.getExternalStorageDirectory().toString();
                if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    currSdPath = path;
                } else {
                    currSdPath = "";
                }
            }
            SdCardManager.sdPath = currSdPath;
        }
        // Compared case-insensitively with the value from before this call. The receiver reads
        // this flag right after each refreshSdPath.
        sdPathChanged = !SdCardManager.sdPath.equalsIgnoreCase(oldSdPath);
    }

    BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unmount, removal and eject share one branch, and mount has its own. Both branches
            // re-resolve the root and reopen the download database only when it changed.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                LogConfig.info(SdCardManager.class, "SD卡拔出!");
                refreshSdPath();
                LogConfig.info(SdCardManager.class, "SdPath:{}", sdPath);
                if (sdPathChanged) {
                    DownloadDbManager.getInstance().reopenDatabase();
                }
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                LogConfig.info(SdCardManager.class, "SD卡插入!");
                refreshSdPath();
                LogConfig.info(SdCardManager.class, "SdPath:{}", sdPath);
                if (sdPathChanged) {
                    DownloadDbManager.getInstance().reopenDatabase();
                }
            }
        }
    };

    public DownloadCallbacks.EmptyMarker downloadListener = new DownloadCallbacks.EmptyMarker() {


    };

    public void unregisterMediaReceiver() {
        try {
            // A second unregister throws IllegalArgumentException, which is caught and printed, so
            // repeated calls do not propagate an error.
            KaolaApplication.appContext.unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }

    public static void saveSdPath(Context ctx, String sdPath) {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously before the static field is
        // updated.
        SharedPreferences sp = ctx.getSharedPreferences(sdPathPrefKey, 0);
        sp.edit().putString(currSdPathKey, sdPath).commit();
        SdCardManager.sdPath = sdPath;
    }

    public static String getSavedSdPath(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(sdPathPrefKey, 0);
        // Null means no root has been saved yet, which refreshSdPath uses to pick a default.
        return sp.getString(currSdPathKey, null);
    }

    public static String getSdPath() {
        return sdPath;
    }

    /**
     * Forgets the current download root until a new one is saved.
     */
    public static void reset() {
        // Only the in-memory value is cleared. The saved preference remains, and the next
        // refreshSdPath reads it again.
        sdPath = "";
    }

    /** 用来判断sdpath是否可用 */
    public static boolean isPathAvailable(String sdPath) {
        // A path counts as available only if it is non-empty and exactly equals one of the roots
        // getStoragePaths reports now. Storage is queried again on every call.
        if (!StringUtils.isEmpty(sdPath) && getStoragePaths(KaolaApplication.appContext).contains(sdPath)) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前SD卡路径是否可用
     * 
     * @return true sd可用，false sd不可用
     */
    public static boolean isSdCardAvailable() {
        return isPathAvailable(sdPath);
    }

    /**
     * 返回当前SD卡的可用空间大小，不可用时返回0
     */
    public static long getAvailableSize() {
        LogConfig.info(SdCardManager.class, "isSDcardAvailable={}", isPathAvailable(SdCardManager.sdPath));
        try {
            // Any Throwable, including one from StatFs on a bad path, yields 0, just as an
            // unavailable path does.
            if (isPathAvailable(SdCardManager.sdPath)) {
                return getAvailableBytes(SdCardManager.sdPath);
            } else {
                return 0;
            }
        } catch (Throwable t) {
            LogConfig.info(SdCardManager.class, "getAvailableBlocksForSDCard exception! {}", t);
            return 0;
        }
    }

    public static String getAvailableSizeText() {
        long totalSize = getAvailableSize();
        return formatSize(totalSize);
    }

    /**
     * 格式化size大小 例如单位是：X.XG或者X.XM
     */
    public static String formatSize(long size) {
        String formatedSize;
        DecimalFormat df = new DecimalFormat("#0.0");
        // Sizes above 1 GiB show in G, and all others show in M. For example, 1610612736 gives
        // 1.5G and 524288000 gives 500.0M; exactly 1073741824 gives 1024.0M. The decimal separator
        // follows the default locale.
        if (size > 1073741824f) {
            formatedSize = df.format(size / 1073741824f) + "G";
        } else {
            formatedSize = df.format(size / 1048576f) + "M";
        }
        return formatedSize;
    }

    /**
     * 返回路径下可用空间大小
     * 
     * @param path
     * @return statFs.getAvailableBlocks() * (long) statFs.getBlockSize()
     */
    public static long getAvailableBytes(String path) {
        // From level 18 the long getters are used. Below that, the int block count is widened to
        // long before multiplying, so the product does not overflow int.
        StatFs sf = new StatFs(path);
        if (CompatUtils.isSdkAtLeast18()) {
            return sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
        }
        return (long) sf.getAvailableBlocks() * sf.getBlockSize();
    }

    public static long getTotalBytes(String path) {
        StatFs sf = new StatFs(path);
        if (CompatUtils.isSdkAtLeast18()) {
            return sf.getBlockCountLong() * sf.getBlockSizeLong();
        }
        return (long) sf.getBlockCount() * sf.getBlockSize();
    }

    /**
     * Returns the mounted storage roots, which may be an empty list but is never null. A
     * reflection failure is printed, and the roots collected so far are returned.
     */
    public static List<String> getStoragePaths(Context mContext) {

        List<String> SdPaths = new ArrayList<String>();
        StorageManager sm = (StorageManager) mContext.getSystemService (Context.STORAGE_SERVICE);

        try{
            // Levels 8 to 10 use the primary external storage plus a removable card found through
            // /sys/class/block. Every other level, including those below 8, uses StorageManager.
            if (Build.VERSION.SDK_INT >= 8 && Build.VERSION.SDK_INT < 11) {
                final String state = Environment.getExternalStorageState();
                final String path = Environment.getExternalStorageDirectory().toString();
                if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
                    SdPaths.add(path);
                }

                // Check if there are any external sdcards mounted.
                //如果在存储设备中[/sys/class/block/]，找到[mmcblk?]，则证明外置存储设备可用
                if (hasMmcBlockDevice()) {
                    String sdPath = null;
                    try {
                        sdPath = findExternalMountPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Prevents the same root from being listed twice when the card's mount point
                    // equals the primary storage path.
                    if (sdPath != null && !SdPaths.contains(sdPath))
                        SdPaths.add(sdPath);

                }
            }
            else {

                List<String> api19Path = new ArrayList<String> ();
                // Get directory from Context.
                if (Build.VERSION.SDK_INT >= 19) {

                    // getExternalFilesDirs returns one app-specific directory per volume, and null
                    // entries for unavailable volumes are skipped.
                    final File[] dirs = mContext.getApplicationContext ().getExternalFilesDirs (null);

                    for (int i = 0; dirs != null && i < dirs.length; i ++) {
                        if (dirs [i] != null)
                            api19Path.add (dirs [i].getAbsolutePath ());
                    }
                }

                // getVolumePaths and getVolumeState are looked up by name through reflection. If
                // either is missing, NoSuchMethodException ends the scan.
                String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);

                for (int i = 0; paths != null && i < paths.length; i++) {
                    final String status = (String) sm.getClass().getMethod("getVolumeState", String.class)
                            .invoke(sm, paths[i]);
                    if (Environment.MEDIA_MOUNTED.equals(status)) {
                        // Example: volume /storage/ABCD and last app directory
                        // /storage/ABCD/Android/data/... share a prefix, so the app directory is
                        // added in place of the volume path.
                        if(api19Path.size() > 1) {
                            String externalSD = api19Path.get (api19Path.size() - 1);
                            //与最后一个应用外部目录在同一挂载点下时使用该目录，否则使用卷路径
                            if (isSamePrefix(externalSD, paths [i]))
                                SdPaths.add (api19Path.get (api19Path.size() - 1));
                            else
                                SdPaths.add (paths [i]);
                        }
                        else
                            SdPaths.add (paths [i]);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return SdPaths;
    }

    /**
     * 判断两个路径的前三段是否相同，即是否在同一个挂载点下
     */
    private static boolean isSamePrefix(String path1, String path2) {
        // A leading slash makes the first element empty, so the compared elements are that empty
        // root plus two segments. Only as many elements as both paths have are compared, so
        // "/storage" matches "/storage/ABCD".
        String[] paths_1 = path1.split ("/");
        String[] paths_2 = path2.split ("/");

        for (int i = 0; i < paths_1.length && i < paths_2.length && i < 3; i ++) {
            if (!paths_1 [i].equals (paths_2[i]))
                return false;
        }

        return true;
    }
    /*
     * 判断 /sys/class/block/ 目录中是否存在 device/scr 存在的 mmcblk? 文件
     *
     */
    private static boolean hasMmcBlockDevice() {

        File file = new File("/sys/class/block/");

        File[] files = null;

        // Because matches needs the whole name to fit, this accepts mmcblk plus exactly one digit:
        // mmcblk1 matches, but mmcblk1p1 and mmcblk10 do not. If the directory cannot be listed,
        // the method returns false.
        files = file.listFiles(new RegexFilenameFilter("mmcblk\\d$"));

        if (files != null) {

            boolean flag = false;

            for (File mmcfile : files) {
                /*
                 * 只有在mmcblk?的device下面存在 scr 文件时，才说明SD卡处于插入状态。
                 */
                final File scrfile = new File(mmcfile, "device/scr");

                if (scrfile.exists()) {
                    flag = true;
                    break;
                }
            }

            return flag;
        } else {
            return false;
        }
    }

    /**
     * Takes the first mmcblkN that has a device/scr entry and reads the major:minor text from its
     * first partition's dev file. It then scans /proc/self/mountinfo for lines whose third field
     * equals that text and returns their mount point. It returns null if any step finds nothing.
     */
    private static String findExternalMountPath() throws IOException {

        File file = new File("/sys/class/block/");

        File[] files = null;

        String sdcardDevFile = null;

        String sdPath = null;

        files = file.listFiles(new RegexFilenameFilter("mmcblk\\d$"));

        int length = files.length;


        for (int i = 0; i < length; i++) {
            final File mmcFile = files[i];
            LogConfig.debug(SdCardManager.class, "SDCARD:{}", mmcFile.getAbsolutePath());

            // remove the backup mmc controller
            final File scrFile = new File(mmcFile, "device/scr");
            if (scrFile.exists())
            {
                sdcardDevFile = mmcFile.getName();
                LogConfig.debug(SdCardManager.class, "SDCARD:{}", mmcFile.getName());
                break;
            }

        }


        if (sdcardDevFile == null) {

            return sdPath;
        }

        // once we have mmcBlock$i find all the possible mmcBlock$ip$j
        //寻找带"p"的所有mmcblk分区
        files = file.listFiles(new RegexFilenameFilter(sdcardDevFile
                + "p\\d+"));
        String deviceName = null;

        if (files.length > 0) {
            // files[0] is whichever partition listFiles happens to return first, because listFiles
            // gives no order guarantee.
            File devFile = new File(files[0], "dev");
            if (devFile.exists()) {
                FileInputStream fis = new FileInputStream(devFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        fis));
                deviceName = reader.readLine();
            }

            if (deviceName == null)
                return sdPath;

            File mountFile = new File("/proc/self/mountinfo");
            if (mountFile.exists()) {
                FileInputStream is = new FileInputStream(mountFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is));
                String line = null;

                while ((line = reader.readLine()) != null) {
                    String[] mPonts = line.split("\\s+");
                    // Index 2 holds major:minor and index 4 the mount point. Every matching line
                    // overwrites sdPath, so the last match is returned, and secure-container
                    // mounts are skipped.
                    if (mPonts.length > 6) {
                        if (mPonts[2].trim().equalsIgnoreCase(deviceName)) {
                            if (!mPonts[4].contains(".android_secure")
                                    && !mPonts[4].contains("asec")) {
                                sdPath = mPonts[4];
                            }
                        }
                    }
                }
            }
        }

        return sdPath;
    }

    /**
     * Accepts a name only when the whole name fits the pattern, because String.matches anchors at
     * both ends.
     */
    static class RegexFilenameFilter implements FilenameFilter {
        private String pattern;

        public RegexFilenameFilter(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public boolean accept(File dir, String filename) {
            return filename.matches(pattern);
        }

    }
}
