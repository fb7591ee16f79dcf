/*
 * Holds one creative from an engine answer as a serializable bean: its ids, its type, the image or
 * audio it uses, the link it opens on click, and the URLs for recording impressions and clicks.
 * AdResponse keeps a list of these.
 */
package com.pelvolio.ad.engine.api.entity;

import java.io.Serializable;

/**
 * 广告素材: one creative (adType 1 image, 2 audio) with its links and tracking URLs.
 */
public class AdCreative implements Serializable {

    /**
     * All ids are boxed Long, so an id the answer leaves out stays null rather than 0; unboxing
     * such a value throws NullPointerException.
     */
    private Long mediaId;
    private Long campainId;
    private Long adgroupId;
    private Long creativeId;
    private Long customerId;
    /**
     * Decides which of imageUrl and audioUrl a caller should use; as a boxed Short it can be null,
     * so compare it with equals or check for null before unboxing.
     */
    private Short adType;
    /**
     * Boxed Integer; stays null when the answer gives no value.
     */
    private Integer jumpSeconds;
    private String imageUrl;
    private String audioUrl;
    private String clickUrl;
    /**
     * pvMonitorUrl and clickMonitorUrl are kept apart, so an impression and a click are each
     * reported to a URL of their own.
     */
    private String pvMonitorUrl;
    private String clickMonitorUrl;

    public Long getMediaId() {
        return mediaId;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    public Long getCampainId() {
        return campainId;
    }

    public void setCampainId(Long campainId) {
        this.campainId = campainId;
    }

    public Long getAdgroupId() {
        return adgroupId;
    }

    public void setAdgroupId(Long adgroupId) {
        this.adgroupId = adgroupId;
    }

    public Long getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(Long creativeId) {
        this.creativeId = creativeId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Short getAdType() {
        return adType;
    }

    public void setAdType(Short adType) {
        this.adType = adType;
    }

    public Integer getJumpSeconds() {
        return jumpSeconds;
    }

    public void setJumpSeconds(Integer jumpSeconds) {
        this.jumpSeconds = jumpSeconds;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPvMonitorUrl() {
        return pvMonitorUrl;
    }

    public void setPvMonitorUrl(String pvMonitorUrl) {
        this.pvMonitorUrl = pvMonitorUrl;
    }

    public String getClickMonitorUrl() {
        return clickMonitorUrl;
    }

    public void setClickMonitorUrl(String clickMonitorUrl) {
        this.clickMonitorUrl = clickMonitorUrl;
    }
}
