// Stand-in for SmartDeviceLink (sdl_android 4.x) OnHMIStatus, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.enums.*;

import java.util.List;
import java.util.Vector;

/**
 * A plain class here, where the real one extends RPCNotification.
 */
public class OnHMIStatus {
    private HMILevel hmiLevel;
    private SystemContext systemContext;
    private AudioStreamingState audioStreamingState;
    private Boolean firstRun;

    public HMILevel getHmiLevel() {
        return hmiLevel;
    }

    public void setHmiLevel(HMILevel hmiLevel) {
        this.hmiLevel = hmiLevel;
    }

    public SystemContext getSystemContext() {
        return systemContext;
    }

    public void setSystemContext(SystemContext systemContext) {
        this.systemContext = systemContext;
    }

    public AudioStreamingState getAudioStreamingState() {
        return audioStreamingState;
    }

    public void setAudioStreamingState(AudioStreamingState audioStreamingState) {
        this.audioStreamingState = audioStreamingState;
    }

    public Boolean getFirstRun() {
        return firstRun;
    }

    public void setFirstRun(Boolean firstRun) {
        this.firstRun = firstRun;
    }
}
