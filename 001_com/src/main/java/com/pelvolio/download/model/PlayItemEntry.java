/*
 * Carries what is needed to play one audio online or offline: ids, titles, online and offline
 * URLs, order, reaction flags, playback position and pay type. fromAudioInfo builds a fresh entry
 * from an AudioInfo record, and fromProgramEntry copies a legacy program entry. DownloadItem then
 * wraps the result and marks it offline. copy and clone produce a duplicate through the superclass
 * clone.
 */
package com.pelvolio.download.model;

import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.UrlUtil2;

/**
 * Playback data of one audio. Every field is a primitive or a String, so the shallow copy() shares
 * no mutable state with the original. It extends the older program entry, so the offline-radio
 * code that works with that type takes these entries as they are.
 */
public class PlayItemEntry extends com.pelvolio.bean.PlayItemEntry implements Cloneable {


    private String audioId; // 单集ID
    private String albumId; // 专辑ID
    private String albumName; // 专辑名称
    private String title; // 单集名称
    /**
     * A null or empty value here makes isUnavailable return true.
     */
    private String playUrl; // 在线播放地址
    private String originalPlayUrl; //原始播放地址
    /**
     * Copied from a legacy entry, or set to an empty string by fromAudioInfo.
     * DownloadItem.toPlayItem passes it on as the player's offline URL.
     */
    private String offlinePlayUrl;//离线播放地址
    private String picUrl; // 单集图片地址
    private String offlinePicUrl; //离线图片地址
    private int orderNum;//排序号
    private float orderId;//排序id
    private boolean hearted; // 是否已爱心
    private boolean hated; // 是否已怒
    /**
     * Copied from a legacy entry; fromAudioInfo starts it at 0.
     */
    private long position;//上次播放的位置
    private long duration;//音频时长
    private long likeCount;
    private String categoryId;
    /**
     * fromAudioInfo sets both allowed flags to true, while fromProgramEntry leaves them false.
     */
    private boolean allowedHeart;
    private boolean allowedHate;
    private String clockId; // 闹钟ID
    private long intercutTime;
    private boolean heard;//是否听过
    private boolean offline;//是否离线
    private String host; // 主持人
    private String shareUrl; //分享Url
    private long playedTime; // 播放时长
    private String urlPlayId; // 音频播放id
    /**
     * Set by fromAudioInfo, possibly to 0 after its purchase check. fromProgramEntry never sets
     * it, so converted legacy entries keep 0.
     */
    private int payType; // 付费标识
    /**
     * Taken from the AudioInfo's AAC file size; fromProgramEntry leaves it at 0.
     */
    private long downloadSize; //已下载大小

    @Override
    public PlayItemEntry clone() {
        // Narrows the return type to this class and drops the checked exception by delegating to
        // copy, so a caller may receive null instead of an exception.
        return copy();
    }

    /**
     * 判断分类id是否为129
     */
    public boolean isSpecialCategory() {
        // Puts the constant first, so a null categoryId returns false instead of throwing.
        return "129".equals(categoryId);
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;

    }

    public void setOriginalPlayUrl(String mOriginalPlayUrl) {
        this.originalPlayUrl = mOriginalPlayUrl;
    }

    public String getOfflinePlayUrl() {
        return offlinePlayUrl;
    }

    public void setOfflinePlayUrl(String offlinePlayUrl) {
        this.offlinePlayUrl = offlinePlayUrl;
    }

    public String getOfflinePicUrl() {
        return offlinePicUrl;
    }

