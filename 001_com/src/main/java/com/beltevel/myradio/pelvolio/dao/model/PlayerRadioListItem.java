/*
 * Describes one radio station as loaded into the player: its id, name, cover, episode list of
 * PlayItem objects, paging state and play settings. Constants group the int codes for how the list
 * was built, whether play continues, play order, item origin and station kind, and several fields
 * default to one of them. Paging moves in one direction: setNextPage only lets the next page grow
 * and setPrePage only lets the previous page shrink, and the starting values accept anything.
 * setRadioName also strips emphasis tags before storing the name.
 */
package com.beltevel.myradio.pelvolio.dao.model;

import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;

import java.util.ArrayList;
import java.util.List;

public class PlayerRadioListItem {

    //播放列表生成方式：自动
    public static final int PLAYLIST_GENERATED_MODE_AUTO = 1;

    //播放列表生成方式：非自动
    public static final int PLAYLIST_GENERATED_MODE_NOT_AUTO = 2;

    //播放时间：连续播放
    public static final int PLAY_MODE_CONTINUE = 1;

    //播放时间：不连续播放
    public static final int PLAY_MODE_NOT_CONTINUE = 2;

    //播放顺序：正序
    public static final int ORDER_MODE_POSITIVE = 1;

    //播放顺序：逆序
    public static final int ORDER_MODE_REVERSE = -1;

    //item的类型：关注
    public static final int PLAY_ITEM_TYPE_ATTENTION = 1;

    //item的类型：推荐
    public static final int PLAY_ITEM_TYPE_RECOMMEND = 2;

    //item的类型：其它
    public static final int PLAY_ITEM_TYPE_OTHERS = 3;

    //普通电台
    public static final int NORMAL_RADIO_TYPE = 0;
    //更新电台
    public static final int UPDATE_RADIO_TYPE = 1;
    //喜欢电台
    public static final int LIKE_RADIO_TYPE = 2;
    //特色电台
    public static final int SPECIAL_RADIO_TYPE = 3;

    //电台id
    private long mRadioId;

    //电台名称
    private String mRadioName;

    //电台封面的网络图片url
    private String mPicUrl;

    //电台的类型
    private String mRadioType = "-1";

    //电台的分集列表
    private List<PlayItem> mPlayList = new ArrayList<PlayItem>();

    //闹钟id
    private String mClockId = "";

    // 有下一页
    private int haveNext = 1;

    // 下一页的页码
    private int nextPage = 1;

    // 有上一页
    private int havePre = 1;

    // 上一页的页码
    private int prePage;

    // 是否获取下一页标志
    private boolean bGetNextPage = true;

    //播放时是否已经完成了所有列表的获取
    private boolean mIsAllPlaylistDownloaded;

    //播放列表生成方式
    private int mPlaylistGeneratedMode = PlayerRadioListItem.PLAYLIST_GENERATED_MODE_NOT_AUTO;

    //播放时间模式
    private int mPlayMode = PlayerRadioListItem.PLAY_MODE_NOT_CONTINUE;

    //播放顺序：正序
    private int mOrderMode = PlayerRadioListItem.ORDER_MODE_POSITIVE;

    //item的类型：其它
    private int mPlayItemType = PlayerRadioListItem.PLAY_ITEM_TYPE_OTHERS;

    //是否为离线播放列表
    private boolean mIsOffline = false;

    //播放列表开始位置
    private int mStartItemIndex = 0;

    /**
     * Int code with no initial value, so it reads 0 until setHasCopyrigh is called.
     */
    private int hasCopyrigh;

    //播放类型
    private int mPlayRadioType = 0;

    //断点播放的音频id
    private long mAudioId;

    //当前播放的音频id
    private long mCurrentPlayAudioId;

    //离线下载的电台图片
    private String mOfflinePicUrl;

    //是否为断点播放电台
    private boolean mIsBreakPointRadio;

    public void setRadioId(long radioId)
    {
        mRadioId = radioId;
    }

    public long getRadioId()
    {
        return mRadioId;
    }

    /**
     * Removes every <em> and </em> tag before storing, so "<em>Morning</em> News" becomes "Morning
     * News" and the text between the tags stays. radioName must not be null, since contains is
     * called on it directly.
     */
    public void setRadioName(String radioName)
    {
        String tempRadioName = radioName;
        if(tempRadioName.contains("<em>"))
            tempRadioName = tempRadioName.replace("<em>", "");
        if(tempRadioName.contains("</em>"))
            tempRadioName = tempRadioName.replace("</em>", "");

        mRadioName = tempRadioName;
    }

    public String getRadioName()
    {
        return mRadioName;
    }

    public void setPicUrl(String picUrl)
    {
        mPicUrl = picUrl;
    }

    public String getPicUrl()
    {
        return mPicUrl;
    }

    public void setRadioType(String radioType)
    {
        mRadioType = radioType;
    }

    public String getRadioType()
    {
        return mRadioType;
    }

    /**
     * Stores the caller's list itself, and getPlayList returns that same list, so later edits on
     * either side show up here.
     */
    public void setPlayList(List<PlayItem> playList)
    {
        mPlayList = playList;
    }

    public List<PlayItem> getPlayList()
    {
        return mPlayList;
    }

    public void setClockId(String clockId)
    {
        mClockId = clockId;
    }

    public String getClockId()
    {
        return mClockId;
    }

    public void setIsAllPlaylistDownloaded(boolean isAllPlaylistDownloaded)
    {
        mIsAllPlaylistDownloaded = isAllPlaylistDownloaded;
    }

    public boolean getIsAllPlaylistDownloaded()
    {
        return mIsAllPlaylistDownloaded;
    }

    /**
     * Takes any int; only the two PLAYLIST_GENERATED_MODE constants are named, and the default is
     * NOT_AUTO (2).
     */
    public void setPlaylistGeneratedMode(int mode)
    {
        mPlaylistGeneratedMode = mode;
    }

    public int getPlaylistGeneratedMode()
    {
        return mPlaylistGeneratedMode;
    }

    public void setPlayMode(int mode)
    {
        mPlayMode = mode;
    }

    public int getPlayMode()
    {
        return mPlayMode;
    }

    public void setOrderMode(int mode)
    {
        mOrderMode = mode;
    }

    public int getOrderMode()
    {
        return mOrderMode;
    }

    public void setPlayItemType(int type)
    {
        mPlayItemType = type;
    }

    public int getPlayItemType()
    {
        return mPlayItemType;
    }

    public void setIsOffline(boolean isOffline)
    {
        mIsOffline = isOffline;
    }

    public boolean getIsOffline()
    {
        return mIsOffline;
    }

    /**
     * No range check: the index is stored as given, even if it lies outside the play list.
     */
    public void setStartItemIndex(int index)
    {
        mStartItemIndex = index;
    }

    public int getStartItemIndex()
    {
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

    /**
     * haveNext and havePre are int codes starting at 1; nothing here ties them to nextPage or
     * prePage.
     */
    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        // The value is accepted when the current page is still the default 1 or the new page is
        // not smaller. From 3, a call with 2 is ignored and a call with 5 sets 5, while from 1 any
        // value, even 0, is taken.
        if (this.nextPage == 1 || this.nextPage <= nextPage)
            this.nextPage = nextPage;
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

    public void setPrePage(int prePage) {
        // Mirror rule for the previous page: the value is taken when the current one is the
        // default 0 or the new page is not larger. From 4, a call with 2 sets 2 and a call with 5
        // is ignored.
        if (this.prePage == 0 || this.prePage >= prePage)
            this.prePage = prePage;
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


}
