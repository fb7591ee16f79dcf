/*
 * Keeps one process-wide instance that derives a hashed device id, a signature from that id, and
 * an install id obtained by registering the device with a server. checkVersions is the entry
 * point: it migrates stored version keys, detects a first install or an upgrade and clears the
 * install id, then posts a request unless a stored success flag is set. A main-looper handler
 * sends the activation call only while the install id is invalid. The callback either stores the
 * returned id and marks success, or clears it and schedules a retry three seconds later.
 * installId, activating and the handler's pending message 0 are the state these paths share.
 */
package com.pelvolio.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.ActiveData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.PreferenceHelper;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceActivator {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceActivator.class);

    private static final String TAG = DeviceActivator.class.getSimpleName();

    private UserCenterDao userCenterDao = null;

    private static DeviceActivator instance;

    private Context context = null;

    /**
     * Defaults to "0" and is replaced from the logged-in user's info or from setUidAndType.
     */
    private String userType = "0";

    private String uid = "";

    /**
     * Filled lazily by getDeviceId and kept for the life of the instance.
     */
    private String deviceId;

    private String installId;

    private String sign;

    public interface DeviceMarker {
    }

    private String loginRefer = "0"; // 设置登录入口, 即从哪里跳转的登录

    /**
     * True from the moment an activation request is sent until either callback method runs;
     * requestActive does nothing while it is set.
     */
    private boolean activating = false;

    private DeviceActivator(Context context) {
        this.context = context;
        this.userCenterDao = new UserCenterDao(this.context, TAG);
        // The uid and type are copied only when user info and the value are non-null, so the
        // defaults hold for a logged-out user.
        UserCenterUserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getUid() != null) {
            uid = userInfo.getUid();
        }

        // The field is still null here, so this always goes through generateDeviceId.
        deviceId = getDeviceId(context);

        installId = UserManager.getInstance().getInstallId(context);

        if (userInfo != null && userInfo.getType() != null) {
            userType = userInfo.getType();
        } else {
            userType = "0";
        }
    }

    /**
     * mark = true, 激活成功
     * mark = false, 激活失败
     */
    private void setActiveSuccess(boolean mark) {
        // Persisted flag read by isActiveSuccess; set true on a valid install id and cleared on
        // upgrade so that checkVersions activates again.
        PreferenceHelper
                .open(context, "active_xml_name", 0)
                .putBoolean("active_success_value", mark);
    }

    /**
     * 检测已经激活成功
     */
    private boolean isActiveSuccess() {
        boolean activeValue = PreferenceHelper
                .open(context, "active_xml_name", 0)
                .getBoolean("active_success_value", false);
        return activeValue;
    }

    public static DeviceActivator getInstance(Context context) {
        if (instance == null) {
            // An Activity is swapped for its application context so the singleton does not keep
            // the activity alive; the context passed on later calls is ignored.
            instance = new DeviceActivator(context instanceof Activity ? context
                    .getApplicationContext() : context);
        }

        return instance;
    }

    public String getInstallId(Context context) {
        // Falls back to "10000" when the id is null, empty, "0" or "null".
        return isValidId(installId) ? installId : "10000";
    }

    public String getUid(Context context) {
        return isValidId(uid) ? uid : "";
    }

    public String getDeviceId(Context context) {
        if (!isValidId(deviceId)) {
            deviceId = generateDeviceId(context);
        }
        return deviceId;
    }

    public String getSign(Context context) {
        // Recomputed whenever the cached value is null, "0", empty by AudioIdUtil.isEmpty, or
        // "null" in any case; the digest covers the device id followed by a fixed suffix.
        if (sign == null || "0".equals(sign) || AudioIdUtil.isEmpty(sign) || "null".equalsIgnoreCase(sign)) {
            sign = AccountUtils.digest(new StringBuilder(getDeviceId(context))
                    .append("YOUR_SIGN_KEY").toString());
        }

        return sign;
    }

    private String generateDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony service or a device id from it, the id is built from Build fields
        // instead.
        if (tm == null) {
            return generateFallbackId();
        }

        String tmDevice, tmSerial, androidId, s;
        String tempDevice = tm.getDeviceId();
        if (tempDevice == null) {
            return generateFallbackId();
        }
        /**
         * 设备号全部为0时视为无效，改用当前时间
         */
        String str = "0";// 定义所需匹配的字符
        Pattern pt = Pattern.compile(str);// 定义正则表达式
        Matcher mc = pt.matcher(tempDevice);// 需要判断的string
        // The reset undoes this first find, so the loop below counts every "0" match from the
        // start.
        mc.find();
        mc.reset();
        int num = 0;
        while (mc.find()) {
            num++;
        }
        // A count equal to the length means every character is '0': "000" gives 3 == 3 and uses
        // the clock, "0012" gives 2 != 4 and keeps the id. An empty id also matches (0 == 0).
        if (num == tempDevice.length()) {
            tmDevice = String.valueOf(System.currentTimeMillis());
        } else {
            tmDevice = String.valueOf(tempDevice);
        }

        // String.valueOf turns a missing SIM serial into the text "null" rather than failing.
        tmSerial = String.valueOf(tm.getSimSerialNumber());
        androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the Android id hash; the low 64 bits hold the device hash
        // shifted up 32 bits, OR'd with the serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                | tmSerial.hashCode());
        s = deviceUuid.toString();
        return AccountUtils.digest(s);
    }

    private String generateFallbackId() {
        // 所有ABI名称长度之和
        int abiLength = 0;
        // On newer SDKs the lengths of all supported ABI names are summed; older ones use the
        // single CPU_ABI name.
        if (CompatUtils.isSdkAbove20()) {
            String[] abis = Build.SUPPORTED_ABIS;
            for (String abi : abis) {
                if (abi != null) {
                    abiLength += abi.length();
                }
            }
        } else {
            abiLength = Build.CPU_ABI.length();
        }
        // "35" followed by seven digits, each the last decimal digit of a field's length; for
        // example, a BRAND of "google" (length 6) contributes 6.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (abiLength % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

        String serial, s, uuidStr;

        try {
            // Read by reflection; any failure falls back to the fixed string "serial", so a value
            // is always returned.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            uuidStr = deviceUuid.toString();
            s = AccountUtils.digest(uuidStr);

        } catch (Exception e1) {
            serial = "serial";
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            uuidStr = deviceUuid.toString();
            s = AccountUtils.digest(uuidStr);
        }
        return s;
    }

    private void requestActive() {
        if (!this.activating) {
            // A pending message, including a delayed retry, is dropped so that activation runs
            // right away instead of waiting.
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            handler.sendEmptyMessage(0);
        }
    }

    private void scheduleActiveRetry() {
        LOGGER.error("delay Request Active Device in 3 seconds minutes !");
        // Posts only when no message is pending, so repeated failures don't stack retries.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    public void setUidAndType(String mUid, String type) {
        this.uid = mUid;
        // A null type is stored as "0", matching the constructor's default.
        userType = type == null ? "0" : type;
    }

    public void setUid(String mUid) {
        this.uid = mUid;
    }

    public void importUserData() {
        this.userCenterDao.importData(this.context, new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                LOGGER.info("importUserData success: {}", result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LOGGER.error("importUserData error: {}", errorCode);
            }
        });
    }

    /**
     * Both paths save the install id through UserManager, even when it is empty, so a failure also
     * clears the stored id; activating is cleared last on both paths.
     */
    private JsonResultCallback activeCallback = new JsonResultCallback() {

        @Override
        public void onResult(Object result) {
            LOGGER.info("active device: {}", result);

            if (result instanceof ActiveData) {
                ActiveData data = (ActiveData) result;
                String iId = data.getInstallid();

                // A valid id clears the install/update status and marks success, so later
                // checkVersions calls skip activation.
                if (isValidId(iId)) {
                    LOGGER.info("active device, install id is: {}", iId);
                    installId = iId;
                    AppPreferenceUtils.setInstallOrUpdateStatus(context,
                            "");

                    setActiveSuccess(true);

                } else {
                    LOGGER.error("active device, install id is null: {}", iId);
                    installId = "";
                    scheduleActiveRetry();
                }

            } else {
                installId = "";
                scheduleActiveRetry();
            }

            UserManager.getInstance().saveInstallId(context, installId);
            activating = false;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            LOGGER.error("active device, errror: {}", errorCode);
            installId = "";
            UserManager.getInstance().saveInstallId(context, "");
            scheduleActiveRetry();
            activating = false;
        }
    };

    private boolean isValidId(String id) {
        // Rejects null, empty, "0" and "null" in any case; the same rule is used for uid, install
        // id and the device id cache.
        return !TextUtils.isEmpty(id) && !"0".equals(id) && !"null".equalsIgnoreCase(id);
    }

    /**
     * Runs on the main thread; message 0 is the only one handled, used for both immediate requests
     * and retries.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skips the request once an install id is held, so a stale retry does nothing.
                    if (!isValidId(installId)) {
                        LOGGER.info("----- start active device now ! -----");
                        userCenterDao.activeDevice(context, activeCallback);
                        activating = true;
                    }
                    break;
            }
        }
    };

    public void checkVersions() {
        // Order matters: checkInstallOrUpgrade reads the current and old versions that the
        // migration step just wrote.
        checkVersionMigration();

        checkInstallOrUpgrade();

        // 激活成功则不执行
        if (!isActiveSuccess()) {
            requestActive();
        }

    }

    private void checkVersionMigration() {
        // 一次性，version兼容
        String oldVersion = getOldVersion();

        // One-time move of a version kept under the legacy preference key into the current-version
        // slot.
        if (!TextUtils.isEmpty(oldVersion)) {
            AppPreferenceUtils.setOldVersion(context, "");

            AppPreferenceUtils.setCurrentVersion(context, oldVersion);
        }
        String curVersion = DeviceInfo.getVersionName(context);
        String savedVersion = AppPreferenceUtils.getCurrentVersion(context);
        // On a version change the saved value becomes the old version: saved "3.0.1" while running
        // "4.0" stores old "3.0.1" and current "4.0".
        if (!curVersion.equals(savedVersion)) {
            AppPreferenceUtils.setOldVersion(context, savedVersion);

            AppPreferenceUtils.setCurrentVersion(context, curVersion);
        }
    }

    private String getOldVersion() {
        // 一次性，version兼容
        String preferences_name = "BeltevelChannel";
        String key_old_version = "channelOldVersion";
        SharedPreferences preference = this.context.getSharedPreferences(preferences_name,
                Context.MODE_PRIVATE);
        String old_version = preference.getString(key_old_version, "");
        SharedPreferences.Editor e = preference.edit();
        // The whole legacy preference file is cleared after the read, so later calls return "".
        e.clear().commit();
        LOGGER.info("---------------> getVersionPriorTo3dot0, version: {}", old_version);
        return old_version;
    }

    private void checkInstallOrUpgrade() {
        String curVersion = getCurrentVersion();
        String savedVersion = AppPreferenceUtils.getReportedVersion(context);

        // Runs once per version change because the reported version is updated at the end; an
        // empty previous version means a first install (status "0"), a different one means an
        // upgrade (status "1").
        if (!savedVersion.equals(curVersion)) {
            String previousVersion = getPreviousVersion();
            if (TextUtils.isEmpty(previousVersion)) {
                // first install
                LOGGER.info("---------------> checkInstallOrUpgradeOperate, install !!");

                AppPreferenceUtils.setInstallOrUpdateStatus(context,
                        "0");
                installId = "";
                UserManager.getInstance().saveInstallId(context, "");

            } else if (!previousVersion.equals(curVersion)) {
                LOGGER.info("---------------> checkInstallOrUpgradeOperate, upgrade !!");

                AppPreferenceUtils.setInstallOrUpdateStatus(context,
                        "1");
                installId = "";
                UserManager.getInstance().saveInstallId(context, "");
                setActiveSuccess(false);

                // 从旧版本升级上来，需要登出本地缓存
                if (previousVersion.startsWith("3.0")
                        || previousVersion.startsWith("2.")
                        || previousVersion.startsWith("1.")) {

                    UserManager.getInstance().logout(false);
                }
            }

            AppPreferenceUtils.setReportedVersion(context, curVersion);
        }
    }

    public String getCurrentVersion() {
        return AppPreferenceUtils.getCurrentVersion(context);
    }

    public String getPreviousVersion() {
        return AppPreferenceUtils.getOldVersion(context);
    }

    public String getSavedVersion() {
        // Returns the stored install/update status ("0", "1" or "" as written in this class), not
        // a version string.
        return AppPreferenceUtils.getInstallOrUpdateStatus(context);
    }

    public String getLoginRefer() {
        // Defaults to "0"; only stored and returned here.
        return loginRefer;
    }

    public void setLoginRefer(String loginRefer) {
        this.loginRefer = loginRefer;
    }
}
