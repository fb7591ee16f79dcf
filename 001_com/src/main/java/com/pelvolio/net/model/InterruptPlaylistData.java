/*
 * Pairs an interruption flag with a PlaylistItem list. The list starts as an empty ArrayList, so
 * getPlayList returns an empty list until setPlayList replaces it, possibly with null.
 */
package com.pelvolio.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 被打断的播放列表
 */

public class InterruptPlaylistData {

    private int hasInterrupted; // 是否被打断 0：没有 1：被打断
    private List<PlaylistItem> playList = new ArrayList<>(); // 播放列表

    public int getHasInterrupted() {
        return hasInterrupted;
    }

    public void setHasInterrupted(int hasInterrupted) {
        this.hasInterrupted = hasInterrupted;
    }

    public List<PlaylistItem> getPlayList() {
        return playList;
    }

    public void setPlayList(List<PlaylistItem> playList) {
        this.playList = playList;
    }
}
