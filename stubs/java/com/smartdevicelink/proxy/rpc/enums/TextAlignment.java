// Stand-in for SmartDeviceLink (sdl_android 4.x) enum TextAlignment, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum TextAlignment {
    LEFT_ALIGNED, RIGHT_ALIGNED, CENTERED
}
