/*
 * Builds one AdRequest per ad zone id, caches it, and sends it over the network. requestAdData
 * checks the callback, the app id and the place id. It then gets a request from getAdRequest,
 * which either reuses the cached request for that zone and replaces only its user, or creates a
 * new one filled with device details from KlAdSdkLoader. RequestNetUtil then performs the request
 * with the caller's callback and tag. The cache is a ConcurrentHashMap owned by the single
 * instance.
 */
package com.pelvolio.ad.sdk.core.personal;

import android.content.Context;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdZone;
import com.pelvolio.ad.engine.api.entity.Device;
import com.pelvolio.ad.engine.api.entity.User;
import com.pelvolio.ad.sdk.core.bean.AbsAdImageBean;
import com.pelvolio.ad.sdk.core.listener.AdCallback;
import com.pelvolio.ad.sdk.core.util.DeviceUtil;
import com.pelvolio.ad.sdk.core.util.RequestNetUtil;
import com.pelvolio.ad.sdk.core.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对外提供的管理类
 */

public class AdImageDao {

    private static AdImageDao instance;
    /**
     * Keyed by ad zone id. Entries are never removed here, so device data captured on a zone's
     * first request is reused for every later one.
     */
    private Map<Long, AdRequest> sAdRequestMap;

    private AdImageDao() {
        sAdRequestMap = new ConcurrentHashMap<>();
    }

    public static AdImageDao getInstance() {
        if (instance == null) {
            synchronized (AdImageDao.class) {
                if (instance == null) {
                    instance = new AdImageDao();
                }
            }
        }
        return instance;
    }

    /**
     * 获取AdRequest对象
     *
     * @param adZoneId
     * @return
     */
    private AdRequest getAdRequest(Long adZoneId, String uid) {
        AdRequest adRequest;
        // Cached case: only the user is refreshed, while device and zone keep their first values.
        // In both branches, a uid that StringUtil reports as empty is replaced by "0".
        if (sAdRequestMap.containsKey(adZoneId)) {
            if (StringUtil.isEmpty(uid)) {
                uid = "0";
            }
            adRequest = sAdRequestMap.get(adZoneId);
            if (adRequest != null) {
                adRequest.setUser(new User(uid));
            }
        } else {
            adRequest = new AdRequest();
            if (StringUtil.isEmpty(uid)) {
                uid = "0";
            }
            adRequest.setUser(new User(uid));
            Device device = getDevice(adRequest);
            adRequest.setDevice(device);
            AdZone adZone = new AdZone(adZoneId);
            adRequest.setAdZone(adZone);
            // Stored so the next request for this zone takes the cached branch.
            sAdRequestMap.put(adZoneId, adRequest);
        }
        return adRequest;
    }


    /**
     * Reads the context, app id and OS version from KlAdSdkLoader, so its init must have run
     * first. The device is also set on adRequest here, and the caller sets it again with the
     * returned value.
     */
    private Device getDevice(AdRequest adRequest) {
        Device device = new Device();
        KlAdSdkLoader instance = KlAdSdkLoader.getInstance();
        device.setDeviceId(DeviceUtil.getUdid(instance.getContext()));
        device.setDeviceType(Device.DeviceType.APP);
        device.setOsType(Device.OsType.ANDROID);
        device.setAppId(instance.getAppId());
        device.setOsVersion(instance.getOsVersion());
        String appVersion = DeviceUtil.getVersion(KlAdSdkLoader.getInstance().getContext());
        device.setAppVersion(appVersion);
        device.setSdkVersion(adRequest.getVersion());
        adRequest.setDevice(device);
        return device;
    }


    /**
     * 获取后台广告数据
     */
    public void requestAdData(AbsAdImageBean absAdImageBean, AdCallback adCallback, String tag) {
        if (adCallback == null) {
            // 没有回调时无法通知错误，直接返回
            return;
        }
        KlAdSdkLoader klSdkVehicle = KlAdSdkLoader.getInstance();
        if (!klSdkVehicle.isInitAppId()) {
            // Error code 6 is reported when no app id is set. Code 5 is reported when the place id
            // is -1 or no request could be built.
            adCallback.onError(6);
            return;
        }
        if (absAdImageBean.getAdPlaceId() == -1) {
            adCallback.onError(5);
            return;
        }
        String uid = absAdImageBean.getUid();
        long adPlaceId = absAdImageBean.getAdPlaceId();
        AdRequest adRequest = getAdRequest(adPlaceId, uid);
        if (adRequest == null) {
            adCallback.onError(5);
        } else {
            Context context = klSdkVehicle.getContext();
            RequestNetUtil.getInstance().requestAd(context, adRequest, adCallback, tag);
        }
    }
}
