/*
 * Pairs one LiveData with an integer viewType and contentType to form one row of a list. The
 * TYPE_* constants are the values viewType is compared against.
 */
package com.pelvolio.dao.model;

/**
 *直播间顶部播放列表的数据项
 */
public class LivePlayListItem {
    private LiveData liveData;
    /**
     * Defaults to 0, which matches neither TYPE_NORMAL nor TYPE_DIVIDER until it is set.
     */
    private int viewType;
    /**
     * item种类：分割线、正常显示
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_DIVIDER = 2;


    /**
     * 3 is one more than the largest TYPE constant (2), so the values 0, 1 and 2 all fall below
     * it.
     */
    public static final int VIEW_TYPE_COUNT = 3;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    private int contentType;
    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }


    public LiveData getLiveData() {
        return liveData;
    }

    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
    }
}
