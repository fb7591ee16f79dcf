// Stand-in for SmartDeviceLink (sdl_android 4.x) enum SdlDisconnectedReason, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum SdlDisconnectedReason {
    USER_EXIT, IGNITION_OFF, BLUETOOTH_OFF, USB_DISCONNECTED, TRANSPORT_ERROR, SDL_REGISTRATION_ERROR, APP_INTERFACE_UNREG, GENERIC_ERROR, DEFAULT
}
