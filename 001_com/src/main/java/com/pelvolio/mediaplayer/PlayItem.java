/*
 * Holds what the player needs about one item of on-demand audio, live or replayed radio, or a
 * broadcast programme: ids, titles, picture and play urls, pay state and kind flags. Three factory
 * methods fill it from AudioInfo, LiveData and BroadcastRadioPlayItem records, and toAudioInfo
 * copies part of it back into an AudioInfo. Many getters and setters are aliases of a single
 * field, so writing through one name changes what every alias returns. As a Parcelable it writes
 * its fields into four typed arrays plus the type ordinal, and the parcel constructor reads them
 * back by position.
 */
package com.pelvolio.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.dao.model.LiveData;

/**
 * 播放项目：点播音频、离线音频、广播节目和直播，在播放服务与各页面之间传递。
 */
public class PlayItem implements Parcelable {

    /**
     * Only fromLiveData sets LIVING or LIVE_PLAYBACK here; the other factories leave DEFAULT. The
     * parcel stores the ordinal, so reordering these constants changes how parcelled items read
     * back.
     */
    public enum PlayItemType { DEFAULT, LIVING, LIVE_PLAYBACK, LIVE_AUDITION, LIVE_AUDITION_EDIT }

    /**
     * Holds the programme id for live and broadcast items; getId returns the same value.
     */
    private long audioId;
    private long albumId;
    /**
     * Every factory sets it equal to albumId; getRadioId still falls back to albumId when it is 0.
     */
    private long radioId;
    private long categoryId;
    /**
     * Read through getOrderNum, getOrderNumber, getNumber and getPlaySequence alike.
     */
    private long orderNum;
    private long hostId;
    private String title;
    private String albumName;
    private String albumPic;
    private String picUrl;
    private String playUrl;
    private String mp3PlayUrl;
    /**
     * A path alone is not enough to play locally: isLocal also needs the offline flag.
     */
    private String offlinePath;
    private String offlinePicUrl;
    private String shareUrl;
    private String hosts;
    private String audioDesc;
    private String dns;
    private String payFlag;
    private String urlPlayId;
    private int duration;
    /**
     * Kept as an int; setPlayedTime narrows its long argument.
     */
    private int position;
    private int payType;
    private int buyStatus;
    private int sourceType;
    private int audioType;
    private int playType;
    /**
     * Starts at 1; only fromAudioInfo overwrites it.
     */
    private int copyright = 1;
    /**
     * Filled from AudioInfo's liked value and returned by getLikeState.
     */
    private int likeCount;
    private boolean offline;
    private boolean living;
    private boolean broadcast;
    /**
     * Set only by fromBroadcastRadioPlayItem.
     */
    private boolean lastProgram;
    private PlayItemType type = PlayItemType.DEFAULT;

    public PlayItem() {
    }

    /**
     * 点播音频
     */
    public static PlayItem fromAudioInfo(AudioInfo audioInfo) {
        // The offline fields and the living and broadcast flags stay at their defaults, and type
        // stays DEFAULT.
        PlayItem item = new PlayItem();
        item.audioId = audioInfo.getAudioId();
        item.albumId = audioInfo.getAlbumId();
        // radioId takes the album id, so both ids match for on-demand audio.
        item.radioId = audioInfo.getAlbumId();
        item.albumName = audioInfo.getAlbumName();
        item.title = audioInfo.getAudioName();
        item.albumPic = audioInfo.getAlbumPic();
        item.picUrl = audioInfo.getAudioPic();
        item.playUrl = audioInfo.getAacPlayUrl();
        item.mp3PlayUrl = audioInfo.getMp3PlayUrl();
        item.orderNum = audioInfo.getOrderNum();
        item.duration = audioInfo.getOriginalDuration();
        item.categoryId = audioInfo.getCategoryId();
        item.hosts = audioInfo.getHosts();
        // The uploader id arrives as a string; an empty or non-numeric one becomes 0.
        item.hostId = parseLong(audioInfo.getUploaderId());
        item.audioDesc = audioInfo.getAudioDes();
        item.shareUrl = audioInfo.getShareUrl();
        item.urlPlayId = audioInfo.getUrlPlayId();
        item.payType = audioInfo.getPayType();
        item.buyStatus = audioInfo.getBuyStatus();
        item.copyright = audioInfo.getHasCopyright();
        item.likeCount = audioInfo.getIsLiked();
        return item;
    }

