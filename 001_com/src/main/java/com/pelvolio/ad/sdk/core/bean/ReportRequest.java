/*
 * Carries the common body of a report call: version, device, user and config map. Unlike AdRequest
 * it has no zone or channel, and only the device can be set here.
 */
package com.pelvolio.ad.sdk.core.bean;

import com.pelvolio.ad.engine.api.entity.Device;
import com.pelvolio.ad.engine.api.entity.User;

import java.io.Serializable;
import java.util.Map;

/**
 * 上报请求.
 */
public class ReportRequest implements Serializable {

    private String version = "1.1.5";
    private Device device;
    private User user;
    private Map<String, String> config;

    public String getVersion() {
        return version;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public User getUser() {
        return user;
    }

    public Map<String, String> getConfig() {
        return config;
    }
}
