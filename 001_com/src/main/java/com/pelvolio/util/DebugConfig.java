/*
 * Switches request hosts for testing. A debug flag is kept in the default SharedPreferences and
 * copied into debugEnabled by restoreDebugState; debug mode holds when that field is set or the
 * install channel is the test channel. In debug mode setupTestEnvironment loads the stored request
 * type and installs the matching base URIs through RequestApi.setBaseUri, and rewriteUrl turns
 * https prefixes into http when the type is 0. Separately, toServer sends URLs to a server named
 * by a setting, and log output needs both debug mode and a stored log flag.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.RequestApi;

/**
 * Request Api Test and debug tools
 */
public class DebugConfig {

    /**
     * 0 selects the all-http base URIs and the http rewrite; any other value, including the
     * default 1, selects the https set. getRequestType overwrites it from storage.
     */
    public static int requestType = 1;

    /**
     * Only restoreDebugState assigns this field, so enableDebug, disableDebug and
     * toggleDebugWithCode show up here only after restoreDebugState runs again.
     */
    public static boolean debugEnabled = false;

    /**
     * 关闭调试模式
     */
    public static void disableDebug() {
        Context context = KaolaApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("open_debug", false);
        editor.apply();
    }

    public static void enableDebug() {
        Context context = KaolaApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("open_debug", true);
        editor.apply();
    }

    /**
     * Returns false for empty or non-matching input. On a match it sets both the stored debug flag
     * and the log flag to the opposite of the current debugEnabled, and returns true.
     */
    public static boolean toggleDebugWithCode(String code) {
        if (StringUtils.isEmpty(code)) {
            return false;
        }
        if (code.equals("9474968486337494")) {
            if (debugEnabled) {
                disableDebug();
                setLogEnabled(false);
            } else {
                enableDebug();
                setLogEnabled(true);
            }
            return true;
        }
        return false;
    }

