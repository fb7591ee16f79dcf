package com.pelvolio.ad.engine.api.entity;

import java.io.Serializable;

/**
 * Describes a device for the ad engine. Getters never return null: strings fall back to "" and
 * enums to NOT_EXIST.
 */
public class Device implements Serializable {

    /**
     * Shared empty instance; every getter on it returns the fallback value. Changing it through
     * setters changes it for every holder of NULL.
     */
    static final Device NULL = new Device();

    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备类型
     *
     * @see DeviceType
     */
    private DeviceType deviceType;
    /**
     * 系统类型
     *
     * @see OsType
     */
    private OsType osType;
    /**
     * 系统版本
     */
    private String osVersion;

    /**
     * App版本
     */
    private String appVersion;

    /**
     * Sdk版本
     */
    private String sdkVersion;
    /**
     * APP唯一标识id
     */
    private String appId;

    /**
     * 应用主包名
     */
    private String appMainPackageName;

    /**
     * 型号
     */
    private String models;

    public Device() {
    }

    public Device(String deviceId, DeviceType deviceType,
            OsType osType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.osType = osType;
    }

    /**
     * Only the id is known here, so both types are set to NOT_EXIST explicitly instead of being
     * left null.
     */
    public Device(String deviceId) {
        this.deviceId = deviceId;
        this.deviceType = DeviceType.NOT_EXIST;
        this.osType = OsType.NOT_EXIST;
    }


    /**
     * 获取APP主包名, 为空时返回空字符串.
     */
    public String getAppMainPackageName() {
        return appMainPackageName == null ? "" : appMainPackageName;
    }

    /**
     * 设置APP主包名
     */
    public void setAppMainPackageName(String appMainPackageName) {
        this.appMainPackageName = appMainPackageName;
    }

    /**
     * 获取APP唯一标识id, 为空时返回空字符串.
     */
    public String getAppId() {
        return appId == null ? "" : appId;
    }

    /**
     * 设置APP唯一标识id.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 获取设备唯一id, 为空时返回空字符串.
     */
    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    /**
     * 获取设备类型, 为空时返回NOT_EXIST.
     *
     * @see DeviceType
     */
    public DeviceType getDeviceType() {
        // Covers null passed to the setter as well as the field left unset by the no-arg
        // constructor.
        return deviceType == null ? DeviceType.NOT_EXIST : deviceType;
    }

    /**
     * 获取系统类型, 为空时返回NOT_EXIST.
     *
     * @see OsType
     */
    public OsType getOsType() {
        return osType == null ? OsType.NOT_EXIST : osType;
    }

    /**
     * 获取系统版本, 为空时返回空字符串.
     */
    public String getOsVersion() {
        return osVersion == null ? "" : osVersion;
    }

    /**
     * 设置系统版本.
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * 获取APP版本, 为空时返回空字符串.
     */
    public String getAppVersion() {
        return appVersion == null ? "" : appVersion;
    }

    /**
     * 设置APP版本.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 获取Sdk接口版本, 为空时返回空字符串.
     */
    public String getSdkVersion() {
        return sdkVersion == null ? "" : sdkVersion;
    }

    /**
     * 获取型号, 为空时返回空字符串.
     */
    public String getModels() {
        return models == null ? "" : models;
    }

    /**
     * 设置型号.
     */
    public void setModels(String models) {
        this.models = models;
    }

    /**
     * 设置Sdk接口版本.
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * 设置设备类型.
     *
     * @see DeviceType
     */
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置系统类型.
     *
     * @see OsType
     */
    public void setOsType(OsType osType) {
        this.osType = osType;
    }

    /**
     * 设置设备唯一id.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null instead of the getter fallbacks.
        // models is not included.
        return "Device{"
                + "deviceId='" + deviceId + '\''
                + ", deviceType=" + deviceType
                + ", osType=" + osType
                + ", osVersion='" + osVersion + '\''
                + ", appVersion='" + appVersion + '\''
                + ", sdkVersion='" + sdkVersion + '\''
                + ", appId='" + appId + '\''
                + ", appMainPackageName='" + appMainPackageName + '\''
                + '}';
    }


    /**
     * 设备类型.
     */
    public enum DeviceType {
        /**
         * Not exist device type.
         */
        NOT_EXIST(0),
        /**
         * App device type.
         */
        APP(1),
        /**
         * Auto driving mirror device type.
         */
        AUTO_DRIVING_MIRROR(2),
        /**
         * Auto center console device type.
         */
        AUTO_CENTER_CONSOLE(3);

        /**
         * Numeric code for this type. nameOf matches on this value, not on the ordinal.
         */
        private int deviceType;

        /**
         * Instantiates a new Device type.
         *
         * @param deviceType the device type
         */
        DeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        /**
         * Gets device type.
         *
         * @return the device type
         */
        public int getDeviceType() {
            return deviceType;
        }

        /**
         * Looks up the device type by its value.
         *
         * @param deviceType the device type
         * @return the device type, or null if none matches
         */
        public static DeviceType nameOf(int deviceType) {
            // Linear scan over the four values. An unknown code such as 7 returns null, not
            // NOT_EXIST, so callers must check for null.
            for (DeviceType type : DeviceType.values()) {
                if (type.getDeviceType() == deviceType) {
                    return type;
                }
            }
            return null;
        }


        @Override
        public String toString() {
            // Shows only the numeric code, e.g. DeviceType{deviceType=2} for AUTO_DRIVING_MIRROR,
            // not the constant name.
            return "DeviceType{"
                    + "deviceType=" + deviceType
                    + '}';
        }
    }

    /**
     * 系统类型.
     */
    public enum OsType {
        /**
         * Not exist os type.
         */
        NOT_EXIST(0),
        /**
         * Android os type.
         */
        ANDROID(1),
        /**
         * Ios os type.
         */
        IOS(2);

        /**
         * Numeric code matched by nameOf. It equals the ordinal here, but only this field is
         * compared.
         */
        private int osType;

        /**
         * Instantiates a new Os type.
         *
         * @param osType the os type
         */
        OsType(int osType) {
            this.osType = osType;
        }

        /**
         * Gets os type.
         *
         * @return the os type
         */
        public int getOsType() {
            return osType;
        }

        /**
         * Looks up the os type by its value.
         *
         * @param osType the os type
         * @return the os type, or null if none matches
         */
        public static OsType nameOf(int osType) {
            // Unknown codes return null rather than NOT_EXIST, unlike Device.getOsType.
            for (OsType type : OsType.values()) {
                if (type.getOsType() == osType) {
                    return type;
                }
            }
            return null;
        }


        @Override
        public String toString() {
            // Likewise prints OsType{osType=1} for ANDROID; name() still gives the constant name.
            return "OsType{"
                    + "osType=" + osType
                    + '}';
        }
    }
}
