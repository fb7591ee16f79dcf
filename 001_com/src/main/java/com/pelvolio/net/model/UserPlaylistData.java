/*
 * Pairs a PlaylistItem list with a long timestamp through plain accessors; the list starts null
 * and the timestamp 0.
 */
package com.pelvolio.net.model;

import java.util.List;

/**
 * 播放列表
 */

public class UserPlaylistData {

    private List<PlaylistItem> dataList; // 播放列表
    private long timestamp; // 时间戳

    public List<PlaylistItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<PlaylistItem> dataList) {
        this.dataList = dataList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
