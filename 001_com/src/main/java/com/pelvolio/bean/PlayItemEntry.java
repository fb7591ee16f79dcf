/*
 * Describes one playable audio item: identifiers, titles, media and picture URLs, category,
 * per-user heart and hate flags, intercut timing and offline download state. The static translate
 * methods build items from network PlaylistItem objects and fill the fields they do not read with
 * fixed defaults. The playlist classes in this package read the audio id, clock id and heard flag
 * to locate and trim entries. The category id string drives both the type predicates and the
 * subtitle chosen by getContent. Setters change the item in place, and clone gives a shallow field
 * copy for callers that need a separate instance.
 */
package com.pelvolio.bean;

import android.content.Context;

import com.beltevel.myradio.R;
import com.pelvolio.net.model.PlaylistItem;
import com.pelvolio.util.DataTypeUtil;
import com.pelvolio.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放节目具体信息对象
 * 
 */

public class PlayItemEntry implements Cloneable {

    /**
     * Category ids are held and compared as text; translate appends the server category to an
     * empty string so these equals checks can match it.
     */
    public static final String TYPE_MUSIC_CATEGORY_ID = "129"; // 音乐

    public static final String TYPE_INSERT_CATEGORY_ID = "130"; // 插播

    public static final String TYPE_BROADCAST_CATEGORY_ID = "131"; // 广播

    public static final String TYPE_TIMESIGNAL_CATEGORY_ID = "132"; // 报时

    public static final String TYPE_CHILD_READING_CATEGORY_ID = "125"; // 儿童电台

    /**
     * Matched against the playlist's playing id to find the current item, so it serves as the
     * item's identity within a list.
     */
    private String mAudioId; // 音频id

    private String mAlbumId; // 专辑id

    private String mAlbumName; // 专辑名称

    private String mTitle; // 标题

    private String mPlayUrl; // 播放url

    private String mPicUrl; // 节目图片url

    /**
     * Formatted into the subtitle by getContent for items outside the broadcast, intercut and
     * music categories.
     */
    private int mOrderNum; // 节目期号

    private boolean mIsHearted; // 是否已收藏

    private boolean mIsHated; // 是否已吐槽

    private long mDuration; // 节目时长

    private String mCategoryId; // 节目类型

    private boolean mIsAllowedHeart; // 是否允许收藏

    private boolean mIsAllowedHate; // 是否允许吐槽

    /**
     * AbsPlaylistEntry.getClearClockId groups consecutive items by this value when choosing older
     * intercut items to clear.
     */
    private String mClockId; // 插播所属哪个电台的id

    /**
     * AbsPlaylistEntry.getPlaylist leaves the playing item out of the upcoming list when this is
     * set.
     */
    private boolean mIsHeard; // 插播是否已播放

    private boolean mIsInsertProgram; // 是否是插播节目

    private long mIntercutTime; // 插播时间

    /**
     * Shown as the subtitle of music items by getContent.
     */
    private String mHost;

    private String mOfflinePlayUrl; // 离线播放Url

    private String mOfflinePicUrl; // 离线专辑图片url

    private long mPosition; // 播放百分比

    private boolean mIsOffline; // 是否是离线节目

    private float mOrderId; // 排序字段

    private String mShareUrl; // 分享地址

    private boolean mIsOutOfScreen; // 是否下载列表屏幕滑动离开屏幕

    private boolean mIsChecked; // 是否选中

    private long mPlayedTime; // 播放时间

    public boolean isOutOfScreen() {
        return mIsOutOfScreen;
    }

