/*
 * Carries the data of an activation report as a serializable bean of eleven fields, each with a
 * plain getter and setter. It is the only argument AdEngineLogService.activelog takes.
 */
package com.pelvolio.ad.engine.api.entity;

import java.io.Serializable;

/**
 * 激活数据: what the activation report tells of the app and the device.
 */
public class AdActive implements Serializable {

    /**
     * Being Serializable, every field type must be serializable too; the strings, Channel and the
     * enum all are.
     */
    private String appid;
    private String udid;
    private String uid;
    /**
     * A Channel object, not a bare string, of the same type an AdRequest carries.
     */
    private Channel channel;
    /**
     * Reuses the operating-system enum nested in Device rather than a string of its own.
     */
    private Device.OsType osType;
    private String deviceType;
    private String deviceVersion;
    private String deviceManufacturer;
    /**
     * Kept as free text; this class enforces no format.
     */
    private String resolution;
    private String sdkVersion;
    private String ip;

    /**
     * Setters store whatever they are given, null included; nothing here checks or normalises the
     * values.
     */
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Device.OsType getOsType() {
        return osType;
    }

    public void setOsType(Device.OsType osType) {
        this.osType = osType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
