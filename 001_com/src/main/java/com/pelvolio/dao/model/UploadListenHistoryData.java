/*
 * Serializable record of one listening entry: a type, the radio and audio ids, a played time, a
 * duration and a time stamp, each only stored and returned through its own getter and setter. The
 * accessors keep the m prefix in their names (getmType, setmAudioId), so callers must use those
 * forms. Played time and time stamp are longs and duration an int; nothing here fixes their units
 * or checks their values.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class UploadListenHistoryData implements Serializable {
    private String mType;
    private String mRadioId;
    private String mAudioId;
    private long mPlayedTime;
    private int mDuration;
    private long mTimeStamp;

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmRadioId() {
        return mRadioId;
    }

    public void setmRadioId(String mRadioId) {
        this.mRadioId = mRadioId;
    }

    public String getmAudioId() {
        return mAudioId;
    }

    public void setmAudioId(String mAudioId) {
        this.mAudioId = mAudioId;
    }

    public long getmPlayedTime() {
        return mPlayedTime;
    }

    public void setmPlayedTime(long mPlayedTime) {
        this.mPlayedTime = mPlayedTime;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }
}
