/*
 * Collects device, build, screen, telephony and install-channel facts behind static methods, plus
 * a few soft-keyboard helpers. Many lookups cache their first successful result in static fields
 * so later calls skip the system query: the screen resolution, version name, channel, the
 * width/height pair and the long/short side pair each have their own cache. The channel lookup
 * tries a system file, then an APK entry, then an embedded default, and decrypts each with the
 * same embedded RSA public key. Device keys join the channel key, a shortened version and
 * optionally a carrier digit. Several methods fall back to the application's static context when
 * given a null Context.
 */
package com.pelvolio.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelvolio.KaolaApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInfo {

    /**
     * Pixel width and height read by getShortSide and getLongSide; 0 means not yet read, and each
     * of those methods fills its own field and then calls the other to fill the missing one.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Cached "width*height" string; it stays empty after a failed read, so the next call tries
     * again.
     */
    private static String screenResolution;
    private static String versionName;
    public static boolean enabled = true;
    /**
     * Set from outside through setLatitude and setLongitude and read back as strings; both stay
     * 0.0 until set.
     */
    private static double latitude, longitude;
    private static final Logger logger = LoggerFactory.getLogger(DeviceInfo.class);
    private static int pendingCount = 0;
    /**
     * Computed once, when the class is initialized; isStandardDevice only returns this stored
     * value.
     */
    private static boolean standardDevice = computeStandardDevice();
    /**
     * Cache for getChannel; the empty string means the channel is not yet resolved.
     */
    private static String channel = "";
    /**
     * Pixel sizes filled by cacheScreenSize; kept apart from screenWidth and screenHeight, so the
     * two caches can be filled at different times.
     */
    public static int screenLongSide = 0;
    public static int screenShortSide = 0;

    /**
     * Runs the getprop shell command for the first DNS property and returns the first output line,
     * or null if the command cannot start; the reader is closed and the child process destroyed in
     * every case.
     */
    public static String getDnsServer() {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return reader.readLine();
        } catch (IOException e) {
            // Do nothing
            return null;
        } finally {
            FileUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static boolean isStandardDevice() {
        return standardDevice;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获得设备生产厂商
     * @return
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * 获得指定进程的命令行
     *
     * @param pid 进程ID
     * @return 进程默认启动的应用名字
     */
    public static String getProcessCmdline(int pid) {
        // Stays null when the file cannot be opened or read, for example when no process has this
        // pid; the error is printed rather than thrown.
        String result = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            result = reader.readLine();
            // cmdline 是由 NUL 分隔的, 这里trim便于显示
            if (!TextUtils.isEmpty(result)) {
                result = result.trim();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Polls the running-process list for the entry whose pid matches this process and returns its
     * name; if none matches, it sleeps 100 ms and asks again, so the call blocks until a name is
     * found.
     */
    public static final String getCurrentProcessName(Context context) {
        String currentProcessName = null;
        //获取进程管理器
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        while (true) {
            //获取运行中的进程
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            //遍历得到当前程序进程
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                //得到当前进程id
                int pid = processInfo.pid;
                // 找到当前进程
                if (pid == android.os.Process.myPid()) {
                    //返回进程名
                    currentProcessName = processInfo.processName;
                    // Leaves only the for loop; the check below then leaves the polling loop.
                    break;
                }
            }
            if (!TextUtils.isEmpty(currentProcessName)) {
                break;
            }
            try {
                // An interruption is printed and polling continues.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return currentProcessName;
    }

    /**
     * 满足版本条件时，以下厂商的设备不视为标准设备
     *
     * @return
     */
    private static boolean computeStandardDevice() {
        // Returns true when the manufacturer is empty or CompatUtils.isSdkAbove20() is false;
        // otherwise it returns false only if the lower-cased manufacturer starts with one of seven
        // fixed prefixes.
        String manufacturer = getManufacturer();
        LogUtil.log(DeviceInfo.class, "manufacturer------------->{}", manufacturer);
        if (TextUtils.isEmpty(manufacturer) || !CompatUtils.isSdkAbove20()) {
            return true;
        }
        manufacturer = manufacturer.toLowerCase();
        // Matching ignores case and works by prefix, so any text after a listed name still
        // matches.
        return !(manufacturer.startsWith("xiaomi") || manufacturer.startsWith("meizu")
                || manufacturer.startsWith("huawei") || manufacturer.startsWith("nubia")
                || manufacturer.startsWith("yulong") || manufacturer.startsWith("lemobile")
                || manufacturer.startsWith("smartisan"));
    }

    public static String getScreenSize(Context context) {
        String result = "";
        try {
            if (null == context) {
                context = KaolaApplication.appContext;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int dmWidth = dm.widthPixels;
            int dmHeight = dm.heightPixels;
            // dmWidth / dm.xdpi is float division because xdpi is a float, giving inches. For
            // example, 1080x1920 px at 480 dpi on both axes gives sqrt(2.25² + 4²) ≈ 4.589, which
            // is rounded to two decimals and returned as "4.59".
            double x = Math.pow(dmWidth / dm.xdpi, 2);
            double y = Math.pow(dmHeight / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);// 屏幕尺寸
            // Appending the double to the empty string gives its decimal text; on any error the
            // method logs and returns "".
            result = result + (double) (Math.round(screenInches * 100)) / 100;
        } catch (Throwable t) {
            logger.error("getScreenSize error: ", t);
        }
        return result;
    }

    public static String getImsi(Context context) {
        String subscriberId;
        try {
            // A null id or any exception yields "", so callers never receive null from this
            // method.
            subscriberId = ((TelephonyManager) ((context != null) ? context
                    : KaolaApplication.appContext)
                    .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if (null == subscriberId) {
                subscriberId = "";
            }
        } catch (Exception e) {
            subscriberId = "";
        }
        return subscriberId;
    }


    public static int getShortSide(Context context) {
        // Returns the cached minimum once both sides are known.
        if (screenWidth > 0 && screenHeight > 0) {
            return Math.min(screenWidth, screenHeight);
        } else {
            if (null == context) {
                context = KaolaApplication.appContext;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            // Fills the height through getLongSide, which now sees a nonzero width and so reads
            // the height without calling back here.
            if (screenHeight == 0) {
                getLongSide(context);
            }
            return Math.min(screenWidth, screenHeight);
        }
    }

    public static int getLongSide(Context context) {
        if (screenWidth > 0 && screenHeight > 0) {
            return Math.max(screenWidth, screenHeight);
        } else {
            if (null == context) {
                context = KaolaApplication.appContext;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels;
            // Mirrors getShortSide: the height is stored first, then the width is filled through
            // getShortSide if it is still 0.
            if (screenWidth == 0) {
                getShortSide(context);
            }
            return Math.max(screenWidth, screenHeight);
        }

    }

    public static String getScreenResolution(Context context) {
        String sr = "";
        // Returns the cached value when present. Otherwise it builds it as width*height, e.g.
        // "1080*1920", and returns "" if the metrics cannot be read, including when context is
        // null.
        if (!TextUtils.isEmpty(screenResolution)) {
            return screenResolution;
        } else {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screenResolution = dm.widthPixels + "*" + dm.heightPixels;
                sr = screenResolution;
            } catch (Exception e) {
                // do nothing;
            }

        }
        return sr;
    }

    /** The platform the app runs on, as the web pages expect it. */
    public static String getPlatform() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取运营商类型
     *
     * @param cxt
     * @return 1为中国移动，2为中国联通，3为中国电信
     */
    public static int getCarrierType(Context cxt) {
        // Maps IMSI prefixes to 1 (46000, 46002, 46007), 2 (46001) or 3 (46003), and everything
        // else to 0. getImsi returns "" rather than null on failure, and "" matches no prefix, so
        // it lands in the 0 branch.
        int carrierType = 0;
        String imsi = getImsi(cxt);
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || (imsi.startsWith("46007"))) {
                //46000、46002、46007开头都属于中国移动
                carrierType = 1;
                logger.info("运营商：中国移动");
            } else if (imsi.startsWith("46001")) {
                //46001开头为联通，运营商类型2
                carrierType = 2;
                logger.info("运营商：中国联通");
            } else if (imsi.startsWith("46003")) {
                //46003开头为电信，运营商类型3
                carrierType = 3;
                logger.info("运营商：中国电信");
            } else {
                //其它未知运营商类型，默认为0
                carrierType = 0;
                logger.info("运营商：未知");
            }
        } else {
            carrierType = 0;
            logger.info("无法获取IMSI");
        }
        return carrierType;
    }

    /**
     * @param context
     * @return String
     * imei
     */
    @SuppressLint({"MissingPermission"})
    public static String getDeviceId(Context context) {
        // Returns "" when the call throws; otherwise whatever getDeviceId returns is passed
        // through unchanged.
        String imei = "";

        try {
            TelephonyManager manager = (TelephonyManager) ((context != null) ? context
                    : KaolaApplication.appContext)
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != manager) {
                imei = manager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 判断是否是小米包
     *
     * @param context 调用者上下文
     * @return 是否是小米包
     */
    public static boolean isXiaomiChannel(Context context) {
        String channel = getChannel(context);
        // Exact, case-sensitive match against the channel resolved by getChannel.
        return "B-xiaomi".equals(channel);
    }

    /**
     * 判断是否是魅族包
     *
     * @param context 调用者上下文
     * @return 是否是魅族包
     */
    public static boolean isMeizuChannel(Context context) {
        String channel = getChannel(context);
        return "B-meizu".equals(channel);
    }


    /**
     * 先从系统/system/etc下获取kaolafm_channel文件，
     * 如果没有则从APK包内获取kaolafm_channel文件，
     * 结果缓存在静态变量中
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        // A resolved non-empty channel is reused for the life of the process; each later step runs
        // only while the channel is still empty.
        if (!StringUtils.isEmpty(channel)) {
            return channel;
        }

        //第一步：尝试读取系统渠道号
        File file = new File("/system/etc/pelvolio_channel");
        // Step one: a channel file on the system partition takes priority. If decryption fails,
        // decryptChannel returns null and that null is stored in the channel field.
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                channel = decryptChannel(is);
                logger.info("dValue----------------->dValue sys = " + channel);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!StringUtils.isEmpty(channel)) {
            return channel;
        }

        //第二步：尝试读取打包渠道号
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            // Step two: opens the installed APK as a zip and looks for the first entry whose name
            // starts with the channel prefix under META-INF, decrypts it and stops. The zip file
            // is closed in finally whether or not an entry matched.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/pelvolio_channel")) {
                    InputStream is = zipfile.getInputStream(entry);
                    channel = decryptChannel(is);
                    logger.info("dValue----------------->dValue = " + channel);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            logger.info("dValue----------------->e = " + e.getMessage());
        } finally {
            if (null != zipfile) {
                try {
                    zipfile.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Step three: when neither source gave a value, the embedded Base64 default is decrypted
        // the same way and cached.
        if (TextUtils.isEmpty(channel)) {
            final String defualtChannel = "uX78mDaBFje76YAhRBHNPF+7Vph1DvnC4smQtCt+a3VR2ZYuPbB1H47gZ081irx+9G5m+oHzbQXW\n"
                    + "ciEQZ484CHH0QfLaVdPkrG4aUhIEDFpfox+ObTiBTIEYvJvV1BUUsuJoIaRVjrCKiMnY/8VXtmgY\n" + "5jR4kQWDQVfRNXdtwmQ=";
            channel = decryptChannelBytes(defualtChannel.getBytes());
        }
        return channel;
    }

    /**
     * Reads as many bytes as the stream reports available, Base64-decodes them, decrypts them with
     * the embedded public key through RsaUtils.decryptByPublicKey and builds a String using the
     * platform charset. Any failure is printed and null is returned.
     */
    private static String decryptChannel(InputStream is) {
        String destPath = null;
        try {
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            destPath = new String(RsaUtils.decryptByPublicKey(
                    Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9rrH2HcRYjW+Uq5xzi8SA7jZPyvIgaIFYJtwe0TDwBgc/CenFyjX+bkZf4OWKpf5kei2oaEs/TQ+1IXe3on01rh6YIxSdK0GQnznCXqSbO0OxCwCaKHTVqYwoWlNbbSELDgI4OxkbyL38NiXOVzMMJJekQYCEPXVcqncS7iqo+QIDAQAB".getBytes(),
                            Base64.DEFAULT), Base64.decode(bytes, Base64.DEFAULT)));
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return destPath;
    }

    /**
     * Same decryption as decryptChannel, but for bytes already in memory; returns null on failure.
     */
    private static String decryptChannelBytes(byte[] bytes) {
        String destPath = null;
        try {
            destPath = new String(RsaUtils.decryptByPublicKey(
                    Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9rrH2HcRYjW+Uq5xzi8SA7jZPyvIgaIFYJtwe0TDwBgc/CenFyjX+bkZf4OWKpf5kei2oaEs/TQ+1IXe3on01rh6YIxSdK0GQnznCXqSbO0OxCwCaKHTVqYwoWlNbbSELDgI4OxkbyL38NiXOVzMMJJekQYCEPXVcqncS7iqo+QIDAQAB".getBytes(),
                            Base64.DEFAULT), Base64.decode(bytes, Base64.DEFAULT)));
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return destPath;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        // Caches the first successfully read versionName; on failure it logs and returns the
        // current cache, which may still be null.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        } else {
            try {
                PackageManager pm;
                PackageInfo pi;

                if (null == context) {
                    context = KaolaApplication.appContext;
                }
                pm = context.getPackageManager();
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
            } catch (Throwable t) {
                logger.error("Failed to get versionName", t);
            }
        }
        return versionName;
    }

    /**
     * 获取versionCode
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Not cached, so each call queries the package manager; returns 0 when the package cannot
        // be found.
        int versionCode = 0;
        try {
            if (null == context) {
                context = KaolaApplication.appContext;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return versionCode;
    }

    /**
     * The coordinate getters below format the stored double with String.valueOf, so an unset
     * coordinate reads "0.0", unlike the "0" returned here.
     */
    public static String getDefaultCoordinate() {
        return "0";
    }

    public static String getLongitude() {
        return String.valueOf(longitude);
    }

    public static void setLatitude(double lat) {
        latitude = lat;
    }

    public static void setLongitude(double lont) {
        longitude = lont;
    }

    public static String getLatitude() {
        return String.valueOf(latitude);
    }

    public static String getDeviceKey(Context context) {
        return getChannelKey(context) + "_" + getShortVersion(context);
    }

    public static String getDeviceKeyWithCarrier(Context context) {
        // The carrier digit comes from the IMSI prefix: 46000 or 46002 give 0, 46001 gives 1,
        // 46003 gives 3, and anything else, including the empty IMSI, stays 0. This numbering
        // differs from getCarrierType's.
        int carrier = 0;
        String imsi = getImsi(context);
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrier = 0;
            } else if (imsi.startsWith("46001")) {
                carrier = 1;
            } else if (imsi.startsWith("46003")) {
                carrier = 3;
            }
        }
        return getChannelKey(context) + "_" + getShortVersion(context) + "_" + carrier;

    }

    public static String getChannelKey(Context cxt) {
        // Replaces every hyphen with an underscore and requires getChannel to return a non-null
        // value.
        return getChannel(cxt).replace("-", "_");
    }

    private static String getShortVersion(Context cxt) {
        String fullVersion = getVersionName(cxt);
        String shortVersion = fullVersion;
        if (fullVersion.split("\\.").length - 1 > 2) {
            shortVersion = fullVersion.substring(0, fullVersion.lastIndexOf("."));
        }
        return shortVersion.replace(".", "x");
    }

    public static void showKeyboard(EditText et) {
        // Focus is requested before the input method is toggled; toggleSoftInput shows the
        // keyboard when it is hidden and hides it when it is shown.
        et.requestFocus();
        ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public static void hideKeyboard(Activity activity) {
        if (null != activity) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // Hides the keyboard only while the input method is active, using the decor view's
                // window token, so no particular focused view is needed.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }
    }

    public static void hideKeyboardForView(Activity activity, View view) {
        if (null != activity && null != view) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                if (imm.isActive()) {
                    // Same as hideKeyboard, but uses the window token of the given view.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 立即显示软件盘
     */
    public static void forceShowKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks to show the keyboard for this field directly, without requesting focus or toggling.
        imm.showSoftInput(et, 0);
    }

    public static void cacheScreenSize() {
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(KaolaApplication.appContext); // 手机屏幕信息
        // Stores the larger and the smaller pixel dimension, so the values do not depend on the
        // orientation at the time of the call.
        screenLongSide = Math.max(dm.widthPixels, dm.heightPixels);
        screenShortSide = Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenLongSide() {
        // Fills both sides lazily on first use; a side that is still 0 triggers a fresh read.
        if (screenLongSide == 0) {
            cacheScreenSize();
        }
        return screenLongSide;
    }

    public static int getScreenShortSide() {
        if (screenShortSide == 0) {
            cacheScreenSize();
        }
        return screenShortSide;
    }
}
