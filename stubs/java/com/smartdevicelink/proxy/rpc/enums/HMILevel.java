// Stand-in for SmartDeviceLink (sdl_android 4.x) enum HMILevel, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum HMILevel {
    HMI_FULL, HMI_LIMITED, HMI_BACKGROUND, HMI_NONE
}
