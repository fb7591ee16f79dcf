/*
 * Holds the title, artist and path Strings and a long duration behind plain accessors. Nothing
 * here reads any file, so the values are only what a caller sets.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

/**
 * A music file on the device.
 */
public class Song implements Serializable {
    private String title;
    private String artist;
    private String path;
    /**
     * Stored raw with no unit fixed in code; it reads 0 until set.
     */
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
