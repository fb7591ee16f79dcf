/*
 * Collects device facts: the DNS server from a getprop query, the app version name, a hashed
 * device id, the subscriber id and a carrier code derived from it. The version and the id are kept
 * in static fields and reused once a usable value is found. getUdid builds the id through
 * getMyUUID(Context), which tries ANDROID_ID, then the telephony device id, then a Build-field
 * fallback, and hashes the chosen value once more with MD5. getProvidersName reads only the
 * leading digits of getIMSI's result.
 */
package com.pelvolio.sdk.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    // 未知运营商
    private static final int PRIVIDER_UNKNOWN = 0;
    // 中国移动
    private static final int PRIVIDER_CHINA_MOBILE = 1;
    // 中国联通
    private static final int PRIVIDER_CHINA_UNICOM = 2;
    // 中国电信
    private static final int PRIVIDER_CHINA_TELE = 3;

    private static String mVersion;
    private static String mUdid;

    public static String getDeviceDns() {
        BufferedReader reader = null;
        String ip = null;
        Process p = null;
        try {
            // Runs getprop as a child process and keeps only its first output line; on IOException
            // the method returns null.
            p = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            ip = reader.readLine();

        } catch (IOException e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // The process is destroyed on every path, including after a failed read.
                p.destroy();
            }
        }

        return ip;
    }

    @SuppressWarnings("ConstantConditions")
    public static String getVersionName(Context context) {
        // The cached value is reused only when it is non-empty; a failed lookup leaves it null, so
        // the next call tries again.
        if (!TextUtils.isEmpty(mVersion)) {
            return mVersion;
        }
        try {
            mVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return mVersion;
    }

    public static String getUdid(Context context) {
        // The id is recomputed while the cached one is empty, "0", or "null" in any letter case.
        if (!isIdValid(mUdid)) {
            mUdid = getMyUUID(context);
        }
        return mUdid;
    }

    private static boolean isIdValid(String udid) {
        return !(TextUtils.isEmpty(udid) || "0".equals(udid) || "null".equalsIgnoreCase(udid));
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static String getMyUUID() {
        String id;
        int abiLength = 0;
        // Above API 20 the lengths of all supported ABI names are summed; older releases use the
        // single CPU_ABI name.
        if (Build.VERSION.SDK_INT > 20) {
            for (String abi : Build.SUPPORTED_ABIS) {
                if (abi != null) {
                    abiLength = abiLength + abi.length();
                }
            }
        } else {
            abiLength = Build.CPU_ABI.length();
        }
        // String concatenation runs left to right, so each term appends one digit rather than
        // being added: a BOARD length of 12 appends 2, and seven fields give a nine-character
        // string starting with "35".
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                abiLength % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;
        try {
            // SERIAL is read reflectively; any failure, including a missing field or a null value,
            // falls back to the literal "serial", so the id still depends on the Build digits.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            id = MD5.getMD5Str(new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString());
        } catch (Exception e) {
            String serial = "serial";
            id = MD5.getMD5Str(new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString());
        }

        return id;
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    private static String getMyUUID(Context context) {
        String id;
        String str = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // When ANDROID_ID equals the fixed value compared here, the telephony device id is
            // used instead. A null ANDROID_ID makes getBytes throw, and the catch below switches
            // to the Build-based fallback.
            if (!"9774d56d682e549c".equals(str)) {
                id = MD5.getMD5Str(UUID.nameUUIDFromBytes(str.getBytes("UTF-8")).toString());
            } else {
                String deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
                id = TextUtils.isEmpty(deviceId) ? getMyUUID() : MD5.getMD5Str(UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8")).toString());
            }
        } catch (Throwable th) {
            id = getMyUUID();
        }

        // Every branch already yields an MD5 string, so the returned id is a hash of that hash.
        return MD5.getMD5Str(id);
    }

    @SuppressLint("MissingPermission")
    public static String getIMSI(Context context) {
        String IMSI = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A null subscriber id and any exception both leave the empty string, so callers never
            // receive null.
            IMSI = mTelephonyMgr.getSubscriberId();
            if (IMSI == null) {
                IMSI = "";
            }
        } catch (Exception e) {
        }

        return IMSI;
    }

    @SuppressLint("MissingPermission")
    public static int getProvidersName(Context context) {
        int ProvidersName = PRIVIDER_UNKNOWN;
        String IMSI = getIMSI(context);
        // getIMSI never returns null, so this check always passes; an empty id matches no prefix
        // and the result stays at the unknown code 0.
        if (null != IMSI) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                    || IMSI.startsWith("46007")) {
                ProvidersName = PRIVIDER_CHINA_MOBILE;
                //中国移动
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = PRIVIDER_CHINA_UNICOM;
                //中国联通
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = PRIVIDER_CHINA_TELE;
                //中国电信
            }
        }

        return ProvidersName;
    }
}
