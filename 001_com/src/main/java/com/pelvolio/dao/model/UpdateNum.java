/*
 * Holds two counts, one for albums and one for audio items, each 0 until set, with plain accessors
 * and no range checks.
 */
package com.pelvolio.dao.model;

public class UpdateNum {
    private int albumCount;
    private int audioCount;

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

}
