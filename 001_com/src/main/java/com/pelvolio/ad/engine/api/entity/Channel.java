/*
 * Wraps a channel id string for requests and activation reports; with the empty constructor the id
 * is null until setChannelId is called.
 */
package com.pelvolio.ad.engine.api.entity;

import java.io.Serializable;

/**
 * 渠道.
 */
public class Channel implements Serializable {

    private String channelId;

    public Channel() {
    }

    public Channel(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
