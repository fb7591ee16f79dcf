/*
 * Builds AdRequest objects for image and audio ad zones, and offers helpers for the app version
 * code and disk cache keys. Both builders follow the same path: channel and user id from the
 * shared KlAdSdkLoader, device details from getDevice, then the zone id. Only the image builder
 * adds a size config. Each call reads whatever the loader holds at that moment, so the loader's
 * values decide what is sent.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdZone;
import com.pelvolio.ad.engine.api.entity.Channel;
import com.pelvolio.ad.engine.api.entity.Device;
import com.pelvolio.ad.engine.api.entity.User;
import com.pelvolio.ad.sdk.core.adnewrequest.option.AudioOption;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.ad.sdk.core.util.DeviceUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Ad请求相关工具类
 */
public class AdRequestUtil {

    /**
     * 获取用户的Ad请求报文
     * @param adOption ad参数信息
     * @param adZoneId 广告位ID
     * @return 含有用户信息的广告请求报文
     */
    public static AdRequest getImageAdRequest(ImageOption adOption, long adZoneId) {

        // Channel, user id and device fields all come from this one loader instance, read at call
        // time.
        KlAdSdkLoader adSdkLoader = KlAdSdkLoader.getInstance();

        Channel channel = new Channel();
        channel.setChannelId(adSdkLoader.getChannel());

        AdRequest adRequest = new AdRequest();
        adRequest.setChannel(channel);

        User user = new User(adSdkLoader.getUserId());
        adRequest.setUser(user);

        // 设置device信息
        adRequest.setDevice(getDevice(adRequest));

        AdZone adZone = new AdZone(adZoneId);

        adRequest.setAdZone(adZone);

        // 图片广告添加广告大小
        if (adOption.getAdPicWidth() > 0 && adOption.getAdPicHeight() > 0) {
            // The size goes into the config map only when width and height are both positive. For
            // example, 640x0 sends no config at all, and the request's config stays unset.
            HashMap<String, String> config = new HashMap<>();
            config.put("picWidth", String.valueOf(adOption.getAdPicWidth()));
            config.put("picHeight", String.valueOf(adOption.getAdPicHeight()));
            adRequest.setConfig(config);
        }

        return adRequest;
    }

    /**
     * 获取用户的Ad请求报文
     * @param adOption ad参数信息
     * @param adZoneId 广告位ID
     * @return 含有用户信息的广告请求报文
     */
    public static AdRequest getAudioAdRequest(AudioOption adOption, long adZoneId) {

        // Same steps as the image builder, minus the size config.
        KlAdSdkLoader adSdkLoader = KlAdSdkLoader.getInstance();

        Channel channel = new Channel();
        channel.setChannelId(adSdkLoader.getChannel());

        AdRequest adRequest = new AdRequest();
        adRequest.setChannel(channel);

        User user = new User(adSdkLoader.getUserId());
        adRequest.setUser(user);

        // 设置device信息
        adRequest.setDevice(getDevice(adRequest));

        AdZone adZone = new AdZone(adZoneId);

        adRequest.setAdZone(adZone);

        return adRequest;
    }

    /**
     * 获取设备的详细信息
     * @return
     */
    private static Device getDevice(AdRequest adRequest) {
        // Fixes the OS type to Android and the SDK version to a constant string. The UDID comes
        // from DeviceUtil using the loader's context, and the remaining fields are copied from the
        // loader.
        Device device = new Device();

        KlAdSdkLoader adSdkLoader = KlAdSdkLoader.getInstance();

        device.setDeviceId(DeviceUtil.getUdid(adSdkLoader.getContext()));
        device.setDeviceType(adSdkLoader.getDeviceType());
        device.setOsType(Device.OsType.ANDROID);
        device.setAppId(adSdkLoader.getAppId());
        device.setOsVersion(adSdkLoader.getOsVersion());
        String version = adSdkLoader.getAppVersion();
        device.setAppVersion(version);

        device.setSdkVersion("1.1.5");
        device.setModels(adSdkLoader.getModels());

        // The device is attached to the request here and also returned, so the caller's setDevice
        // stores the same object again.
        adRequest.setDevice(device);
        return device;
    }

    /**
     * 获取app版本号
     * @return
     */
    public static int getAppVersion(Context context) {
        // Stays 1 when the package lookup throws NameNotFoundException.
        int versionCode = 1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 根据传入的key获取Md5的结果
     * @param key
     * @return
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // MD5 over key.getBytes(), using the platform default charset, gives 16 bytes, which
            // become a 32-character lowercase hex key. For example, a digest starting 0x0A 0xFF
            // yields "0aff...".
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the key falls back to the decimal String hashCode, which can
            // be negative.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * 根据bytes数组获取相应的String
     * @param bytes
     * @return
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a signed byte to 0-255, so byte -1 gives "ff". Byte 10 gives
            // "a", which the next check pads to "0a", so every byte yields exactly two characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
