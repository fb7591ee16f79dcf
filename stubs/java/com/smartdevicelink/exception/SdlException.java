// Stand-in for SmartDeviceLink (sdl_android 4.x) SdlException, not served: the car head unit is not here.
package com.smartdevicelink.exception;

public class SdlException extends Exception {
    private final SdlExceptionCause cause;

    public SdlException(String message, SdlExceptionCause cause) {
        super(message);
        this.cause = cause;
    }

    public SdlExceptionCause getSdlExceptionCause() {
        return cause;
    }
}