    /**
     * 供下载使用的音频信息
     */
    public static AudioInfo toAudioInfo(PlayItem playItem) {
        // A null item gives a null AudioInfo instead of throwing.
        if (playItem == null) {
            return null;
        }
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setAudioId(playItem.audioId);
        audioInfo.setAlbumId(playItem.albumId);
        audioInfo.setAlbumName(playItem.albumName);
        audioInfo.setAudioName(playItem.title);
        audioInfo.setAlbumPic(playItem.albumPic);
        audioInfo.setAudioPic(playItem.picUrl);
        audioInfo.setAacPlayUrl(playItem.playUrl);
        audioInfo.setOrderNum(playItem.orderNum);
        audioInfo.setOriginalDuration(playItem.duration);
        audioInfo.setCategoryId(playItem.categoryId);
        audioInfo.setHosts(playItem.hosts);
        audioInfo.setShareUrl(playItem.shareUrl);
        audioInfo.setUrlPlayId(playItem.urlPlayId);
        audioInfo.setPayType(playItem.payType);
        audioInfo.setBuyStatus(playItem.buyStatus);
        return audioInfo;
    }

    /**
     * 直播（living 为 true）或回听
     */
    public static PlayItem fromLiveData(LiveData liveData, boolean living) {
        PlayItem item = new PlayItem();
        item.living = living;
        // Both types differ from DEFAULT, so isIgnoredByAuto is true for live and replayed items
        // alike.
        item.type = living ? PlayItemType.LIVING : PlayItemType.LIVE_PLAYBACK;
        item.audioId = liveData.getProgramId();
        item.albumId = liveData.getLiveId();
        item.radioId = liveData.getLiveId();
        item.title = liveData.getProgramName();
        item.albumName = liveData.getLiveName();
        item.albumPic = liveData.getLivePic();
        item.picUrl = liveData.getProgramPic();
        item.hosts = liveData.getComperes();
        item.audioDesc = liveData.getProgramDesc();
        item.shareUrl = liveData.getShareUrl();
        // The same flag picks the stream: the live url when living, the replay url otherwise.
        item.playUrl = living ? liveData.getLiveUrl() : liveData.getBackLiveUrl();
        item.duration = (int) liveData.getDuration();
        return item;
    }

    /**
     * 广播节目：正在直播的节目（或 live 为 true 时）播直播流，其它播回听地址
     */
    public static PlayItem fromBroadcastRadioPlayItem(BroadcastRadioPlayItem radioItem, boolean live) {
        // type stays DEFAULT, so unlike live items a broadcast item is not ignored by
        // isIgnoredByAuto.
        PlayItem item = new PlayItem();
        item.broadcast = true;
        // Live when the caller forces it or when the record's status is 1.
        item.living = live || radioItem.getStatus() == 1;
        // Ids come as strings and go through parseLong, so a bad id becomes 0.
        item.audioId = parseLong(radioItem.getProgramId());
        item.albumId = parseLong(radioItem.getBroadcastId());
        item.radioId = item.albumId;
        item.title = radioItem.getProgramName();
        item.albumName = radioItem.getBroadcastRadioName();
        item.albumPic = radioItem.getPic();
        item.picUrl = radioItem.getPic();
        item.hosts = radioItem.getHost();
        item.audioDesc = radioItem.getDesc();
        item.shareUrl = radioItem.getShareUrl();
        // The pay type is also a string here: it is parsed to a long, then narrowed to an int.
        item.payType = (int) parseLong(radioItem.getPayType());
        item.buyStatus = radioItem.getBuyStatus();
        // Live items, and items without a replay url, use the play url; all others use the replay
        // url. Status 1 gives the play url, status 0 with a replay url gives the replay url, and
        // status 0 without one falls back to the play url.
        item.playUrl = item.living || TextUtils.isEmpty(radioItem.getBackLiveUrl())
                ? radioItem.getPlayUrl() : radioItem.getBackLiveUrl();
        // A next programme id of -1 marks this as the last programme.
        item.lastProgram = radioItem.getNextPragramId() == -1;
        return item;
    }

