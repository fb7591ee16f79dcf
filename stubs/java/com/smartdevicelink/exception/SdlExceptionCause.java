// Stand-in for SmartDeviceLink (sdl_android 4.x) enum SdlExceptionCause, not served: the car head unit is not here.
package com.smartdevicelink.exception;

public enum SdlExceptionCause {
    SDL_PROXY_CYCLED, SDL_PROXY_DISPOSED, SDL_CONNECTION_FAILED, INVALID_ARGUMENT, BLUETOOTH_DISABLED, SDL_UNAVAILABLE
}
