// Stand-in for SmartDeviceLink (sdl_android 4.x) enum ButtonName, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum ButtonName {
    OK, SEEKLEFT, SEEKRIGHT, TUNEUP, TUNEDOWN, PRESET_0, PRESET_1, PRESET_2, PRESET_3, PRESET_4, PRESET_5, PRESET_6, PRESET_7, PRESET_8, PRESET_9, CUSTOM_BUTTON, SEARCH
}