    /**
     * Null and empty strings give 0 without parsing, and a NumberFormatException also gives 0, so
     * a bad value cannot be told apart from a real 0.
     */
    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getAudioId() { return audioId; }
    public long getId() { return audioId; }
    public void setAudioId(long audioId) { this.audioId = audioId; }
    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    /**
     * Falls back when radioId is 0: an item with albumId 42 and no radio id reports 42.
     */
    public long getRadioId() { return radioId != 0 ? radioId : albumId; }
    public long getCategoryId() { return categoryId; }
    public void setCategoryId(long categoryId) { this.categoryId = categoryId; }
    public long getOrderNum() { return orderNum; }
    public long getOrderNumber() { return orderNum; }
    public long getNumber() { return orderNum; }
    public long getPlaySequence() { return orderNum; }
    public void setOrderNum(long orderNum) { this.orderNum = orderNum; }
    public long getHostId() { return hostId; }

    public String getTitle() { return title; }
    public String getAudioName() { return title; }
    public String getAudioTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAlbumName() { return albumName; }
    public String getAlbumTitle() { return albumName; }
    public String getRadioName() { return albumName; }
    public void setAlbumName(String albumName) { this.albumName = albumName; }

    public String getAlbumPic() { return albumPic; }
    public String getAlbumPicUrl() { return albumPic; }
    public void setAlbumPic(String albumPic) { this.albumPic = albumPic; }
    public String getAudioPic() { return picUrl; }
    public void setAudioPic(String audioPic) { this.picUrl = audioPic; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    /** 音频图片，没有时用专辑图片 */
    public String getCoverUrl() { return TextUtils.isEmpty(picUrl) ? albumPic : picUrl; }
    /**
     * These three image getters all return the url that getCoverUrl picks.
     */
    public String getImageUrl() { return getCoverUrl(); }
    public String getDetailImageUrl() { return getCoverUrl(); }
    public String getSmallPicUrl() { return getCoverUrl(); }

    public String getUrl() { return playUrl; }
    public String getPlayUrl() { return playUrl; }
    public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }
    /**
     * An empty mp3 url falls back to playUrl, which holds the AAC url for on-demand audio.
     */
    public String getMp3PlayUrl() { return TextUtils.isEmpty(mp3PlayUrl) ? playUrl : mp3PlayUrl; }

    public String getOfflinePath() { return offlinePath; }
    public String getLocalPath() { return offlinePath; }
    public String getLocalUrl() { return offlinePath; }
    public String getOfflinePlayUrl() { return offlinePath; }
    public void setOfflinePath(String offlinePath) { this.offlinePath = offlinePath; }
    /**
     * setOfflineUrl writes the same field as setOfflinePath.
     */
    public void setOfflineUrl(String offlineUrl) { this.offlinePath = offlineUrl; }
    public String getOfflinePicUrl() { return offlinePicUrl; }
    public String getOfflinePicPath() { return offlinePicUrl; }
    public String getOfflineCoverUrl() { return offlinePicUrl; }
    public String getLocalPic() { return offlinePicUrl; }
    public void setOfflinePicUrl(String offlinePicUrl) { this.offlinePicUrl = offlinePicUrl; }

    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getHosts() { return hosts; }
    public String getAnchor() { return hosts; }
    public String getUploaderName() { return hosts; }
    /**
     * setHost writes the hosts field that getHosts, getAnchor and getUploaderName read.
     */
    public void setHost(String host) { this.hosts = host; }
    public String getAudioDes() { return audioDesc; }
    public String getAudioDesc() { return audioDesc; }
    public String getDescription() { return audioDesc; }
    public String getSubtitle() { return audioDesc; }
    public void setAudioDes(String audioDesc) { this.audioDesc = audioDesc; }
    public void setAudioDesc(String audioDesc) { this.audioDesc = audioDesc; }
    public String getDnsAddress() { return dns; }
    /** 播放信息：解析到的 DNS 地址 */
    public String getPlayInfo() { return dns; }
    public void setDns(String dns) { this.dns = dns; }
    public String getPayFlag() { return payFlag; }
    public String getUrlPlayId() { return urlPlayId; }
    public String getPlayId() { return urlPlayId; }

    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getPosition() { return position; }
    public int getProgress() { return position; }
    public long getPlayedTime() { return position; }
    /**
     * Narrowing cast: values above Integer.MAX_VALUE wrap around.
     */
    public void setPlayedTime(long playedTime) { this.position = (int) playedTime; }
    public void setPosition(int position) { this.position = position; }
    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    public int getBuyStatus() { return buyStatus; }
    public void setBuyStatus(int buyStatus) { this.buyStatus = buyStatus; }
    public int getSourceType() { return sourceType; }
    public void setSourceType(int sourceType) { this.sourceType = sourceType; }
    public int getAudioType() { return audioType; }
    public int getPlayType() { return playType; }
    public int getCopyright() { return copyright; }
    public int getLikeState() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

