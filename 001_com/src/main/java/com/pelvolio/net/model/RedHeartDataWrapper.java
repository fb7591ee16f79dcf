/*
 * Pairs the liked-item data with a song count. The count is kept apart from the list and is 0
 * until set, so it need not match the list's size.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

public class RedHeartDataWrapper implements Serializable {
    private RedHeartData data;
    private int songCount;

    public RedHeartData getData() {
        return data;
    }

    public void setData(RedHeartData data) {
        this.data = data;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }
}
