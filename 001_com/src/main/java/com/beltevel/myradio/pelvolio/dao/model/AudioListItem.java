/*
 * Wraps an AudioInfo with an int skip flag; because the class is Serializable, a non-null
 * AudioInfo must itself be serializable for serialization to succeed.
 */
package com.beltevel.myradio.pelvolio.dao.model;

import java.io.Serializable;

public class AudioListItem implements Serializable {
    private AudioInfo audioInfo;

    private int isSkip;

    public int getIsSkip() {
        return isSkip;
    }

    public void setIsSkip(int isSkip) {
        this.isSkip = isSkip;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

}
