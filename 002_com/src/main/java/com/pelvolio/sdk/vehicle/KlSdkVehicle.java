/*
 * Process-wide singleton that holds SDK settings: the app key, id and channel from manifest
 * meta-data, location strings, a package name and a proxy listener. initKlSdkVehicle must run
 * first; it stores the context, reads the keys, starts the player and statistics singletons,
 * registers a network listener and requests an open id. The open id is requested whenever it is
 * missing, either at init or on a later network status change.
 */
package com.pelvolio.sdk.vehicle;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pelvolio.sdk.core.dao.InitDao;
import com.pelvolio.sdk.core.dao.InitManager;
import com.pelvolio.sdk.core.mediaplayer.PlayerManager;
import com.pelvolio.sdk.core.statistics.StatisticsManager;
import com.pelvolio.ad.sdk.core.util.NetworkMonitor;

public class KlSdkVehicle {
    private Context mContext;
    private String mAppKey; // 该App在考拉注册的appkey
    private String mAppId; // 该App在考拉注册的appid
    private String lon;
    private String lat;
    private String mPackageName;
    private String mChannel;
    /**
     * Public and read directly by other code; it is null until setProxyListener is called and
     * again after removeProxyListener.
     */
    public IProxyListener mIProxyListener;
    /**
     * Retries the open id request only while no id exists and the new status is 1 or 2; it passes
     * a null callback, so no caller is told the outcome.
     */
    NetworkMonitor.OnNetworkStatusChangedListener mOnNetworkStatusChangedListener =
            new NetworkMonitor.OnNetworkStatusChangedListener() {
                @Override
                public void onStatusChanged(int newStatus, int oldStatus) {
                    if (TextUtils.isEmpty(InitManager.getInstance().getOpenId())) {
                        if (newStatus == 2
                                || newStatus == 1) {
                            initOpenId(null);
                        }
                    }
                }
            };

    private KlSdkVehicle() {
    }

    public static KlSdkVehicle getInstance() {
        return KL_SDK_VEHICLE_CLASS.KL_SDK_VEHICLE_INSTANCE;
    }

    public void initKlSdkVehicle(Context context, GeneralCallback<Boolean> callback) {
        // An Activity is replaced by its application context so the long-lived singleton does not
        // keep the activity alive.
        if (context instanceof Activity) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
        // Needs mContext, so it has to run after the assignment above.
        initAppKeyAndId();

        PlayerManager.getInstance(mContext);

        StatisticsManager.getInstance();

        NetworkMonitor.getInstance(mContext).registerNetworkStatusChangeListener(mOnNetworkStatusChangedListener);

        initOpenId(callback);
    }

    private void initAppKeyAndId() {
        // Meta-data is read only when the id or the key is empty, so values given earlier through
        // setAppIdAndKey are kept; the channel is read only on this path too.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            ApplicationInfo appInfo = null;
            try {
                PackageManager packageManager = mContext.getPackageManager();
                appInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (appInfo != null && appInfo.metaData != null) {
                // String.valueOf turns a missing entry into the text "null", which is non-empty,
                // so a missing key is not looked up again on later calls.
                mAppKey = String.valueOf(appInfo.metaData.get("kl_vehicle_app_key"));
                mAppId = String.valueOf(appInfo.metaData.get("kl_vehicle_app_id"));
                mChannel = String.valueOf(appInfo.metaData.get("kl_vehicle_app_channel"));
            }
        }
    }

    public void initOpenId(GeneralCallback<Boolean> callback) {

        String openId = InitManager.getInstance().getOpenId();
        // With no open id, the request and the callback go to a new InitDao tagged with this
        // class's name; with an id already present, a non-null callback gets true at once.
        if (openId == null || openId.length() == 0) {
            InitDao initDao = new InitDao(KlSdkVehicle.class.getCanonicalName(), callback);
            initDao.getOpenId();
        } else if (callback != null) {
            callback.onResult(true);
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }


    /**
     * 设置appKey和appId
     *
     * @param appId  要设置的appId
     * @param appKey 要设置的appKey
     */
    public void setAppIdAndKey(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    public Context getContext() {
        return mContext;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setProxyListener(IProxyListener proxyListener) {
        mIProxyListener = proxyListener;
    }

    public void removeProxyListener() {
        mIProxyListener = null;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Holder class: the instance is created when this class is first initialized, which happens on
     * the first getInstance call, and class initialization runs only once.
     */
    static class KL_SDK_VEHICLE_CLASS {
        private static KlSdkVehicle KL_SDK_VEHICLE_INSTANCE = new KlSdkVehicle();

        private KL_SDK_VEHICLE_CLASS() {
        }
    }
}
