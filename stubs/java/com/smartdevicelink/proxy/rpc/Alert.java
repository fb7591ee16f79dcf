// Stand-in for SmartDeviceLink (sdl_android 4.x) Alert, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.enums.*;

import java.util.List;
import java.util.Vector;

/**
 * Holds only two text lines, a duration and soft buttons, where the real Alert also carries TTS
 * chunks and a play-tone flag.
 */
public class Alert extends RPCRequest {
    private String alertText1;
    private String alertText2;
    private Integer duration;
    private Vector<SoftButton> softButtons;

    public String getAlertText1() {
        return alertText1;
    }

    public void setAlertText1(String alertText1) {
        this.alertText1 = alertText1;
    }

    public String getAlertText2() {
        return alertText2;
    }

    public void setAlertText2(String alertText2) {
        this.alertText2 = alertText2;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Vector<SoftButton> getSoftButtons() {
        return softButtons;
    }

    public void setSoftButtons(Vector<SoftButton> softButtons) {
        this.softButtons = softButtons;
    }
}
