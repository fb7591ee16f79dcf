/*
 * Mutable state for one radio playback list. It holds the radio's identity and display data, the
 * list of PlayItem entries, and paging markers for fetching neighbouring pages. It also holds
 * flags for how the list plays: generated mode, continuous or not, order, item kind, radio kind,
 * offline, and breakpoint resume. The int constants are the values the mode and type fields are
 * meant to hold, but the setters do not check them. Most accessors store and return fields
 * directly. Only the radio-name and page setters filter what they accept, so once the page markers
 * are set they only move outward.
 */
package com.pelvolio.dao.model;

import android.text.TextUtils;

import com.pelvolio.mediaplayer.PlayItem;

import java.util.ArrayList;
import java.util.List;

public class PlayerRadioListItem {

    //自动生成播放列表
    public static final int PLAYLIST_GENERATED_MODE_AUTO = 1;
    //非自动生成播放列表
    public static final int PLAYLIST_GENERATED_MODE_NOT_AUTO = 2;

    //播放模式为连续播放
    public static final int PLAY_MODE_CONTINUE = 1;
    //播放模式为非连续播放
    public static final int PLAY_MODE_NOT_CONTINUE = 2;

    //播放列表为顺序
    public static final int ORDER_MODE_POSITIVE = 1;
    //播放列表为倒序
    public static final int ORDER_MODE_REVERSE = -1;
    //点播
    public static final int PLAY_ITEM_TYPE_ATTENTION = 1;
    //推荐
    public static final int PLAY_ITEM_TYPE_RECOMMEND = 2;
    //其他
    public static final int PLAY_ITEM_TYPE_OTHERS = 3;

    //普通电台
    public static final int NORMAL_RADIO_TYPE = 0;
    //更新电台
    public static final int UPDATE_RADIO_TYPE = 1;
    //心动电台
    public static final int LIKE_RADIO_TYPE = 2;
    //专辑电台
    public static final int SPECIAL_RADIO_TYPE = 3;

    //电台信息参数
    private long mRadioId;
    private String mRadioName;
    private String mPicUrl;
    /**
     * Both type fields default to -1, so an unset type reads differently from any real type value.
     */
    private String mRadioType = "-1";
    private int mTypeId = -1;
    /**
     * Starts as an empty list rather than null, but setPlayList can replace it with any list,
     * including null. getPlayList returns this same list object, so a caller that adds to the
     * returned list changes this item's list.
     */
    private List<PlayItem> mPlayList = new ArrayList<PlayItem>();
    private String mClockId = "";
    private int hasCopyrigh;//音频是否有版权  1可播 0 不可播
    private boolean mIsAllPlaylistDownloaded;//是否下载好了播放列表

    //翻页 播放参数
    private int haveNext = 1;
    private int nextPage = 1;
    private int havePre = 1;
    private int prePage;
    private boolean bGetNextPage = true;

    //播放参数
    private int mPlaylistGeneratedMode = PLAYLIST_GENERATED_MODE_NOT_AUTO;
    private int mPlayMode = PLAY_MODE_NOT_CONTINUE;
    private int mOrderMode = ORDER_MODE_POSITIVE;
    private int mPlayItemType = PLAY_ITEM_TYPE_OTHERS;
    private int mPlayRadioType = NORMAL_RADIO_TYPE;
    private boolean mIsOffline = false;
    private int mStartItemIndex = 0;// 播放起始点
    private long mCurrentPlayAudioId; // PlayListener中currentAudioId 的 id
    private long mAudioId; // 离线下载音频的audioId
    private String mOfflinePicUrl;          // 离线下载的电台图片
    private String mRadioDesc;
    private boolean mIsBreakPointRadio; //是否是断点续播

    public void setRadioId(long radioId) {
        mRadioId = radioId;
    }


    public long getRadioId() {
        return mRadioId;
    }

    /**
     * A null or empty name is ignored and the previous name stays. Otherwise every <em> and </em>
     * tag is removed, so "<em>News</em> FM" is stored as "News FM".
     */
    public void setRadioName(String radioName) {
        if (!TextUtils.isEmpty(radioName)) {
            if (radioName.contains("<em>")) {
                radioName = radioName.replace("<em>", "");
            }

            if (radioName.contains("</em>")) {
                radioName = radioName.replace("</em>", "");
            }
            mRadioName = radioName;
        }
    }



