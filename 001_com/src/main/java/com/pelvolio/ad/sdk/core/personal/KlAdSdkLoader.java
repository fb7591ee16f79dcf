/*
 * Holds SDK-wide state in one lazily created instance: context, app id, channel, user id, device
 * type and model, active flag and ad configuration. Other classes read its context and app id, so
 * init must run first. init stores an application context, creates the PlayerManager, and reads
 * the app id and channel from the manifest meta-data. It also loads the version name and active
 * state, builds a default KlAdConfiguration once, and initialises AdRequestManager. The getters
 * for channel and user id fall back to "0" when unset.
 */
package com.pelvolio.ad.sdk.core.personal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelvolio.ad.engine.api.entity.AdActive;
import com.pelvolio.ad.engine.api.entity.Channel;
import com.pelvolio.ad.engine.api.entity.Device;
import com.pelvolio.ad.sdk.core.adnewrequest.AdRequestManager;
import com.pelvolio.ad.sdk.core.adnewrequest.option.AudioOption;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestHelper;
import com.pelvolio.ad.sdk.core.log.AdActiveLogService;
import com.pelvolio.ad.sdk.core.statistics.StatisticsManager;
import com.pelvolio.ad.sdk.core.util.DeviceUtil;
import com.pelvolio.ad.sdk.core.util.L;
import com.pelvolio.ad.sdk.core.util.StringUtil;

/**
 * 广告初始化sdk入口
 */

public class KlAdSdkLoader {
    public static final String TAG = KlAdSdkLoader.class.getSimpleName();
    private static KlAdSdkLoader instance;
    private static final String WARNING_RE_INIT_CONFIG = "KlAdSdkLoader must be initInitialize  AppId";
    private Context mContext;
    private String mVersion;
    private String mUserId;
    private String mChannel;
    private String mAppId;

    /**
     * 设备类型
     *
     * @see Device.DeviceType
     */
    private Device.DeviceType deviceType = Device.DeviceType.NOT_EXIST;

    /**
     * 是否已激活
     */
    private boolean isActive;
    /**
     * App包名
     */
    private String mAppPackageName;
    /**
     * 对外的广告配置类
     */
    public KlAdConfiguration klAdConfiguration;
    private AdActiveLogService adActiveLogService;

    private String mModels;//设备型号

    /**
     * An unset or empty model is reported as an empty string, never null.
     */
    public String getModels() {
        if (StringUtil.isEmpty(mModels)) {
            return "";
        }
        return mModels;
    }

    public void setModels(String models) {
        mModels = models;
    }

    /**
     * A channel set here before init takes priority, because initAppId reads the manifest channel
     * only when this one is empty.
     */
    public void setChannelId(String channelId) {
        mChannel = channelId;
    }

