/*
 * A mutable holder filled through setters. NeuAdapter turns it into a five-value row of id, name,
 * image, offline count and album type, with a null string replaced by empty text.
 */
package com.beltevel.myradio.neu.bean;

/**
 * One downloaded album, as read from the host's download provider.
 */
public class DownloadAlbum {
    private String albumId;
    private String albumName;
    private String imageUrl;
    /**
     * Passed into the row as an int, as is albumType, while the three strings become text.
     */
    private int offlineCount;
    private int albumType;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }
}
