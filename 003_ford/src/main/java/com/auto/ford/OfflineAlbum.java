/*
 * Holds one album's display data and its downloaded audios. The audios start empty and are
 * appended in call order by addAudio, and getAudios returns the live list, so changes made through
 * it change the album.
 */
package com.auto.ford;

import com.pelvolio.sdk.bean.Audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded audios of one album, as one entry of the car's offline menu.
 */
public class OfflineAlbum {
    private String name;
    private long id;
    private String coverUrl;
    private final List<Audio> audios = new ArrayList<Audio>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void addAudio(Audio audio) {
        audios.add(audio);
    }

    public List<Audio> getAudios() {
        return audios;
    }
}
