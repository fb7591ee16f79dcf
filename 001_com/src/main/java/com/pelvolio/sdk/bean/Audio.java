/*
 * One audio track as a Parcelable bean. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR lets the platform rebuild single instances and
 * arrays.
 */
package com.pelvolio.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音频
 */
public class Audio implements Parcelable {

    public long id;

    public long albumId;

    public String albumTitle;

    public String title;

    public String playUrl;

    public String coverUrl;

    public String description;

    public long duration;

    public long clockId;

    public Audio() {
    }

    /**
     * Must read the same order and types that writeToParcel writes: two longs, five strings, then
     * two more longs. Changing one side without the other mis-reads every later field.
     */
    protected Audio(Parcel in) {
        id = in.readLong();
        albumId = in.readLong();
        albumTitle = in.readString();
        title = in.readString();
        playUrl = in.readString();
        coverUrl = in.readString();
        description = in.readString();
        duration = in.readLong();
        clockId = in.readLong();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeString(albumTitle);
        dest.writeString(title);
        dest.writeString(playUrl);
        dest.writeString(coverUrl);
        dest.writeString(description);
        dest.writeLong(duration);
        dest.writeLong(clockId);
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
