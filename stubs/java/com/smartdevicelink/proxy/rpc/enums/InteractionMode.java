// Stand-in for SmartDeviceLink (sdl_android 4.x) enum InteractionMode, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum InteractionMode {
    MANUAL_ONLY, VR_ONLY, BOTH
}
