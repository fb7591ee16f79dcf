/*
 * Extends the base event with the play url and subtitle captured when playback starts.
 */
package com.pelvolio.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开始播放事件
 */
class PlayStartEvent extends Event {

    private String playUrl;             //开始播放时的url
    private String playTitle;           //当前播放的副标题

    public static Parcelable.Creator<PlayStartEvent> CREATOR = new PlayStartEventCreator();

    /**
     * After the base block the parcel holds playUrl, then playTitle, and writeToParcel appends
     * them in that same order. Swapping either side would exchange the two strings.
     */
    public PlayStartEvent(Parcel in) {
        super(in);
        this.playUrl = in.readString();
        this.playTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public String toString() {
        return "start play event";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(playUrl);
        parcel.writeString(playTitle);
    }
}