    public void setOutOfScreen(boolean isOutOfScreen) {
        this.mIsOutOfScreen = isOutOfScreen;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    /**
     * 判断是否是音乐类型
     * 
     * @return boolean
     */
    public boolean isMusicType() {
        // The constant is the receiver, so a null category yields false here and in the two
        // predicates below.
        return TYPE_MUSIC_CATEGORY_ID.equals(mCategoryId);
    }

    /**
     * 判断是否是插播类型
     * 
     * @return boolean
     */
    public boolean isInsertType() {
        return TYPE_INSERT_CATEGORY_ID.equals(mCategoryId);
    }

    /**
     * 判断是否是频率
     * 
     * @return boolean
     */
    public boolean isBroadcastType() {
        return TYPE_BROADCAST_CATEGORY_ID.equals(mCategoryId);
    }

    /**
     * Picks a subtitle by category: null without a Context, an empty string for broadcast items, a
     * fixed resource string for intercut items and the host for music. Any other item gets the
     * order number formatted into a resource template, then a space and the album name. Example:
     * order number 12 with album name X gives the template filled with 12, followed by " X". A
     * music item with no host gives null.
     */
    public String getContent(Context ctx) {
        if (ctx == null) {
            return null;
        }
        String content = "";
        if (TYPE_BROADCAST_CATEGORY_ID.equals(mCategoryId)) {
            content = "";
        } else if (TYPE_INSERT_CATEGORY_ID.equals(mCategoryId)) {
            content = ctx.getString(R.string.intercut_news);
        } else if (isMusicType()) {
            content = getHost();
        } else {
            String whichPeriod = String.format(ctx.getString(R.string.offline_program_detail),
                    getOrderNum());
            content = whichPeriod + " " + getAlbumName();
        }
        return content;

    }

    public void setOrderId(float orderId) {
        this.mOrderId = orderId;
    }

    public float getOrderId() {
        return this.mOrderId;
    }

    public String getOfflinePlayUrl() {
        return mOfflinePlayUrl;
    }

    public void setOfflinePlayUrl(String offlinePlayUrl) {
        this.mOfflinePlayUrl = offlinePlayUrl;
    }

    public String getOfflinePicUrl() {
        return mOfflinePicUrl;
    }

    public void setOfflinePicUrl(String offlinePicUrl) {
        this.mOfflinePicUrl = offlinePicUrl;
    }

    public boolean isOffline() {
        return mIsOffline;
    }

    public void setOffline(boolean isOffline) {
        this.mIsOffline = isOffline;
    }

    public long getPosition() {
        return mPosition;
    }

    public void setPosition(long position) {
        this.mPosition = position;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public long getIntercutTime() {
        return mIntercutTime;
    }

    public void setIntercutTime(long intercutTime) {
        this.mIntercutTime = intercutTime;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public void setAudioId(String audioId) {
        this.mAudioId = audioId;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public void setAlbumName(String albumName) {
        this.mAlbumName = albumName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.mPlayUrl = playUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    /**
     * Each size variant passes a fixed size segment and the stored picture URL to
     * UrlUtil.getCustomPicUrl, which decides how the segment is applied.
     */
    public String getMediumPicUrl() {
        return UrlUtil.getCustomPicUrl("/340_340", mPicUrl);
    }

    public String getBigPicUrl() {
        return UrlUtil.getCustomPicUrl("/550_550", mPicUrl);
    }

    public String getSmallPicUrl() {
        return UrlUtil.getCustomPicUrl("/100_100", mPicUrl);
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public int getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(int orderNum) {
        this.mOrderNum = orderNum;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public boolean isHearted() {
        return mIsHearted;
    }

    public void setHearted(boolean isHearted) {
        this.mIsHearted = isHearted;
    }

    public boolean isHated() {
        return mIsHated;
    }

    public void setHated(boolean isHated) {
        this.mIsHated = isHated;
    }

    public boolean isAllowedHeart() {
        return mIsAllowedHeart;
    }

    public void setAllowedHeart(boolean allowedHeart) {
        this.mIsAllowedHeart = allowedHeart;
    }

    public boolean isAllowedHate() {
        return mIsAllowedHate;
    }

    public void setAllowedHate(boolean allowedHate) {
        this.mIsAllowedHate = allowedHate;
    }

    public String getClockId() {
        return mClockId;
    }

    public void setClockId(String mClockId) {
        this.mClockId = mClockId;
    }

    public boolean isHeard() {
        return mIsHeard;
    }

    public void setHeard(boolean mIsHeard) {
        this.mIsHeard = mIsHeard;
    }

    public boolean isInsertProgram() {
        return mIsInsertProgram;
    }

    public void setInsertProgram(boolean mIsInsertProgram) {
        this.mIsInsertProgram = mIsInsertProgram;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;
    }

    public long getPlayedTime() {
        return mPlayedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.mPlayedTime = playedTime;
    }

    /**
     * Assigns the given values one by one; check, out-of-screen, insert-program and played-time
     * state are not parameters and start at Java defaults until their setters run.
     */
    public PlayItemEntry(String audioId, String albumId, String albumName, String title,
            String playUrl, String picUrl, int orderNum, boolean isHearted, boolean isHated,
            long duration, String categoryId, boolean isAllowedHeart, boolean isAllowedHate,
            String clockId, boolean isHeard, long intercutTime, String host, String offlinePicUrl,
            String offlinePlayUrl, long position, boolean isOffline, long orderId,
            String shareUrl) {
        this.mAudioId = audioId;
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mTitle = title;
        this.mPlayUrl = playUrl;
        this.mPicUrl = picUrl;
        this.mOrderNum = orderNum;
        this.mIsHearted = isHearted;
        this.mIsHated = isHated;
        this.mDuration = duration;
        this.mCategoryId = categoryId;
        this.mIsAllowedHeart = isAllowedHeart;
        this.mIsAllowedHate = isAllowedHate;
        this.mClockId = clockId;
        this.mIsHeard = isHeard;
        this.mIntercutTime = intercutTime;
        this.mHost = host;
        this.mOfflinePicUrl = offlinePicUrl;
        this.mOfflinePlayUrl = offlinePlayUrl;
        this.mPosition = position;
        this.mIsOffline = isOffline;
        this.mShareUrl = shareUrl;
    }

    /**
     * Leaves every field at its Java default, for callers that fill the item through setters.
     */
    public PlayItemEntry() {

    }

    @Override
    public String toString() {
        // Debug dump with one labelled line per field; selection, screen, order, played-time and
        // insert-program state are not printed.
        StringBuffer sb = new StringBuffer(PlayItemEntry.class.getSimpleName())
                .append("----------------------\n");
        sb.append("mAudioId: ").append(mAudioId).append("\n");
        sb.append("mAlbumId: ").append(mAlbumId).append("\n");
        sb.append("mAlbumName: ").append(mAlbumName).append("\n");
        sb.append("mTitle: ").append(mTitle).append("\n");
        sb.append("mIsHeard: ").append(mIsHeard).append("\n");
        sb.append("mIsoffline: ").append(mIsOffline).append("\n");
        sb.append("mPlayUrl: ").append(mPlayUrl).append("\n");
        sb.append("mOfflinePlayUrl: ").append(mOfflinePlayUrl).append("\n");
        sb.append("mPicUrl: ").append(mPicUrl).append("\n");
        sb.append("mOfflinePicUrl: ").append(mOfflinePicUrl).append("\n");
        sb.append("mOrderNum: ").append(mOrderNum).append("\n");
        sb.append("mIsHearted: ").append(mIsHearted).append("\n");
        sb.append("mIsHated: ").append(mIsHated).append("\n");
        sb.append("mPosition: ").append(mPosition).append("\n");
        sb.append("mDuration: ").append(mDuration).append("\n");
        sb.append("mCategoryId: ").append(mCategoryId).append("\n");
        sb.append("mIsAllowedHeart: ").append(mIsAllowedHeart).append("\n");
        sb.append("mIsAllowedHate: ").append(mIsAllowedHate).append("\n");
        sb.append("mClockId: ").append(mClockId).append("\n");
        sb.append("mIntercutTime: ").append(mIntercutTime).append("\n");
        sb.append("mHost: ").append(mHost).append("\n");
        sb.append("mShareUrl: ").append(mShareUrl).append("\n");
        return sb.toString();
    }

    public static List<PlayItemEntry> translate(List<PlaylistItem> playlistItemList) {
        // Creates one new entry per PlaylistItem and keeps the input order, so list positions
        // match the server data.
        List<PlayItemEntry> playItemList = new ArrayList<PlayItemEntry>();
        for (PlaylistItem playlistItem : playlistItemList) {
            PlayItemEntry playItem = PlayItemEntry.translate(playlistItem);
            playItemList.add(playItem);
        }
        return playItemList;
    }

    public static PlayItemEntry translate(PlaylistItem item) {
        // Audio id, album id and category id are turned into text by string concatenation. The
        // fields not read from the network item get fixed values: hearting and hating allowed, not
        // heard, empty offline URLs, position 0 and not offline. The heart and hate flags come
        // from DataTypeUtil.intToBoolean applied to the server's values.
        PlayItemEntry playItem = new PlayItemEntry("" + item.getAudioId(), "" + item.getAlbumId(),
                item.getAlbumName(), item.getTitle(), item.getPlayUrl(), item.getPic(),
                item.getOrderNum(), DataTypeUtil.intToBoolean(item.getHearted()),
                DataTypeUtil.intToBoolean(item.getHated()), item.getDuration(),
                item.getCategoryId() + "", true, true, item.getClockId(), false,
                item.getIntercutTime(), item.getHosts(), "", "", 0, false, 0, item.getShareUrl());
        return playItem;
    }

    @Override
    public PlayItemEntry clone() {
        // super.clone copies every field shallowly, so the copy shares its String references,
        // which cannot change. Because the class implements Cloneable, the catch branch is not
        // reached.
        PlayItemEntry o = null;
        try {
            o = (PlayItemEntry)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
