// Stand-in for SmartDeviceLink (sdl_android 4.x) enum Language, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum Language {
    EN_US, ZH_CN, ZH_TW
}
