/*
 * Extends the base event with the play url, the subtitle and the stop time recorded when playback
 * stops.
 */
package com.pelvolio.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 停止播放事件
 */
class PlayStopEvent extends Event {

    private String playUrl;             //开始播放时的url
    private String playTitle;           //当前播放的副标题
    private long stopTime;              //停止播放时间

    public static Parcelable.Creator<PlayStopEvent> CREATOR = new PlayStopEventCreator();

    /**
     * Reads playUrl, playTitle, then stopTime after the base fields, the exact order writeToParcel
     * appends them. The long must stay last, after the two strings, for both sides to agree.
     */
    public PlayStopEvent(Parcel in) {
        super(in);
        this.playUrl = in.readString();
        this.playTitle = in.readString();
        this.stopTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public String toString() {
        return "stop play event";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(playUrl);
        parcel.writeString(playTitle);
        parcel.writeLong(stopTime);
    }
}
