// Stand-in for SmartDeviceLink (sdl_android 4.x) enum SystemContext, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc.enums;

public enum SystemContext {
    SYSCTXT_MAIN, SYSCTXT_VRSESSION, SYSCTXT_MENU, SYSCTXT_HMI_OBSCURED, SYSCTXT_ALERT
}
