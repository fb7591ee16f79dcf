// Stand-in for SmartDeviceLink (sdl_android 4.x) enum FileType, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum FileType {
    GRAPHIC_BMP, GRAPHIC_JPEG, GRAPHIC_PNG, AUDIO_WAVE, AUDIO_MP3, AUDIO_AAC, BINARY, JSON
}
