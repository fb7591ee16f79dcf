/*
 * Builds the body of one ad request: the zone asked for, plus the device, user, channel and a free
 * key/value config. Every part is nullable and is filled only through its setter.
 */
package com.pelvolio.ad.engine.api.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 广告请求: the zone asked for, with device, user, channel and extra config ("c_" parameters).
 */
public class AdRequest implements Serializable {

    /**
     * Every new request carries this default unless setVersion replaces it; ReportRequest starts
     * with the same string.
     */
    private String version = "1.1.5";
    private AdZone adZone;
    private Device device;
    private User user;
    private Channel channel;
    /**
     * The setter stores the caller's map itself, so later changes the caller makes to it show
     * through here.
     */
    private Map<String, String> config;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public AdZone getAdZone() {
        return adZone;
    }

    public void setAdZone(AdZone adZone) {
        this.adZone = adZone;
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

    public void setUser(User user) {
        this.user = user;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }
}
