// Stand-in for SmartDeviceLink (sdl_android 4.x) RPCResponse, not served: the car head unit is not here.
package com.smartdevicelink.proxy;

import com.smartdevicelink.proxy.rpc.enums.Result;

public class RPCResponse {
    private Integer correlationID;
    private Boolean success;
    private Result resultCode;

    public Integer getCorrelationID() {
        return correlationID;
    }

    public void setCorrelationID(Integer correlationID) {
        this.correlationID = correlationID;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Result getResultCode() {
        return resultCode;
    }

    public void setResultCode(Result resultCode) {
        this.resultCode = resultCode;
    }
}
