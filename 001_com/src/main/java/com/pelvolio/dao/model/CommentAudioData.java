/*
 * A Parcelable audio record (image, names, ids, type, upload id) built on BasePayBean, so it can
 * pass between Android components in a Parcel. writeToParcel and the Parcel constructor must
 * handle the seven fields declared here in one fixed order. That order is audioImg, audioName and
 * albumName as strings, then audioId and radioId as longs, then rtype and uploadId as strings.
 * Android rebuilds instances through CREATOR.
 */
package com.pelvolio.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvolio.dao.bean.BasePayBean;

public class CommentAudioData extends BasePayBean implements Parcelable{

    private String audioImg;
    private String audioName;
    private long radioId;
    private String rtype;
    private long audioId;
    private String albumName;


    private String uploadId;

    public CommentAudioData(){

    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering one side alone shifts every
     * later value; for example, swapping the two readLong calls would swap audioId and radioId.
     */
    protected CommentAudioData(Parcel in) {
        audioImg = in.readString();
        audioName = in.readString();
        albumName = in.readString();
        audioId = in.readLong();
        radioId = in.readLong();
        rtype = in.readString();
        uploadId = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR to unparcel this type, so it must keep
     * this name.
     */
    public static final Creator<CommentAudioData> CREATOR = new Creator<CommentAudioData>() {
        @Override
        public CommentAudioData createFromParcel(Parcel in) {
            return new CommentAudioData(in);
        }

        @Override
        public CommentAudioData[] newArray(int size) {
            // Returns an array of nulls that the framework fills in.
            return new CommentAudioData[size];
        }
    };

    public String getAudioImg() {
        return audioImg;
    }

    public void setAudioImg(String audioImg) {
        this.audioImg = audioImg;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor relies on.
        dest.writeString(audioImg);
        dest.writeString(audioName);
        dest.writeString(albumName);
        dest.writeLong(audioId);
        dest.writeLong(radioId);
        dest.writeString(rtype);
        dest.writeString(uploadId);
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
