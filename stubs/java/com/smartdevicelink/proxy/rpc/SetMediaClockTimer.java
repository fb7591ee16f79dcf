// Stand-in for SmartDeviceLink (sdl_android 4.x) SetMediaClockTimer, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.enums.*;

import java.util.List;
import java.util.Vector;

/**
 * Holds the start time, end time and update mode in plain fields only; nothing here serializes or
 * sends the request.
 */
public class SetMediaClockTimer extends RPCRequest {
    private StartTime startTime;
    private StartTime endTime;
    private UpdateMode updateMode;

    public StartTime getStartTime() {
        return startTime;
    }

    public void setStartTime(StartTime startTime) {
        this.startTime = startTime;
    }

    public StartTime getEndTime() {
        return endTime;
    }

    public void setEndTime(StartTime endTime) {
        this.endTime = endTime;
    }

    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }
}
