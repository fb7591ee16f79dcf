/*
 * Obtains an open id for the running app and reports success or failure to one GeneralCallback.
 * getOpenId first asks the init endpoint. If that fails or yields no id, activeApp posts a set of
 * device properties to the activate endpoint as a second attempt. A non-empty id from either call
 * is stored through the InitManager singleton, the callback gets true and manageUnSendRequest
 * runs; otherwise the callback gets false. Helpers read the version code, screen metrics and
 * device id, and decrypt a channel tag with the embedded RSA public key.
 */
package com.pelvolio.sdk.core.dao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.pelvolio.sdk.core.modle.OpenIdData;
import com.pelvolio.sdk.core.response.CommonResponse;
import com.pelvolio.sdk.core.util.RSAUtil;
import com.pelvolio.sdk.core.util.StringUtil;
import com.pelvolio.sdk.vehicle.GeneralCallback;
import com.pelvolio.sdk.vehicle.JsonResultCallback;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class InitDao extends BaseDao {

    /**
     * Receives the final outcome of the init flow; may be null, in which case notifyInitResult
     * drops the result.
     */
    private GeneralCallback<Boolean> mGeneralCallback;

    /**
     * Base64 text of the public key that both getChannelValue overloads decode before RSA
     * decryption.
     */
    private static final String PKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9rrH2HcRYjW+Uq5xzi8SA7jZPyvIgaIFYJtwe0TDwBgc/CenFyjX+bkZf4OWKpf5kei2oaEs/TQ+1IXe3on01rh6YIxSdK0GQnznCXqSbO0OxCwCaKHTVqYwoWlNbbSELDgI4OxkbyL38NiXOVzMMJJekQYCEPXVcqncS7iqo+QIDAQAB";

    public InitDao(String baseUrl, GeneralCallback<Boolean> generalCallback) {
        super(baseUrl);
        mGeneralCallback = generalCallback;
        // Volley's IMMEDIATE priority lets these init requests go ahead of lower-priority requests
        // already queued.
        setPriority(Request.Priority.IMMEDIATE);
    }

    /**
     * 初始化获取openId
     */
    public void getOpenId() {
        // Only an OpenIdData with a non-empty openid counts as success. Every other outcome,
        // including a transport error, falls through to activeApp rather than reporting failure.
        JsonResultCallback<CommonResponse<OpenIdData>> callback = new JsonResultCallback<CommonResponse<OpenIdData>>() {

            @Override
            public void onResult(Object object) {
                if (object instanceof OpenIdData) {
                    OpenIdData openIdData = (OpenIdData) object;
                    String openId = openIdData.getOpenid();
                    if ((openId != null) && (openId.length() != 0)) {
                        // Saving before the callback fires means a listener reacting to true
                        // already finds the id in InitManager.
                        InitManager.getInstance().saveOpenId(openIdData.getOpenid());
                        notifyInitResult(true);
                        //管理未发送的网络请求
                        manageUnSendRequest();
                    } else {
                        activeApp();
                    }
                } else {
                    activeApp();
                }
            }

            @Override
            public void onError(int code) {
                activeApp();
            }
        };
        // The anonymous TypeReference subclass keeps the generic type CommonResponse<OpenIdData>
        // at runtime, so fastjson can parse the reply into it.
        callback.setTypeReference(new TypeReference<CommonResponse<OpenIdData>>() {
        });
        addRequest("http://open.pelvolio.com/v2/app/init", callback);
    }

    /**
     * Fallback registration that builds a form of device properties and posts it. Unlike
     * getOpenId's handler, this one has no further fallback, so a missing id or an error ends in
     * notifyInitResult(false). It is package-private, so other classes in the package can also
     * call it directly.
     */
    void activeApp() {
        Context context = KlSdkVehicle.getInstance().getContext();
        Map<String, String> params = new HashMap<>();
        // getVersionCode yields 0 if the package lookup fails, so the version parameter is always
        // present.
        params.put("version", String.valueOf(getVersionCode(context)));
        String osVersion = Build.VERSION.RELEASE;
        // Each optional property is added only when non-empty. TextUtils.isEmpty also treats null
        // as empty, so a null device id or a blank build field is left out instead of being sent
        // as "null".
        if (!TextUtils.isEmpty(osVersion)) {
            params.put("osversion", osVersion);
        }
        String deviceName = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("devicename", deviceName);
        }
        String resolution = getScreenResolution(context);
        if (!TextUtils.isEmpty(resolution)) {
            params.put("resolution", resolution);
        }
        String screensize = getScreenSize(context);
        if (!TextUtils.isEmpty(screensize)) {
            params.put("screensize", screensize);
        }
        String imei = getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            params.put("imei", imei);
        }
        // The device type is sent as the fixed value "0" on every call.
        params.put("devicetype", "0");

        JsonResultCallback<CommonResponse<OpenIdData>> callback = new JsonResultCallback<CommonResponse<OpenIdData>>() {

            @Override
            public void onResult(Object object) {
                if (object instanceof OpenIdData) {
                    OpenIdData openIdData = (OpenIdData) object;
                    String openId = openIdData.getOpenid();
                    if ((openId != null) && (openId.length() != 0)) {
                        InitManager.getInstance().saveOpenId(openIdData.getOpenid());
                        notifyInitResult(true);
                        //管理未发送的网络请求
                        manageUnSendRequest();
                    } else {
                        notifyInitResult(false);
                    }
                } else {
                    notifyInitResult(false);
                }
            }

            @Override
            public void onError(int code) {
                notifyInitResult(false);
            }
        };
        callback.setTypeReference(new TypeReference<CommonResponse<OpenIdData>>() {
        });
        // POST with params as the form body, unlike the plain GET in getOpenId.
        addRequest(Request.Method.POST, params, "http://open.pelvolio.com/v2/app/active", callback);
    }

    /**
     * The null check allows the dao to be built without a listener.
     */
    private void notifyInitResult(boolean isSuccess) {
        if (mGeneralCallback != null) mGeneralCallback.onResult(isSuccess);
    }

    /**
     * Reads versionCode of this app's own package; a NameNotFoundException is printed and 0 is
     * returned.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" when the telephony service is unavailable or any exception is thrown, for example
     * a SecurityException when the permission is missing. getDeviceId may also return null, and
     * activeApp handles that with TextUtils.isEmpty.
     */
    private String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imei;
    }

    /**
     * Computes the diagonal in inches from the pixel counts divided by the physical dpi on each
     * axis, rounded to two decimals. Example: 1080×1920 pixels at xdpi = ydpi = 160 gives 6.75 and
     * 12 inches; sqrt(45.5625 + 144) ≈ 13.768, and round(1376.8)/100 gives "13.77". Any Throwable
     * leaves "".
     */
    private String getScreenSize(Context context) {
        String screenInches = "";
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // An int divided by the float dpi is float division, so fractional inches are kept.
            double x = Math.pow(screenWidth / dm.xdpi, 2);
            double y = Math.pow(screenHeight / dm.ydpi, 2);
            double screenDiagonal = Math.sqrt(x + y);
            // Multiplying by 100, rounding to a long and dividing by 100.0 keeps two decimal
            // places.
            screenInches = String.valueOf(Math.round(100.0 * screenDiagonal) / 100.0);
        } catch (Throwable tr) {
        }
        return screenInches;
    }

    /**
     * Width, "*" and height are passed to StringUtil.join. On an exception the result stays "" and
     * activeApp leaves the resolution parameter out.
     */
    private static String getScreenResolution(Context context) {
        String res = "";
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            res = StringUtil.join(screenWidth, "*", screenHeight);
        } catch (Exception ex) {
            // ignore
        }
        return res;
    }

    @SuppressWarnings("rawtypes")
    private String getChannelTag(Context context) {
        String rawData = null;
        File buildFile = new File("/system/etc/pelvolio_channel");
        //优先读取/system/etc/pelvolio_channel文件内容
        if (buildFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(buildFile);
                rawData = getChannelValue(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //如果读/system/etc/pelvolio_channel文件失败，读取META-INF/pelvolio_channel文件内容
        if ((rawData == null) || (rawData.length() <= 0)) {
            // sourceDir is the path of the installed APK, which is then opened as a zip archive.
            String apkSourceDir = context.getApplicationInfo().sourceDir;
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(apkSourceDir);
                Enumeration entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry ze = (ZipEntry) entries.nextElement();
                    String rawFilenName = ze.getName();
                    // Only the first matching entry is read; the loop breaks after it even if
                    // decryption returned null.
                    if (rawFilenName.startsWith("META-INF/pelvolio_channel")) {
                        InputStream ins = zipfile.getInputStream(ze);
                        rawData = getChannelValue(ins);
                        break;
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
            // Reached only when neither the system file nor the APK entry produced a non-empty
            // value.
            if (TextUtils.isEmpty(rawData)) {//如果内置的channel渠道号为空，使用默认的加密渠道号
                rawData = getChannelValue("uX78mDaBFje76YAhRBHNPF+7Vph1DvnC4smQtCt+a3VR2ZYuPbB1H47gZ081irx+9G5m+oHzbQXW\nciEQZ484CHH0QfLaVdPkrG4aUhIEDFpfox+ObTiBTIEYvJvV1BUUsuJoIaRVjrCKiMnY/8VXtmgY\n5jR4kQWDQVfRNXdtwmQ=".getBytes());
            }
        }
        return rawData;
    }


    /**
     * Reads the stream into a buffer sized by available(), Base64-decodes it and decrypts it with
     * the decoded public key. Any Throwable is printed and null is returned.
     */
    private String getChannelValue(InputStream is) {
        String channel = null;
        try {
            byte[] data = new byte[is.available()];
            is.read(data);
            channel = new String(RSAUtil.decryptByPublicKey(Base64.decode(PKEY.getBytes(), 0), Base64
                    .decode(data, 0)));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return channel;
    }

    /**
     * Same decryption as the stream overload, for bytes already in memory; returns null on any
     * failure.
     */
    private String getChannelValue(byte[] bytes) {
        String channel = null;
        try {
            channel = new String(RSAUtil.decryptByPublicKey(Base64.decode(PKEY.getBytes(), 0), Base64
                    .decode(bytes, 0)));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return channel;
    }

}