    public String getRadioName() {
        return mRadioName;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setRadioType(String mRadioType) {
        this.mRadioType = mRadioType;
    }

    public String getRadioType() {
        return mRadioType;
    }

    public void setPlayList(List<PlayItem> playList) {
        mPlayList = playList;
    }

    public List<PlayItem> getPlayList() {
        return mPlayList;
    }

    public void setClockId(String clockId) {
        mClockId = clockId;
    }

    public String getClockId() {
        return mClockId;
    }

    public void setIsAllPlaylistDownloaded(boolean isAllPlaylistDownloaded) {
        mIsAllPlaylistDownloaded = isAllPlaylistDownloaded;
    }


    public boolean getIsAllPlaylistDownloaded() {
        return mIsAllPlaylistDownloaded;
    }

    /**
     * 自动生成播放列表
     *
     * @param mode
     */
    public void setPlaylistGeneratedMode(int mode) {
        mPlaylistGeneratedMode = mode;
    }


    public int getPlaylistGeneratedMode() {
        return mPlaylistGeneratedMode;
    }

    /**
     * 播放模式
     *
     * @param mode
     */
    public void setPlayMode(int mode) {
        mPlayMode = mode;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public void setOrderMode(int mode) {
        mOrderMode = mode;
    }


    public int getOrderMode() {
        return mOrderMode;
    }

    public void setPlayItemType(int type) {
        mPlayItemType = type;
    }

    public int getPlayItemType() {
        return mPlayItemType;
    }

    public void setIsOffline(boolean isOffline) {
        mIsOffline = isOffline;
    }

    public boolean getIsOffline() {
        return mIsOffline;
    }

    /**
     * The index is stored without checking it against the size of the play list.
     */
    public void setStartItemIndex(int index) {
        mStartItemIndex = index;
    }

    public int getStartItemIndex() {
        return mStartItemIndex;
    }

    public int getHasCopyrigh() {
        return hasCopyrigh;
    }

    public void setHasCopyrigh(int hasCopyrigh) {
        this.hasCopyrigh = hasCopyrigh;
    }


    public int getmPlayRadioType() {
        return mPlayRadioType;
    }

    public void setmPlayRadioType(int mPlayRadioType) {
        this.mPlayRadioType = mPlayRadioType;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public int getNextPage() {
        return nextPage;
    }

    /**
     * Moves nextPage forward only. A new value is taken while the field still holds its initial 1,
     * or when the new value is not smaller than the current one. Example: from 1, setting 3 gives
     * 3; then setting 2 is ignored; then setting 5 gives 5. Once the field is above 1, a lower
     * value, even 1, never resets it.
     */
    public void setNextPage(int nextPage) {
        if(this.nextPage == 1 || this.nextPage <= nextPage){
            this.nextPage = nextPage;
        }
    }

    public int getHavePre() {
        return havePre;
    }

    public void setHavePre(int havePre) {
        this.havePre = havePre;
    }

    public int getPrePage() {
        return prePage;
    }

    /**
     * Mirror of setNextPage, moving backwards. A new value is accepted while prePage is still 0,
     * or when the new value is not larger than the current one. Example: from 0, setting 4 gives
     * 4; setting 6 is ignored; setting 2 gives 2. Because 0 is also the initial value, setting 0
     * later reopens the field to any value.
     */
    public void setPrePage(int prePage) {
        if(this.prePage == 0 || this.prePage >= prePage){
            this.prePage = prePage;
        }
    }

    public boolean isbGetNextPage() {
        return bGetNextPage;
    }

    public void setbGetNextPage(boolean bGetNextPage) {
        this.bGetNextPage = bGetNextPage;
    }

    public long getmAudioId() {
        return mAudioId;
    }

    public void setmAudioId(long mAudioId) {
        this.mAudioId = mAudioId;
    }

    public long getmCurrentPlayAudioId() {
        return mCurrentPlayAudioId;
    }

    public void setmCurrentPlayAudioId(long mCurrentPlayAudioId) {
        this.mCurrentPlayAudioId = mCurrentPlayAudioId;
    }

    public String getmOfflinePicUrl() {
        return mOfflinePicUrl;
    }

    public void setmOfflinePicUrl(String mOfflinePicUrl) {
        this.mOfflinePicUrl = mOfflinePicUrl;
    }

    public boolean ismIsBreakPointRadio() {
        return mIsBreakPointRadio;
    }

    public void setmIsBreakPointRadio(boolean mIsBreakPointRadio) {
        this.mIsBreakPointRadio = mIsBreakPointRadio;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public void setTypeId(int mTypeId) {
        this.mTypeId = mTypeId;
    }

    public String getRadioDesc() {
        return mRadioDesc;
    }

    public void setRadioDesc(String mRadioDesc) {
        this.mRadioDesc = mRadioDesc;
    }

}