    public void setOfflinePicUrl(String offlinePicUrl) {
        this.offlinePicUrl = offlinePicUrl;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean isOffline) {
        offline = isOffline;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getIntercutTime() {
        return intercutTime;
    }

    public void setIntercutTime(long intercutTime) {
        this.intercutTime = intercutTime;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * 没有在线播放地址（下架或不可播）
     */
    public boolean isUnavailable() {
        // Only null or a length of 0 counts; a string of spaces still counts as available.
        return playUrl == null || playUrl.length() == 0;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSizedPicUrl() {
        // Passes the size segment and picUrl to UrlUtil2.resizeImageUrl. DownloadItem stores this
        // result as picUrl and also hands it to the player as the picture.
        return UrlUtil2.resizeImageUrl(
                "/550_550", picUrl);
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isHearted() {
        return hearted;
    }

    public void setHearted(boolean isHearted) {
        this.hearted = isHearted;
    }

    public boolean isHated() {
        return hated;
    }

    public void setHated(boolean isHated) {
        this.hated = isHated;
    }

    public boolean isAllowedHeart() {
        return allowedHeart;
    }

    public void setAllowedHeart(boolean isAllowedHeart) {
        this.allowedHeart = isAllowedHeart;
    }

    public boolean isAllowedHate() {
        return allowedHate;
    }

    public void setAllowedHate(boolean isAllowedHate) {
        this.allowedHate = isAllowedHate;
    }

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public void setHeard(boolean isHeard) {
        this.heard = isHeard;
    }

    @Override
    public boolean isHeard() {
        return heard;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }


    @Override
    public String toString() {
        // StringBuffer.append writes the text null for null strings, so unset fields print as null
        // rather than failing.
        StringBuffer builder = new StringBuffer(PlayItemEntry.class.getSimpleName());
        builder.append("----------------------\n");
        builder.append("mAudioId: ").append(audioId).append("\n");
        builder.append("mAlbumId: ").append(albumId).append("\n");
        builder.append("mAlbumName: ").append(albumName).append("\n");
        builder.append("mTitle: ").append(title).append("\n");
        builder.append("mIsHeard: ").append(heard).append("\n");
        builder.append("mIsoffline: ").append(offline).append("\n");
        builder.append("mPlayUrl: ").append(playUrl).append("\n");
        builder.append("mOfflinePlayUrl: ").append(offlinePlayUrl).append("\n");
        builder.append("mPicUrl: ").append(picUrl).append("\n");
        builder.append("mOfflinePicUrl: ").append(offlinePicUrl).append("\n");
        builder.append("mOrderNum: ").append(orderNum).append("\n");
        builder.append("mIsHearted: ").append(hearted).append("\n");
        builder.append("mIsHated: ").append(hated).append("\n");
        builder.append("mPosition: ").append(position).append("\n");
        builder.append("mDuration: ").append(duration).append("\n");
        builder.append("mCategoryId: ").append(categoryId).append("\n");
        builder.append("mIsAllowedHeart: ").append(allowedHeart).append("\n");
        builder.append("mIsAllowedHate: ").append(allowedHate).append("\n");
        builder.append("mClockId: ").append(clockId).append("\n");
        builder.append("mIntercutTime: ").append(intercutTime).append("\n");
        builder.append("mHost: ").append(host).append("\n");
        builder.append("mShareUrl: ").append(shareUrl).append("\n");
        builder.append("mPlayedTime: ").append(playedTime).append("\n");
        builder.append("mUrlPlayId: ").append(urlPlayId).append("\n");
        builder.append("mPayType: ").append(payType).append("\n");
        builder.append("mDownloadSize").append(downloadSize).append("\n");
        return builder.toString();
    }

    /**
     * AudioInfo to PlayItemEntry
     *
     * @param audioInfo
     * @return
     */
    public static PlayItemEntry fromAudioInfo(AudioInfo audioInfo) {
        // audioInfo must not be null, because it is dereferenced at once;
        // DownloadItem.fromAudioInfo checks for null before calling.
        PlayItemEntry entry = new PlayItemEntry();
        // Ids become strings through String.valueOf, and DownloadItem.toPlayItem later parses them
        // back with Long.parseLong.
        entry.setAudioId(String.valueOf(audioInfo.getAudioId()));
        entry.setAlbumId(String.valueOf(audioInfo.getAlbumId()));
        entry.setAlbumName(audioInfo.getAlbumName());
        entry.setTitle(audioInfo.getAudioName());
        entry.setPlayUrl(audioInfo.getAacPlayUrl());
        entry.setPicUrl(audioInfo.getAlbumPic());
        // The order number is narrowed to int; DownloadItem.compareOrderNum sorts by this value.
        entry.setOrderNum((int) audioInfo.getOrderNum());
        // Reaction flags start cleared but allowed, offline URLs start empty, and offline is
        // false. A DownloadItem that wraps this entry turns offline back on.
        entry.setHearted(false);
        entry.setHated(false);
        entry.setLikeCount(audioInfo.getIsLiked());
        // Uses the AudioInfo's original duration, which toPlayItem later narrows to int.
        entry.setDuration(audioInfo.getOriginalDuration());
        entry.setCategoryId(String.valueOf(audioInfo.getCategoryId()));
        entry.setAllowedHeart(true);
        entry.setAllowedHate(true);
        entry.setClockId(audioInfo.getClockId());
        entry.setHeard(false);
        entry.setIntercutTime(0);
        entry.setHost(audioInfo.getHosts());
        entry.setOfflinePicUrl("");
        entry.setOfflinePlayUrl("");
        entry.setPosition(0);
        entry.setOffline(false);
        entry.setOrderId(0);
        entry.setShareUrl(audioInfo.getShareUrl());
        entry.setUrlPlayId(audioInfo.getUrlPlayId());
        // 付费标识
        if (PayControlUtil.getInstance().isPayType(audioInfo.getPayType())) {
            if (audioInfo.getBuyStatus() == 2
                    || audioInfo.getBuyStatus() == 1) {
                entry.setPayType(0);
            } else {
                entry.setPayType(audioInfo.getPayType());
            }

        } else {
            entry.setPayType(audioInfo.getPayType());
        }

        entry.setDownloadSize(audioInfo.getAacFileSize());
        return entry;
    }

    /**
     * 由旧版节目条目（离线电台、节目单）生成下载条目
     */
    public static PlayItemEntry fromProgramEntry(com.pelvolio.bean.PlayItemEntry program) {
        // program must not be null. Only a subset of fields is copied: pay type, play id, like
        // count, download size, reaction and allowed flags and intercut time keep their defaults.
        // offline stays false until DownloadItem sets it.
        PlayItemEntry entry = new PlayItemEntry();
        entry.setAudioId(program.getAudioId());
        entry.setAlbumId(program.getAlbumId());
        entry.setAlbumName(program.getAlbumName());
        entry.setTitle(program.getTitle());
        entry.setPlayUrl(program.getPlayUrl());
        entry.setPicUrl(program.getPicUrl());
        // Keeps the legacy entry's offline URLs, unlike fromAudioInfo, which blanks them.
        entry.setOfflinePlayUrl(program.getOfflinePlayUrl());
        entry.setOfflinePicUrl(program.getOfflinePicUrl());
        entry.setOrderNum(program.getOrderNum());
        entry.setDuration(program.getDuration());
        entry.setCategoryId(program.getCategoryId());
        entry.setClockId(program.getClockId());
        entry.setHeard(program.isHeard());
        entry.setHost(program.getHost());
        entry.setShareUrl(program.getShareUrl());
        entry.setPosition(program.getPosition());
        entry.setPlayedTime(program.getPlayedTime());
        return entry;
    }

    /**
     * 复制当前对象（浅拷贝）
     */
    public PlayItemEntry copy() {
        // super.clone runs the superclass's clone on this object. Any exception, including a
        // failed cast, is printed and the method returns null, so callers should check the result.
        PlayItemEntry entry = null;
        try {
            entry = (PlayItemEntry) super.clone();
            return entry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    public String getUrlPlayId() {
        return urlPlayId;
    }

    public void setUrlPlayId(String urlPlayId) {
        this.urlPlayId = urlPlayId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
