// Stand-in for SmartDeviceLink (sdl_android 4.x) enum SoftButtonType, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum SoftButtonType {
    SBT_TEXT, SBT_IMAGE, SBT_BOTH
}
