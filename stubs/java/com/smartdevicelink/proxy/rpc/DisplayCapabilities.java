// Stand-in for SmartDeviceLink (sdl_android 4.x) DisplayCapabilities, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.enums.*;

import java.util.List;
import java.util.Vector;

public class DisplayCapabilities {
    private Boolean graphicSupported;

    public Boolean getGraphicSupported() {
        return graphicSupported;
    }

    public void setGraphicSupported(Boolean graphicSupported) {
        this.graphicSupported = graphicSupported;
    }
}
