// Stand-in for SmartDeviceLink (sdl_android 4.x) VrHelpItem, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.enums.*;

import java.util.List;
import java.util.Vector;

public class VrHelpItem {
    private String text;
    private Integer position;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
