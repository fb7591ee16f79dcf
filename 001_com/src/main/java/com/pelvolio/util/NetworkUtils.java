/*
 * Static helpers that query ConnectivityManager's active network to tell whether the device is
 * connected and over which kind of link, plus a MAC address, a local IPv4 address and a SIM
 * operator check. Most methods fall back to the application context when given null and catch
 * exceptions, returning false, 0, -1 or an empty string instead. getNetworkStatus combines the
 * boolean checks in a fixed order to produce one numeric code. The networkCheckEnabled flag lets
 * the two-argument isNetworkAvailable skip the check and report true.
 */
package com.pelvolio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtils {
    /**
     * When false, isNetworkAvailable(context, boolean) returns true without looking at the network
     * and shows no toast.
     */
    private static boolean networkCheckEnabled = true;

    /**
     * 获取Mac地址
     */
    public static String getMacAddress(Context context) {

        // Any exception, such as a null WifiManager or WifiInfo, yields an empty string instead of
        // an address.
        try {
            if (context == null) {
                context = KaolaApplication.appContext;
            }

            // 取出Mac地址
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    // 判断接入点是否为Wap
    public static boolean isWapConnection(Context context) {

        if (context == null) {
            context = KaolaApplication.appContext;
        }
        // 外 网虽然接入方式有wifi和wap之分，但ＡＰＮ为固定值(cmwap/cmnet/uniwap/uninet/ctwap/ctnet)
        // 故此处用extrainfo中是否包含wap即可
        ConnectivityManager conn_Mgr_wap = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info_wap = conn_Mgr_wap.getActiveNetworkInfo();
            if (info_wap != null && info_wap.isConnected()) {

                // getExtraInfo carries the APN name on mobile links. For example "cmwap" gives
                // true and "cmnet" gives false. Only all-lowercase or all-uppercase "wap" is
                // matched, and a null extra info throws inside the try, giving false.
                if (info_wap.getExtraInfo().contains("wap")
                        || info_wap.getExtraInfo().contains("WAP")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 判断网络是否连接上
    public static boolean isNetworkConnected(Context context) {

        // Returns true only when an active network exists and reports connected. A null manager or
        // any exception gives false.
        if (context == null) {
            context = KaolaApplication.appContext;
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                LogConfig.d("couldn't get connectivity manager");
            } else {
                NetworkInfo infos = connectivity.getActiveNetworkInfo();
                if (infos != null && infos.isConnected())
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogConfig.d("tWorkInfo failed reason：{}", e.toString());
        }
        return false;
    }

    // 判断网络是否可用
    public static boolean isNetworkAvailable(Context context,
                                             boolean bNoNetToast) {
        if (!networkCheckEnabled)
            return true;
        return checkNetwork(context, bNoNetToast);
    }

    /**
     * This one-argument form ignores networkCheckEnabled and never shows a toast.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * On a mobile network, whether the free-data package is ordered, so the device number must be
     * synced with it.
     */
    public static boolean isTrafficSyncNeeded(Context context) {
        return com.pelvolio.traffic.TrafficManager.isOrderFlowEnabled(context);
    }

    // 判断网络是否可用
    public static boolean checkNetwork(Context context, boolean bNoNetToast) {

        if (context == null) {
            context = KaolaApplication.appContext;
        }
        // Uses the same connection test as isNetworkConnected, then optionally shows the
        // no-network toast.
        boolean netFlag = false;

        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                LogConfig.d("couldn't get connectivity manager");
            } else {
                NetworkInfo infos = connectivity.getActiveNetworkInfo();
                if (infos != null && infos.isConnected())
                    netFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogConfig.d("tWorkInfo failed reason：{}", e.toString());
        }

        // The toast appears only when offline and only when the caller asked for it.
        if (!netFlag && bNoNetToast) {
            ToastUtil2.showToastRes(context, R.string.no_net_error_str,
                    Toast.LENGTH_SHORT);
        }
        return netFlag;
    }

    // 当前网络提供方式是否是wifi
    public static boolean isWifi(Context context) {
        if (context == null) {
            context = KaolaApplication.appContext;
        }
        try {
            ConnectivityManager conn_Mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info_wifi = conn_Mgr.getActiveNetworkInfo();
            if (info_wifi != null && info_wifi.isConnected()) {
                // Requires a connected active network whose type is Wi-Fi. Any exception gives
                // false.
                if (info_wifi.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 当前网络提供方式是否是移动网络或以太网
    public static boolean isMobile(Context context) {
        if (context == null) {
            context = KaolaApplication.appContext;
        }
        try {
            ConnectivityManager conn_Gr2 = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info_wifi = conn_Gr2.getActiveNetworkInfo();
            if (info_wifi != null && info_wifi.isConnected()) {

                int currentNetworkType = info_wifi.getType();
                // Ethernet counts as mobile here, so getNetworkStatus reports a connected wired
                // link as 3.
                if (currentNetworkType == ConnectivityManager.TYPE_MOBILE
                        || currentNetworkType == ConnectivityManager.TYPE_ETHERNET) {
                    return true;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 获取无线网络信息
    public static boolean is2GNetwork(Context context) {

        if (context == null) {
            context = KaolaApplication.appContext;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Unlike the other checks this does not require isConnected. Only the active network's
            // type and subtype are used, and any exception gives false.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int currentNetworkType = info.getSubtype();
                if (currentNetworkType == TelephonyManager.NETWORK_TYPE_GPRS
                        || currentNetworkType == TelephonyManager.NETWORK_TYPE_CDMA
                        || currentNetworkType == TelephonyManager.NETWORK_TYPE_EDGE
                        || currentNetworkType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || currentNetworkType == TelephonyManager.NETWORK_TYPE_IDEN)
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // 获取无线网络信息
    public static boolean is4GNetwork(Context context) {

        if (context == null) {
            context = KaolaApplication.appContext;
        }

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Only LTE counts. Other mobile subtypes fall through to isMobile in getNetworkStatus
            // and become 3.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int currentNetworkType = info.getSubtype();
                if (currentNetworkType == TelephonyManager.NETWORK_TYPE_LTE)
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // 获取IP地址
    public static String getLocalIpAddress() {

        // Scans every interface and address and returns the first non-loopback IPv4 address. If
        // only non-loopback IPv6 addresses exist, the last one seen is returned rather than an
        // empty string. Any exception yields an empty string.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // 如果不是回环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        // 直接返回本地IP地址
                        ipaddress = inetAddress.getHostAddress().toString();

                        if (InetAddressUtils.isIPv4Address(ipaddress)) {
                            return ipaddress;
                        }

                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            ipaddress = "";
        }

        return ipaddress;
    }

    /**
     * 获取当前外网的网络类型
     *
     * @return 0：没有网络 1：WIFI网络 2：2G网络 3：3G网络
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            context = KaolaApplication.appContext;
        }
        // There is no isConnected check, so a disconnected but non-null network is still
        // classified. The subtype test is not limited to mobile: any non-Wi-Fi network with a
        // GPRS, EDGE or CDMA subtype gives 2, other mobile networks (LTE included) give 3, and
        // Ethernet or other types stay 0. No 4 is produced.
        int netType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo == null) {
                return 0;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                    || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                    || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                netType = 2;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * Wi-Fi, no active network or a WAP APN give false. Otherwise the result is whether the SIM
     * operator code equals 46001. Nothing here catches exceptions.
     */
    public static boolean isChinaMobile(Context context) {

        if (context == null) {
            context = KaolaApplication.appContext;
        }

        boolean result = false;

        // 正常接入网络，非wifi，非wap的情况下，才可能为移动网络
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfoActivity = connectivityManager
                .getActiveNetworkInfo();
        if (mobNetInfoActivity != null) {
            if (mobNetInfoActivity.getType() != ConnectivityManager.TYPE_WIFI) {
                // 非wifi情况下判断是否为wap网络
                if (isWapConnection(context)) {
                    return false;
                }
                // 其余情况下可以判断
                TelephonyManager iPhoneManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String iNumeric = iPhoneManager.getSimOperator();
                return "46001".equals(iNumeric);
            }
        }

        return result;
    }

    /**
     * 检查网络是否可用
     *
     * @return -1 异常， 0：没有网络 1：WIFI网络 2：2G网络 3：3G网络 4：4G网络
     */
    public static int getNetworkStatus(Context context) {
        // The result stays -1 if the manager is null, a check throws, or the link is connected but
        // matches no test, for example a Bluetooth network. Each helper fetches the active network
        // again. Order matters: Wi-Fi is tested before 2G, 2G before 4G, and isMobile last, which
        // catches other mobile subtypes and Ethernet as 3.
        int result = -1;

        if (context == null) {
            context = KaolaApplication.appContext;
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                if (!isNetworkConnected(context)) {
                    result = 0;
                } else if (isWifi(context)) {
                    result = 1;
                } else if (is2GNetwork(context)) {
                    result = 2;
                } else if (is4GNetwork(context)) {
                    result = 4;
                } else if (isMobile(context)) {
                    result = 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