    public boolean isActive() {
        return isActive;
    }


    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * 设置appId
     *
     * @param appId
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }

    public Device.DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * 设置设备类型
     *
     * @param deviceType
     */
    public void setDeviceType(Device.DeviceType deviceType) {
        // Null is ignored, so the type keeps its previous value, which is NOT_EXIST until a
        // non-null type is given.
        if (deviceType != null) {
            this.deviceType = deviceType;
        }
    }

    /**
     * 设置当前用户id
     *
     * @param userId
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    private KlAdSdkLoader() {
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    public Context getContext() {
        return mContext;
    }

    public static KlAdSdkLoader getInstance() {
        if (instance == null) {
            synchronized (KlAdSdkLoader.class) {
                if (instance == null) {
                    instance = new KlAdSdkLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context, Device.DeviceType deviceType) {
        // Passes an empty model string, which getModels reports as empty.
        init(context, deviceType, "");
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param models  设备型号
     */

    public void init(Context context, Device.DeviceType deviceType, String models) {
        // initInner runs first and throws on a null context. Device type and model are set after
        // it.
        initInner(context);
        setDeviceType(deviceType);
        setModels(models);
    }

    /**
     * 处理初始化数据
     *
     * @param context 上下文
     */
    private void initInner(Context context) {
        if (context == null) {
            throw new NullPointerException("请传入上下文");
        }
        // An Activity is replaced by its application context so the long-lived singleton does not
        // hold on to it. Any other context is kept as passed.
        mContext = context instanceof Activity ? context.getApplicationContext() : context;
        // Called for its side effect of creating the player manager for the stored context.
        PlayerManager.getInstance(mContext);
        // Reads mContext, so it must come after the assignment above.
        initAppId();
        mAppPackageName = mContext.getPackageName();
        //版本号
        mVersion = DeviceUtil.getVersionName(mContext);
        //初始化统计数据
        boolean isAcitve = StatisticsManager.getInstance().isActive();
        // The active flag copies StatisticsManager's state at the time init runs.
        if (isAcitve) {
            setActive(true);
        } else {
            setActive(false);
        }
        // 初始化数据
        StatisticsManager.getInstance();
        // Built only on the first init. Later init calls keep the existing configuration.
        if (klAdConfiguration == null) {
            //初始化对外参数配置对象
            KlAdConfiguration.Builder builder = new KlAdConfiguration.Builder(context);
            AudioOption audioOption = new AudioOption();
            builder.setAdAudioOption(audioOption);
            ImageOption imageOption = new ImageOption();
            builder.setAdImageOption(imageOption);
            //得到最终的配置参数
            klAdConfiguration = builder.build();
        }
        AdRequestManager.getInstance().init();
    }

    /**
     * 激活上报
     */
    public void reportActive() {
        // The log service is created on the first report and reused afterwards.
        if (adActiveLogService == null) {
            adActiveLogService = new AdActiveLogService();
        }
        adActiveLogService.reportActive();
    }

    public AdActive getAdActive() {
        AdActive adActiveLog = new AdActive();
        adActiveLog.setAppid(mAppId);
        adActiveLog.setUdid(DeviceUtil.getUdid(mContext));
        adActiveLog.setUid(getUserId());
        adActiveLog.setChannel(new Channel(getChannel()));
        adActiveLog.setOsType(Device.OsType.ANDROID);
        // The report's device type field gets the phone model from Build, not the configured
        // deviceType.
        adActiveLog.setDeviceType(Build.MODEL);
        adActiveLog.setDeviceVersion(getOsVersion());
        adActiveLog.setDeviceManufacturer(Build.MANUFACTURER);
        adActiveLog.setResolution(DeviceUtil.getScreenResolution(mContext));
        adActiveLog.setSdkVersion("1.1.5");
        adActiveLog.setIp(DeviceUtil.getHostIP());
        return adActiveLog;
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public String getAppVersion() {
        return mVersion;
    }

    /**
     * 判断appid是否存在
     *
     * @return
     */
    public boolean isInitAppId() {
        // True once initAppId found a non-empty kl_ad_app_id value or setAppId supplied one. The
        // ad entry points check this before doing any work.
        return !StringUtil.isEmpty(mAppId);
    }

    /**
     * 初始appid
     */
    private void initAppId() {
        ApplicationInfo appInfo = null;
        try {
            // Any failure reading the package info is printed and leaves appInfo null, which falls
            // through to the warning below.
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (appInfo != null && appInfo.metaData != null) {
            Object appId = appInfo.metaData.get("kl_ad_app_id");
            // Manifest meta-data values can be parsed as numbers, so the value is converted with
            // String.valueOf. A missing key gives null.
            mAppId = appId != null ? String.valueOf(appId) : null;
            if (StringUtil.isEmpty(mChannel)) {
                // String.valueOf on a missing key yields the text "null", which getChannel treats
                // like an empty channel and turns into "0".
                mChannel = String.valueOf(appInfo.metaData.get("kl_ad_channel"));
            }
        } else {
            L.w(WARNING_RE_INIT_CONFIG);
        }
    }

    /**
     * 结束广告相关操作
     */
    public void destroy() {
        // Does nothing before init, because mContext is only set there.
        if (mContext != null) {
            PlayerManager.getInstance(mContext).destroy();
            AdRequestHelper.getInstance().clearAllRequest();
        }
    }

    /**
     * 获取APP 的Id
     *
     * @return
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * 获取包名
     *
     * @return
     */
    public String getAppPackageName() {
        return mAppPackageName;
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    public String getChannel() {
        // Example: an unset channel and the text "null" from a missing manifest key both give "0".
        if (StringUtil.isEmpty(mChannel) || StringUtil.equals("null", mChannel)) {
            return "0";
        }
        return mChannel;
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getUserId() {
        // Unlike getChannel, this writes "0" back into mUserId, so the fallback stays until
        // setUserId is called again.
        if (StringUtil.isEmpty(mUserId) || StringUtil.equals("null", mUserId)) {
            mUserId = "0";
        }
        return mUserId;
    }

}
