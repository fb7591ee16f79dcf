/*
 * Mutable bundle of everything a share needs, with public fields that ShareAPI's factories set
 * directly. It is Parcelable so it can be passed between Android components.
 */
package com.pelvolio.util.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareData implements Parcelable{
    public String musicUrl;
    public String webUrl;
    public String imageUrl;
    public Bitmap thumbImage;

    public String title;
    public String description;
    public String mediaId;
    // 用于标记分享的是直播
    public boolean isLiveShare;

    /**
     * Must read fields in exactly the order writeToParcel writes them; a new field has to be added
     * at the same position in both.
     */
    protected ShareData(Parcel in) {
        musicUrl = in.readString();
        webUrl = in.readString();
        imageUrl = in.readString();
        thumbImage = in.readParcelable(Bitmap.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        mediaId = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        isLiveShare = in.readByte() != 0;
    }

    public ShareData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(musicUrl);
        dest.writeString(webUrl);
        dest.writeString(imageUrl);
        // thumbImage may be null, as most factories leave it.
        dest.writeParcelable(thumbImage, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(mediaId);
        dest.writeByte((byte) (isLiveShare ? 1 : 0));
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
}