    public PlayItemType getType() { return type; }
    public void setType(PlayItemType type) { this.type = type; }

    public boolean isOffline() { return offline; }
    public void setOffline(boolean offline) { this.offline = offline; }
    /** 有本地文件可播 */
    public boolean isLocal() { return offline && !TextUtils.isEmpty(offlinePath); }
    /**
     * Both are aliases of isLocal, so they need the offline flag as well as a path.
     */
    public boolean isDownloaded() { return isLocal(); }
    public boolean isOfflineAvailable() { return isLocal(); }
    public boolean isLiving() { return living; }
    public boolean isBroadcast() { return broadcast; }
    /**
     * True for broadcast items that are not living; fromBroadcastRadioPlayItem gives such items
     * the replay url when one exists.
     */
    public boolean isProgramItem() { return broadcast && !living; }
    public boolean isLastProgram() { return lastProgram; }
    /** 付费未购买（buyStatus 3）的不能播放 */
    public boolean isPlayable() { return buyStatus != 3; }
    /** 无播放地址且无本地文件 */
    public boolean isUnavailable() { return TextUtils.isEmpty(playUrl) && !isLocal(); }
    /** 直播、回听和试听不上报给车机 */
    public boolean isIgnoredByAuto() { return type != PlayItemType.DEFAULT; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order inside each array is the contract with the parcel constructor: index 2 of the
        // long array is radioId, so a new field must go into the same slot in both places.
        dest.writeLongArray(new long[]{audioId, albumId, radioId, categoryId, orderNum, hostId});
        dest.writeStringArray(new String[]{title, albumName, albumPic, picUrl, playUrl, mp3PlayUrl, offlinePath,
                offlinePicUrl, shareUrl, hosts, audioDesc, dns, payFlag, urlPlayId});
        dest.writeIntArray(new int[]{duration, position, payType, buyStatus, sourceType, audioType, playType,
                copyright, likeCount});
        dest.writeBooleanArray(new boolean[]{offline, living, broadcast, lastProgram});
        // Written last as an ordinal; the constructor maps it back through values().
        dest.writeInt(type.ordinal());
    }

    protected PlayItem(Parcel in) {
        // Reads the arrays in the order writeToParcel wrote them and takes each field by its
        // index.
        long[] l = in.createLongArray();
        audioId = l[0]; albumId = l[1]; radioId = l[2]; categoryId = l[3]; orderNum = l[4]; hostId = l[5];
        String[] s = in.createStringArray();
        title = s[0]; albumName = s[1]; albumPic = s[2]; picUrl = s[3]; playUrl = s[4]; mp3PlayUrl = s[5];
        offlinePath = s[6]; offlinePicUrl = s[7]; shareUrl = s[8]; hosts = s[9]; audioDesc = s[10]; dns = s[11];
        payFlag = s[12]; urlPlayId = s[13];
        int[] i = in.createIntArray();
        duration = i[0]; position = i[1]; payType = i[2]; buyStatus = i[3]; sourceType = i[4]; audioType = i[5];
        playType = i[6]; copyright = i[7]; likeCount = i[8];
        boolean[] b = in.createBooleanArray();
        offline = b[0]; living = b[1]; broadcast = b[2]; lastProgram = b[3];
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        type = PlayItemType.values()[in.readInt()];
    }

    /**
     * Android uses CREATOR to rebuild PlayItem objects from a parcel through the protected
     * constructor.
     */
    public static final Creator<PlayItem> CREATOR = new Creator<PlayItem>() {
        @Override
        public PlayItem createFromParcel(Parcel in) {
            return new PlayItem(in);
        }

        @Override
        public PlayItem[] newArray(int size) {
            return new PlayItem[size];
        }
    };

    @Override
    public String toString() {
        return "PlayItem{audioId=" + audioId + ", albumId=" + albumId + ", title=" + title + ", type=" + type + "}";
    }
}
