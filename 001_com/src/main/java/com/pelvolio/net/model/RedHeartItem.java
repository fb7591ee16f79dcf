/*
 * A plain serializable holder with getters and setters; ids are longs and the host names come as a
 * list of strings.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * One liked ("red heart") album of the old "mine" page: the album, its hosts and its latest audio.
 */
public class RedHeartItem implements Serializable {
    /**
     * The album id is a long here, while TrashItem keeps its album id as a String.
     */
    private long albumId;
    private String img;
    private String albumName;
    /**
     * One entry per host. It is null until set, and the setter stores the given list itself rather
     * than a copy.
     */
    private List<String> compereName;
    /**
     * Both latest-audio values are primitive longs, so an unset one reads as 0 rather than null.
     */
    private long latestAudioNum;
    private long latestAudioId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public List<String> getCompereName() {
        return compereName;
    }

    public void setCompereName(List<String> compereName) {
        this.compereName = compereName;
    }

    public long getLatestAudioNum() {
        return latestAudioNum;
    }

    public void setLatestAudioNum(long latestAudioNum) {
        this.latestAudioNum = latestAudioNum;
    }

    public long getLatestAudioId() {
        return latestAudioId;
    }

    public void setLatestAudioId(long latestAudioId) {
        this.latestAudioId = latestAudioId;
    }
}
