// Stand-in for SmartDeviceLink (sdl_android 4.x) RPCRequest, not served: the car head unit is not here.
package com.smartdevicelink.proxy;

public class RPCRequest {
    private Integer correlationID;

    public Integer getCorrelationID() {
        return correlationID;
    }

    public void setCorrelationID(Integer correlationID) {
        this.correlationID = correlationID;
    }
}
