// Stand-in for SmartDeviceLink (sdl_android 4.x) enum Result, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum Result {
    SUCCESS, INVALID_DATA, UNSUPPORTED_REQUEST, OUT_OF_MEMORY, TOO_MANY_PENDING_REQUESTS, INVALID_ID, DUPLICATE_NAME, REJECTED, ABORTED, IGNORED, TIMED_OUT, CHAR_LIMIT_EXCEEDED, GENERIC_ERROR
}