    public static void restoreDebugState(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext);
        // A missing key reads as false, so a fresh install starts outside debug mode.
        debugEnabled = prefs.getBoolean("open_debug", false);
    }

    public static void setupTestEnvironment() {
        Context context = KaolaApplication.appContext;
        String channel = DeviceInfo.getChannel(context);
        // getRequestType must run before applyBaseUri, which reads the static requestType rather
        // than storage.
        if ((channel != null && channel.equals("TestForKaola")) || debugEnabled) {
            getRequestType();
            applyBaseUri();
        }
    }

    public static boolean isDebugMode() {
        Context context = KaolaApplication.appContext;
        String channel = DeviceInfo.getChannel(context);
        return (channel != null && channel.equals("TestForKaola")) || debugEnabled;
    }

    /**
     * 根据请求类型动态修改域名的类型供测试使用
     */
    public static String rewriteUrl(String url) {
        if (isDebugMode()) {
            // Only type 0 rewrites; for other types, and outside debug mode, the URL comes back
            // unchanged.
            if (requestType == 0) {
                //内容服务
                if (url.startsWith("http://api.service.example/")) {
                    url = url.replace("http://api.service.example/", "http://api.service.example/");
                } else if (url.startsWith("https://passport.service.example/")) {
                    url = url.replace("https://passport.service.example/", "http://passport.service.example/");
                } else if (url.startsWith("https://user.service.example/")) {
                    url = url.replace("https://user.service.example/", "http://user.service.example/");
                } else if (url.startsWith("http://chat.service.example/")) {
                    url = url.replace("http://chat.service.example/", "http://chat.service.example/");
                } else if (url.startsWith("https://pay.service.example/")) {
                    url = url.replace("https://pay.service.example/", "http://pay.service.example/");
                } else if (url.startsWith("http://api.rec.service.example/")) {
                    url = url.replace("http://api.rec.service.example/", "http://api.rec.service.example/");
                } else if (url.startsWith("http://api.search.service.example/")) {
                    url = url.replace("http://api.search.service.example/", "http://api.search.service.example/");
                } else if (url.startsWith("https://api.service.example/")) {
                    url = url.replace("https://api.service.example/", "http://api.service.example/");
                }

            } else {

            }
        }
        return url;
    }

    /**
     * The request layer's rewrite: the debug host switch above. The setting below is applied last,
     * where the request is made, so that host checks (pay signing, passport cookies) still see the
     * app's own hosts.
     */
    public static String convertUrl(String url) {
        return rewriteUrl(url);
    }

    /**
     * The manifest meta-data "myradio.server", read once; "" when absent.
     */
    private static String metaServer;

    /**
     * The setting "myradio.server" (a JVM system property, or manifest meta-data of that name)
     * holds the base URL of a stand-in server on this machine, e.g. http://127.0.0.1:8080. When
     * it is set, scheme://host/path becomes base/host/path for every host; unset, URLs stay. The
     * base URIs that RequestApi.setBaseUri set are put in first.
     */
    public static String toServer(String url) {
        url = RequestApi.toBaseUri(url);
        String server = System.getProperty("myradio.server");
        Context context = KaolaApplication.appContext;
        // The meta-data is read only when the system property is absent and nothing is cached yet;
        // a failed lookup also caches "", so it is not retried.
        if (server == null && metaServer == null && context != null) {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                metaServer = meta != null ? meta.getString("myradio.server", "") : "";
            } catch (Exception e) {
                metaServer = "";
            }
        }
        if (server == null) {
            server = metaServer;
        }
        // start is -1 for a null URL or one without "://", and such a URL is returned unchanged
        // below.
        int start = url == null ? -1 : url.indexOf("://");
        // A URL that already begins with the server base is returned as is, so calling toServer
        // twice does not nest the base.
        if (server == null || server.isEmpty() || start < 0 || url.startsWith(server)) {
            return url;
        }
        if (!url.startsWith("http")) {
            // another protocol (the MQTT broker's tcp://) goes to the server's host, on its own port
            java.net.URI own = java.net.URI.create(url);
            return url.substring(0, start + 3) + java.net.URI.create(server).getHost()
                    + (own.getPort() < 0 ? "" : ":" + own.getPort());
        }
        return server + "/" + url.substring(start + 3);
    }

    /**
     * 测试环境下或开启日志的方式显示日志
     */
    public static boolean shouldLog() {
        Context context = KaolaApplication.appContext;
        String channel = DeviceInfo.getChannel(context);
        // Both conditions must hold: debug mode as isDebugMode decides it, and the log flag stored
        // by setLogEnabled.
        return ((channel != null && channel.equals("TestForKaola")) || debugEnabled) && isLogEnabled();
    }

    /**
     * 是否打印日志
     */
    public static void setLogEnabled(boolean open) {
        // Writes only when the preference file opens; otherwise the call does nothing.
        PreferenceHelper helper = PreferenceHelper.open(KaolaApplication.appContext, "test_request_api_file_name", Context.MODE_APPEND);
        if (helper != null) {
            helper.putBoolean("key_open_log", open);
        }
    }

    public static boolean isLogEnabled() {
        PreferenceHelper helper = PreferenceHelper.open(KaolaApplication.appContext, "test_request_api_file_name", Context.MODE_APPEND);
        if (helper != null) {
            // A missing key and an unopened file both read as false.
            return helper.getBoolean("key_open_log", false);
        }
        return false;
    }

    /**
     * 获取请求类型
     */
    public static int getRequestType() {
        PreferenceHelper helper = PreferenceHelper.open(KaolaApplication.appContext, "test_request_api_file_name", Context.MODE_APPEND);
        if (helper != null) {
            // The stored value, default 1, replaces the static field; if the file does not open,
            // the field keeps its current value.
            requestType = helper.getInt("key_request_type", 1);
        }
        return requestType;
    }

    /**
     * 设置请求类型
     */
    public static void setRequestType(int type) {
        PreferenceHelper helper = PreferenceHelper.open(KaolaApplication.appContext, "test_request_api_file_name", Context.MODE_APPEND);
        if (helper != null) {
            // The field changes only when the value can also be stored, so memory and storage stay
            // in step.
            requestType = type;
            helper.putInt("key_request_type", type);
        }
    }

    public static void applyBaseUri() {
        // 0 installs the all-http set; any other value installs the https set.
        if (requestType == 0) {
            setHttpBaseUri();
        } else {
            setHttpsBaseUri();
        }
    }

    public static void setHttpBaseUri() {
        RequestApi.setBaseUri(
                "http://api.service.example/",
                "http://passport.service.example/",
                "http://user.service.example/",
                "http://chat.service.example/",
                "http://pay.service.example/",
                "http://api.rec.service.example/",
                "http://api.search.service.example/",
                "http://api.service.example/");
    }

    public static void setHttpsBaseUri() {
        // Same eight slots as setHttpBaseUri; the second, third, fifth and eighth use https,
        // matching the prefixes rewriteUrl turns back to http for type 0.
        RequestApi.setBaseUri(
                "http://api.service.example/",
                "https://passport.service.example/",
                "https://user.service.example/",
                "http://chat.service.example/",
                "https://pay.service.example/",
                "http://api.rec.service.example/",
                "http://api.search.service.example/",
                "https://api.service.example/");
    }

}
