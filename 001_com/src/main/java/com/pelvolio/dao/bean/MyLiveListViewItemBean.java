/*
 * Describes one row of a list of the user's live sessions: a view type taken from the constants
 * below, the LiveData shown in the row, and flags for playing and expanded state. Type and data
 * are set independently, so a title or divider row can carry no LiveData.
 */
package com.pelvolio.dao.bean;

import com.pelvolio.dao.model.LiveData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// "我"频道详情页面的列表适配器 的数据
public class MyLiveListViewItemBean {

    public static final int VIEW_TYPE_MY_LIVING = 1;//我正在直播的
    public static final int VIEW_TYPE_MY_BOOKING = 2;//我的预约

    public static final int VIEW_TYPE_MY_START_LIVE = 3;//我 发起 的直播

    public static final int VIEW_TYPE_MY_PAST = 4;//我的历史直播

    public static final int VIEW_TYPE_TITLE_BOOKING = 5;//我的预约标题头

    public static final int VIEW_TYPE_TITLE_PAST = 6;//我的历史标题头
    public static final int VIEW_TYPE_DIVIDER_NARROW = 7;//窄分割线
    public static final int VIEW_TYPE_DIVIDER_WIDE = 8;//宽分割线

    public static final int VIEW_TYPE_MY_PAST_EMPTY = 9;//我的历史没有更多的直播了
    /**
     * One more than the highest row type, 9, so types 1 to 9 all fit below it when used as
     * indexes.
     */
    public static final int VIEW_TOTAL_COUNT = 10;

    /**
     * Source-only retention means the annotation is gone after compiling and has no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MyLiveListType {
    }

    private LiveData myLiveData;
    private int pageSize;
    private int nextPage;//下一页
    private int haveNext;//是否有下一页
    /**
     * Both flags default to false and are not tied to viewType.
     */
    private boolean isPlaying;
    private boolean hasExpand;
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public LiveData getMyLiveData() {
        return myLiveData;
    }

    public void setMyLiveData(LiveData myLiveData) {
        this.myLiveData = myLiveData;
    }

    public boolean isHasExpand() {
        return hasExpand;
    }

    public void setHasExpand(boolean hasExpand) {
        this.hasExpand = hasExpand;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean playing) {
        this.isPlaying = playing;
    }
}
