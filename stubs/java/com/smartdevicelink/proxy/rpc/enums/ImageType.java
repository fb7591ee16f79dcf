// Stand-in for SmartDeviceLink (sdl_android 4.x) enum ImageType, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum ImageType {
    STATIC, DYNAMIC
}
