/*
 * Holds two ad slots for audio, floatAd and overRideAd, both of type AudioAdData; either may be
 * null if it was never set.
 */
package com.pelvolio.dao.model;

public class AudioAds {
    private AudioAdData floatAd;
    private AudioAdData overRideAd;

    public AudioAdData getFloatAd() {
        return floatAd;
    }

    public void setFloatAd(AudioAdData floatAd) {
        this.floatAd = floatAd;
    }

    public AudioAdData getOverRideAd() {
        return overRideAd;
    }

    public void setOverRideAd(AudioAdData overRideAd) {
        this.overRideAd = overRideAd;
    }
}
