/*
 * Wraps the numeric id of the ad zone a request asks for; with the no-argument constructor the id
 * is 0 until setAdZoneId is called.
 */
package com.pelvolio.ad.engine.api.entity;

import java.io.Serializable;

/**
 * 广告位.
 */
public class AdZone implements Serializable {

    private long adZoneId;

    public AdZone() {
    }

    public AdZone(long adZoneId) {
        this.adZoneId = adZoneId;
    }

    public long getAdZoneId() {
        return adZoneId;
    }

    public void setAdZoneId(long adZoneId) {
        this.adZoneId = adZoneId;
    }
}
