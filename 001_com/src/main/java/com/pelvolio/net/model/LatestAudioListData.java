/*
 * Serializable wrapper around a list of PlaylistItem entries. Unlike ProgramPlaylistData, it has
 * no paging fields.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class LatestAudioListData implements Serializable {
    private List<PlaylistItem> dataList;

    public List<PlaylistItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<PlaylistItem> dataList) {
        this.dataList = dataList;
    }
}
