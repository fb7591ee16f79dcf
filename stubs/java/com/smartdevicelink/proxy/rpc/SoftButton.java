// Stand-in for SmartDeviceLink (sdl_android 4.x) SoftButton, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.enums.*;

import java.util.List;
import java.util.Vector;

/**
 * Holds no image, highlight flag or system action, unlike the real SoftButton.
 */
public class SoftButton {
    private String text;
    private Integer softButtonID;
    private SoftButtonType type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getSoftButtonID() {
        return softButtonID;
    }

    public void setSoftButtonID(Integer softButtonID) {
        this.softButtonID = softButtonID;
    }

    public SoftButtonType getType() {
        return type;
    }

    public void setType(SoftButtonType type) {
        this.type = type;
    }
}
