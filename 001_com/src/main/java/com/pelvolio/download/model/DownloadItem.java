/*
 * Represents one audio in the download list: download progress and status, a selection flag, and
 * the PlayItemEntry holding the audio's playback data. Items are built from an AudioInfo or from a
 * legacy program entry, and every entry assigned through setPlayItemEntry is marked offline. The
 * null-safe getters turn a missing entry or audio id into empty strings. compareOrderNum sorts
 * items by their entry's order number, and toPlayItem converts an entry into the media player's
 * PlayItem.
 */
package com.pelvolio.download.model;

import android.text.TextUtils;

import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.util.StringUtils;

/**
 * 已下载模型
 */
public class DownloadItem implements Cloneable, Comparable {

    private int taskId;

    private String filePath;
    private long downloadedSize;// 已下载大小
    private long totalSize; // 总大小
    private int downloadStatus = 1; //下载状态
    /**
     * Starts as an empty entry, so it is not null on a fresh item, yet hasNoPlayItem still reports
     * true because its audio id is null.
     */
    private PlayItemEntry playItemEntry = new PlayItemEntry();
    private int sortType = 1;
    private boolean checked;
    private boolean errorToastShown = false;


    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * 复制当前对象（浅拷贝）
     */
    public DownloadItem copy() {
        // Object.clone copies field values, so the copy shares this item's PlayItemEntry object;
        // changing that entry through either item changes both.
        DownloadItem item = null;
        try {
            item = (DownloadItem) super.clone();
            return item;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isCompleted() {
        return downloadStatus == 256;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public PlayItemEntry getPlayItemEntry() {
        return playItemEntry;
    }

    /**
     * 旧版节目条目先转成下载条目
     */
    public void setPlayItemEntry(com.pelvolio.bean.PlayItemEntry programEntry) {
        // Overload resolution sends a download PlayItemEntry to the more specific overload below,
        // so only legacy entries are converted. The conversion keeps only the fields that
        // fromProgramEntry copies, so pay type, play id and download size stay at their defaults.
        setPlayItemEntry(PlayItemEntry.fromProgramEntry(programEntry));
    }

    public void setPlayItemEntry(PlayItemEntry playItemEntry) {
        // The argument must not be null, because the next line calls setOffline on it.
        this.playItemEntry = playItemEntry;
        this.playItemEntry.setOffline(true);//下载这里的offline都为true
    }

    /**
     * 播放entry是否为空
     */
    public boolean hasNoPlayItem() {
        // An entry with an empty or null audio id counts as missing, so the getters below return
        // an empty string even when that entry has other fields set.
        return playItemEntry == null || TextUtils.isEmpty(playItemEntry.getAudioId());
    }

    /**
     * 获得audioid
     * 注意：避免空指针判断，没有时返回空字符串
     */
    public String getAudioId() {
        return hasNoPlayItem() ? "" : playItemEntry.getAudioId();
    }

    /**
     * 获得albumid
     * 注意：避免空指针判断，没有时返回空字符串
     */
    public String getAlbumId() {
        // Returns an empty string only when the whole entry counts as missing; an entry that has
        // an audio id but no album id still yields null.
        return hasNoPlayItem() ? "" : playItemEntry.getAlbumId();
    }

    /**
     * 获得播放url
     * 注意：避免空指针判断，没有时返回空字符串
     */
    public String getPlayUrl() {
        return hasNoPlayItem() ? "" : playItemEntry.getPlayUrl();
    }

    /**
     * 获得图片url
     * 注意：避免空指针判断，没有时返回空字符串
     */
    public String getPicUrl() {
        return hasNoPlayItem() ? "" : playItemEntry.getPicUrl();
    }

    /**
     * 获得urlPlayId
     * 注意：避免空指针判断，没有时返回空字符串
     */
    public String getUrlPlayId() {
        return hasNoPlayItem() ? "" : playItemEntry.getUrlPlayId();
    }

    /**
     * 判断分类id是否为129
     * 注意：避免空指针判断
     */
    public boolean isSpecialCategory() {
        // Checks only for a null entry, not for an empty audio id, unlike the getters above.
        return playItemEntry == null ? false : playItemEntry.isSpecialCategory();
    }

    /**
     * AudioInfo to DownloadItem
     *
     * @param audioInfo
     * @return 为空时返回null
     */
    public static DownloadItem fromAudioInfo(AudioInfo audioInfo) {
        if (audioInfo == null) {
            return null;
        }

        PlayItemEntry playItemEntry = PlayItemEntry.fromAudioInfo(audioInfo);

        DownloadItem item = new DownloadItem();
        // PlayItemEntry.fromAudioInfo sets offline to false; it is forced to true here and again
        // inside setPlayItemEntry. picUrl is replaced by its resized form, so later getPicUrl
        // calls return the resized URL.
        playItemEntry.setHeard(false);
        playItemEntry.setOffline(true);//下载这里的offline都为true
        playItemEntry.setPicUrl(playItemEntry.getSizedPicUrl());
        item.setPlayItemEntry(playItemEntry);
        item.setSortType(audioInfo.getSortType());
        return item;
    }

    /**
     * PlayItemEntry to com.pelvolio.mediaplayer PlayItem
     *
     * @param entry
     * @return
     */
    public static com.pelvolio.mediaplayer.PlayItem toPlayItem(PlayItemEntry
            entry) {
        com.pelvolio.mediaplayer.PlayItem item = new com.pelvolio.mediaplayer.PlayItem();
        // entry must not be null. Ids are parsed only when non-empty and otherwise keep the
        // PlayItem's defaults; text that is not a decimal number makes Long.parseLong throw
        // NumberFormatException.
        if (StringUtils.isNotEmpty(entry.getAudioId())) {
            item.setAudioId(Long.parseLong(entry.getAudioId()));
        }
        item.setTitle(entry.getTitle());
        item.setPlayUrl(entry.getPlayUrl());
        // Duration and like count are longs narrowed to int, so values above Integer.MAX_VALUE
        // wrap.
        item.setDuration((int) entry.getDuration());
        if (StringUtils.isNotEmpty(entry.getAlbumId())) {
            item.setAlbumId(Long.parseLong(entry.getAlbumId()));
        }
        item.setPicUrl(entry.getSizedPicUrl());
        item.setAlbumName(entry.getAlbumName());
        item.setOrderNum((long) entry.getOrderNum());
        item.setShareUrl(entry.getShareUrl());
        if (StringUtils.isNotEmpty(entry.getCategoryId())) {
            item.setCategoryId(Long.parseLong(entry.getCategoryId()));
        }
        item.setHost(entry.getHost());
        item.setLikeCount((int) entry.getLikeCount());
        // The entry's saved position is not carried over, so playback starts at 0.
        item.setPosition(0);
        item.setOfflineUrl(entry.getOfflinePlayUrl());
        item.setOffline(true);
        item.setOfflinePicUrl(entry.getOfflinePicUrl());
        item.setPayType(entry.getPayType());
        return item;
    }

    @Override
    public String toString() {
        // Goes through the null-safe getters, so an item without an entry prints empty ids instead
        // of throwing.
        StringBuffer builder = new StringBuffer(PlayItemEntry.class.getSimpleName());
        builder.append("----------------------\n");
        builder.append("mAudioId: ").append(getAudioId()).append("\n");
        builder.append("mPlayUrl: ").append(getPlayUrl()).append("\n");
        builder.append("mDownloadedSize: ").append(getDownloadedSize()).append("\n");
        builder.append("mTotalSize: ").append(getTotalSize()).append("\n");
        builder.append("mDownloadStatus: ").append(getDownloadStatus()).append("\n");
        builder.append("mIsChecked: ").append(isChecked()).append("\n");
        return builder.toString();
    }

    @Override
    public int compareTo(Object obj) {
        // The raw Comparable accepts any Object; anything that is not a DownloadItem makes the
        // cast throw ClassCastException.
        return compareOrderNum((DownloadItem) obj);
    }

    public int compareOrderNum(DownloadItem downloadItem) {
        // Orders items ascending by the entries' orderNum. For example, 3 against 5 gives -1, 5
        // against 3 gives 1, and equal numbers give 0. If either entry or the argument is null,
        // the result is 0, so such items compare equal to everything.
        int i = 0;
        if (playItemEntry != null && downloadItem != null
                && downloadItem.getPlayItemEntry() != null) {
            if (playItemEntry.getOrderNum() < downloadItem.getPlayItemEntry().getOrderNum()) {
                return -1;
            } else {
                if (playItemEntry.getOrderNum() != downloadItem.getPlayItemEntry().getOrderNum()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
        return i;
    }

    /**
     * 设置排序方式
     * @param sortType
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public boolean isErrorToastShown() {
        return errorToastShown;
    }

    public void setErrorToastShown(boolean showErrorToast) {
        this.errorToastShown = showErrorToast;
    }
}
