/*
 * Holds one live-list row: a type fixed at construction, plus time text and a LiveData that are
 * set afterwards and stay null until then.
 */
package com.pelvolio.home.live.discover;

import com.pelvolio.dao.model.LiveData;

public class LiveItemData{

    private int type;
    private String time;
    private LiveData liveData;

    public LiveItemData(int type) {
        this.type = type;

    }

    public LiveData getLiveData() {
        return liveData;
    }

    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
