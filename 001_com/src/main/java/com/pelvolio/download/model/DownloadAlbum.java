/*
 * Holds one downloaded album's summary (type, id, name, cover URL, counts and pay type) and moves
 * it between Android components through a Parcel. writeToParcel and the Parcel constructor must
 * handle the seven fields in the same order and with matching int and String types, or every later
 * field is shifted. CREATOR is what the framework calls to rebuild an object through that
 * constructor. getFullImageUrl maps the remote cover URL onto a file name inside the local
 * download directory.
 */
package com.pelvolio.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvolio.download.DownloadUtils;

/**
 * 下载专辑
 */
public class DownloadAlbum implements Parcelable {

    /**
     * Defaults to 1 only for objects built with the no-argument constructor; the Parcel
     * constructor overwrites it. isAlbumTypeTwo is the only check on it here, so every value other
     * than 2 falls into the same case.
     */
    private int albumType = 1;// 专辑类型
    private String albumId;
    private String albumName;
    private String imageUrl;
    private int preloadedCount;// 已下载数
    private int totalCount;//总数目
    /**
     * Stored and parcelled only; this class never interprets its value.
     */
    private int payType; //付费类型

    public DownloadAlbum() {}

    public DownloadAlbum(Parcel source) {
        this.albumType = source.readInt();
        this.albumId = source.readString();
        this.albumName = source.readString();
        this.imageUrl = source.readString();
        this.preloadedCount = source.readInt();
        this.totalCount = source.readInt();
        this.payType = source.readInt();
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getPreloadedCount() {
        return preloadedCount;
    }

    public void setPreloadedCount(int preloadedCount) {
        this.preloadedCount = preloadedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 返回图片在下载目录中的完整路径
     */
    public String getFullImageUrl() {
        // Builds the path by appending the file name taken from imageUrl to the directory returned
        // for argument 2. It only names where the file would be and does not check that the file
        // exists.
        return DownloadUtils.getDownloadDir(2)
                + DownloadUtils.getUrlFileName(imageUrl);
    }
    /**
     * 判断专辑类型是否为2
     */
    public boolean isAlbumTypeTwo() {
        return albumType == 2;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds only ints and Strings and no special objects such as
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.albumType);
        dest.writeString(this.albumId);
        dest.writeString(this.albumName);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.preloadedCount);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.payType);
    }

    public static final Parcelable.Creator<DownloadAlbum> CREATOR =
            new Parcelable.Creator<DownloadAlbum>() {
                @Override
                public DownloadAlbum createFromParcel(Parcel source) {
                    return new DownloadAlbum(source);
                }

                @Override
                public DownloadAlbum[] newArray(int size) {
                    // Returns an array of nulls of the requested size, as the Parcelable contract
                    // expects for arrays.
                    return new DownloadAlbum[size];
                }
            };

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
