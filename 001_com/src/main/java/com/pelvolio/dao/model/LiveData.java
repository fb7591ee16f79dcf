/*
 * Holds one live-broadcast entry: ids, names, pictures, schedule strings and timestamps, a status
 * code, counters, subscription and like flags, anchor details and stream addresses. Most members
 * are plain accessors, but a few derive answers: getLiveUrl chooses between rtmpUrl and liveUrl,
 * getAvatar resizes the avatar URL, and isCanSaveToHistory combines a flag with the status code.
 * As a Parcelable, writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, and CREATOR rebuilds instances from a parcel. The nested LiveStatusType enum maps
 * the status codes 0 to 7 to named values.
 */
package com.pelvolio.dao.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;

/**
 * 直播模块的数据项
 *
 */
public class LiveData implements Parcelable {
    private String liveName;
    private long liveId;
    private long roomId;
    private String livePic;
    private String liveDesc;
    private long programId;
    private String programName;
    private String programPic;
    private String programDesc;
    private String begintime;
    private String endtime;
    /**
     * Status code compared against the STATUS_* constants and TYPE_LIVE_NOT; it is separate from
     * the isLiving field below, and the isLiving() method reads this one.
     */
    private int status;
    private long period;
    private String comperes;
    private String guests;
    private long albumId;
    private String liveUrl; //播放地址

    private long isLiked;//0未喜欢，1喜欢
    private long onLineNum;//在线人数
    /**
     * Only the value 1 makes isCanSubscribe() true; 0 and any other value read as not allowed.
     */
    private long isCanSubscribe;// 是否能够预约 1:允许预约, 0:不能预约
    /**
     * Only the value 1 makes isAlreadySubscribed() true.
     */
    private long isAlreadySubscribe;//  是否已经预约(当登录时有效)
    private int isAlreadyFollowed;// 是否已经关注
    private long subscribeNum;//预约人数
    private String bgColor;//subject.background_color
    private String shareUrl;
    private String showStartTime;
    /**
     * Defaults to the string "2" for objects built with the no-arg constructor; a parcel replaces
     * it with whatever was written, including null.
     */
    private String shareType = String.valueOf(2);
    private long programLikedNum;
    private long programSharedNum;
    private long programFollowedNum;
    private boolean isWords;

    private String uid;// 非必须；Vanchor主播用户id
    private String avatar;// 非必须；Vanchor主播头像
    /**
     * isVAnchor() is true only when this equals 1.
     */
    private int isVanchor;//是否是V主播
    private int gender;//性别 0-女,1-男
    private String backLiveUrl;
    private String timeLength;//格式化时长

    private long startTime;
    private long finshTime;
    private long serveTime;
    private long duration;
    private String pushHost;
    private String accessKey;
    /**
     * Starts as true for new objects, and the parcel carries it as one byte.
     */
    private boolean addLivingAddress = true;//是否拼接正在直播
    /**
     * isLockLive() treats any non-zero value as locked, so it does not require the value to equal
     * STATUS_LOCK.
     */
    private int lockType;//非0为锁定直播，0为不锁定(用于提供第三方的直播间跳转)
    /**
     * Read by getIsLiving() only; it is independent of status, which is what isLiving() checks.
     */
    private int isLiving;//直播的进入和播放的地址（0：流地址走进入播放，1，2：流地址走播放）
    /**
     * canPlayBack() tests only this field for 1 and does not look at status.
     */
    private int canPlayBack;//是否可跳转到回放（当status = 7 延时的前提 0：不可跳回放 1：可跳回放）
    /**
     * Starts at 1, so until it is set, isCanSaveToHistory depends on status alone.
     */
    private int canSaveToHistory = 1;//0：不可被保存到收听历史...    1：可被保存到收听历史...

    /**
     * 直播间URL地址(UI端传给服务端的字段)
     */
    private String rtmpUrl;

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public boolean isWords() {
        return isWords;
    }

    public void setWords(boolean words) {
        isWords = words;
    }

    /**
     * Strict equality means values such as 2 count as not a V anchor.
     */
    public boolean isVAnchor() {
        return isVanchor == 1;
    }

    /**
     * Writes the isLiving field only; status and the result of isLiving() are unchanged.
     */
    public void setLiving(int living) {
        isLiving = living;
    }

    public int getIsLiving() {
        return isLiving;
    }

    public long getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(long subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getIsAlreadyFollowed() {
        return isAlreadyFollowed;
    }

    public void setIsAlreadyFollowed(int isAlreadyFollowed) {
        this.isAlreadyFollowed = isAlreadyFollowed;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    /**
     * 判断当前直播间是否被某个品牌锁定
     *
     * @return true:是    false：不是
     */
    public boolean isLockLive() {
        // Any non-zero lockType counts as locked, e.g. 1 or 5; only 0 returns false.
        return lockType != 0;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    /**
     * 直播间尚未开播
     */
    public static final int TYPE_LIVE_NOT = 6;

    /**
     * 已经预约
     */
    public static final long LIVE_ALREADY_SUBSCRIBED = 1;
    /**
     * 未预约
     */
    public static final long LIVE_NOT_SUBSCRIBED = 0;
    /**
     * 可以预约
     */
    public static final long LIVE_CAN_SUBSCRIBE = 1;


    /**
     * Lock and unlock values; isLockLive relies on the zero versus non-zero test rather than on
     * these exact values.
     */
    public static final int STATUS_LOCK = 1;  //锁
    public static final int STATUS_UNLOCK = 0;//解锁


    /**
     * Values for status. Codes 0 to 5 share their numbers with the LiveStatusType entries of the
     * same meaning.
     */
    public static final int STATUS_FINISH = 0;    //结束
    public static final int STATUS_LIVING = 1;    //直播
    public static final int STATUS_READY = 2;    //准备
    public static final int STATUS_TODAY = 3;    //今天
    public static final int STATUS_TOMORROW = 4;    //明天
    public static final int STATUS_THE_DAY_AFTER_TOMORROW = 5;    //后天
    /**
     * 8 has no LiveStatusType entry, so LiveStatusType.getIndex(8) goes through its default branch
     * and returns TYPE_AFTER_TOMORROW_LIVE.
     */
    public static final int STATUS_FINISH_NO_TRANSCODING = 8;    //结束(未转码资源)





    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinshTime() {
        return finshTime;
    }

    public void setFinshTime(long finshTime) {
        this.finshTime = finshTime;
    }

    public long getServeTime() {
        return serveTime;
    }

    public void setServeTime(long serveTime) {
        this.serveTime = serveTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPushHost() {
        return pushHost;
    }

    public void setPushHost(String pushHost) {
        this.pushHost = pushHost;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getLiveDesc() {
        return liveDesc;
    }

    public void setLiveDesc(String liveDesc) {
        this.liveDesc = liveDesc;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramPic() {
        return programPic;
    }

    public void setProgramPic(String programPic) {
        this.programPic = programPic;
    }

    public String getProgramDesc() {
        return programDesc;
    }

    public void setProgramDesc(String programeDesc) {
        this.programDesc = programeDesc;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads status rather than the isLiving field, and is true only when status is 1.
     */
    public boolean isLiving() {
        return status == STATUS_LIVING;
    }

    public static int getStatusLiving() {
        return STATUS_LIVING;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public String getComperes() {
        return comperes;
    }

    public void setComperes(String comperes) {
        this.comperes = comperes;
    }

    public String getGuests() {
        return guests;
    }

    public void setGuests(String guests) {
        this.guests = guests;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getLiveUrl() {
        String rtmpUrl = getRtmpUrl();
        if (StringUtils.isEmpty(rtmpUrl)) {
            rtmpUrl = liveUrl;
        } else if (!rtmpUrl.startsWith("rtmp://")) {
            rtmpUrl = liveUrl;
        }
        return rtmpUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public long getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(long isLiked) {
        this.isLiked = isLiked;
    }


    public long getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(long onLineNum) {
        this.onLineNum = onLineNum;
    }

    public long getIsCanSubscribe() {
        return isCanSubscribe;
    }

    public void setIsCanSubscribe(long isCanSubscribe) {
        this.isCanSubscribe = isCanSubscribe;
    }

    /**
     * Boolean form of isCanSubscribe that compares the field against LIVE_CAN_SUBSCRIBE (1).
     */
    public boolean isCanSubscribe() {
        return (isCanSubscribe == LIVE_CAN_SUBSCRIBE);
    }

    public long getIsAlreadySubscribe() {
        return isAlreadySubscribe;
    }

    public void setIsAlreadySubscribe(long isAlreadySubscribe) {
        this.isAlreadySubscribe = isAlreadySubscribe;
    }

    /**
     * Compares against LIVE_ALREADY_SUBSCRIBED (1), so 0 and any other value mean not subscribed.
     */
    public boolean isAlreadySubscribed() {
        return (isAlreadySubscribe == LIVE_ALREADY_SUBSCRIBED);
    }

    /**
     * Field initializers still run here, so a new object has shareType "2", addLivingAddress true
     * and canSaveToHistory 1, with every other field at 0, false or null.
     */
    public LiveData() {
    }


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public static int getStatusFinish() {
        return STATUS_FINISH;
    }

    public long getProgramFollowedNum() {
        return programFollowedNum;
    }

    public void setProgramFollowedNum(long programFollowedNum) {
        this.programFollowedNum = programFollowedNum;
    }

    public long getProgramSharedNum() {
        return programSharedNum;
    }

    public void setProgramSharedNum(long programSharedNum) {
        this.programSharedNum = programSharedNum;
    }

    public long getProgramLikedNum() {
        return programLikedNum;
    }

    public void setProgramLikedNum(long programLikedNum) {
        this.programLikedNum = programLikedNum;
    }

    public int getIsVanchor() {
        return isVanchor;
    }

    public void setIsVanchor(int isVanchor) {
        this.isVanchor = isVanchor;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBackLiveUrl() {
        return backLiveUrl;
    }

    public void setBackLiveUrl(String backLiveUrl) {
        this.backLiveUrl = backLiveUrl;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        // Null or empty avatars are returned as they are, because TextUtils.isEmpty covers both.
        // Any other value goes through UrlUtil2.resizeImageUrl with "/100_100" on every call. The
        // stored field stays unresized, and toString and the parcel use the raw field.
        return TextUtils.isEmpty(avatar)?avatar:UrlUtil2.resizeImageUrl("/100_100",avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isAddLivingAddress() {
        return addLivingAddress;
    }

    public void setAddLivingAddress(boolean addLivingAddress) {
        this.addLivingAddress = addLivingAddress;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getLivePic() {
        return livePic;
    }

    public void setLivePic(String livePic) {
        this.livePic = livePic;
    }

    public int getCanPlayBack() {
        return canPlayBack;
    }

    public void setCanPlayBack(int canPlayBack) {
        this.canPlayBack = canPlayBack;
    }

    public boolean isCanSaveToHistory() {
        // Both parts must hold: the flag must equal 1, and status must be 0, 1 or 6. For example,
        // flag 1 with status 6 gives true, flag 1 with status 2 gives false, and flag 0 gives
        // false for any status.
        return (canSaveToHistory == 1) && ((status == STATUS_FINISH) || (status == STATUS_LIVING) || (status == TYPE_LIVE_NOT));
    }

    public void setCanSaveToHistory(int canSaveToHistory) {
        this.canSaveToHistory = canSaveToHistory;
    }

    public boolean canPlayBack(){
        // True only when canPlayBack is exactly 1.
        return this.canPlayBack==1;
    }

    @Override
    public String toString() {
        // Concatenates the raw fields, so avatar is unresized and liveUrl is the stored value
        // rather than getLiveUrl's choice. isAlreadyFollowed, shareType, isWords, pushHost,
        // accessKey, addLivingAddress and lockType are not printed.
        return "LiveData{" +
                "liveName='" + liveName + '\'' +
                ", liveId=" + liveId + "'" +
                ", liveId=" + roomId + "'" +
                ", livePic='" + livePic + '\'' +
                ", liveDesc='" + liveDesc + '\'' +
                ", programId=" + programId +
                ", programName='" + programName + '\'' +
                ", programPic='" + programPic + '\'' +
                ", programDesc='" + programDesc + '\'' +
                ", begintime='" + begintime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", status=" + status +
                ", period=" + period +
                ", comperes='" + comperes + '\'' +
                ", guests='" + guests + '\'' +
                ", albumId=" + albumId +
                ", liveUrl='" + liveUrl + '\'' +
                ", isLiked=" + isLiked +
                ", onLineNum=" + onLineNum +
                ", isCanSubscribe=" + isCanSubscribe +
                ", isAlreadySubscribe=" + isAlreadySubscribe +
                ", subscribeNum=" + subscribeNum +
                ", bgColor='" + bgColor + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", showStartTime='" + showStartTime + '\'' +
                ", programLikedNum=" + programLikedNum +
                ", programSharedNum=" + programSharedNum +
                ", programFollowedNum=" + programFollowedNum +
                ", uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isVanchor=" + isVanchor +
                ", gender=" + gender +
                ", backLiveUrl='" + backLiveUrl + '\'' +
                ", timeLength='" + timeLength + '\'' +
                ", startTime=" + startTime +
                ", finshTime=" + finshTime +
                ", serveTime=" + serveTime +
                ", duration=" + duration +
                ", isLiving=" + isLiving +
                ", canPlayBack=" + canPlayBack +
                ", canSaveToHistory=" + canSaveToHistory +
                ", rtmpUrl=" + rtmpUrl +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel layout. The Parcel constructor reads the same
        // sequence and types, so any field added, removed or moved must change both in step, or
        // later reads pick up the wrong values.
        dest.writeString(this.liveName);
        dest.writeLong(this.liveId);
        dest.writeLong(this.roomId);
        dest.writeString(this.livePic);
        dest.writeString(this.liveDesc);
        dest.writeLong(this.programId);
        dest.writeString(this.programName);
        dest.writeString(this.programPic);
        dest.writeString(this.programDesc);
        dest.writeString(this.begintime);
        dest.writeString(this.endtime);
        dest.writeInt(this.status);
        dest.writeLong(this.period);
        dest.writeString(this.comperes);
        dest.writeString(this.guests);
        dest.writeLong(this.albumId);
        dest.writeString(this.liveUrl);
        dest.writeLong(this.isLiked);
        dest.writeLong(this.onLineNum);
        dest.writeLong(this.isCanSubscribe);
        dest.writeLong(this.isAlreadySubscribe);
        dest.writeInt(this.isAlreadyFollowed);
        dest.writeLong(this.subscribeNum);
        dest.writeString(this.bgColor);
        dest.writeString(this.shareUrl);
        dest.writeString(this.showStartTime);
        dest.writeString(this.shareType);
        dest.writeLong(this.programLikedNum);
        dest.writeLong(this.programSharedNum);
        dest.writeLong(this.programFollowedNum);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeInt(this.isVanchor);
        dest.writeInt(this.gender);
        dest.writeString(this.backLiveUrl);
        dest.writeString(this.timeLength);
        dest.writeLong(this.startTime);
        dest.writeLong(this.finshTime);
        dest.writeLong(this.serveTime);
        dest.writeLong(this.duration);
        dest.writeString(this.pushHost);
        dest.writeString(this.accessKey);
        // Booleans are written as a single byte, 1 or 0, which the reader turns back with != 0.
        dest.writeByte(this.addLivingAddress ? (byte) 1 : (byte) 0);
        dest.writeInt(this.lockType);
        dest.writeInt(this.isLiving);
        dest.writeInt(this.canPlayBack);
        dest.writeInt(this.canSaveToHistory);
        dest.writeString(this.rtmpUrl);
        // isWords comes last here and is read last in the constructor.
        dest.writeByte(this.isWords ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by CREATOR to rebuild an object. The field initializers run first and are then
     * overwritten, so a parceled shareType, canSaveToHistory or addLivingAddress replaces the
     * defaults.
     */
    protected LiveData(Parcel in) {
        this.liveName = in.readString();
        this.liveId = in.readLong();
        this.roomId = in.readLong();
        this.livePic = in.readString();
        this.liveDesc = in.readString();
        this.programId = in.readLong();
        this.programName = in.readString();
        this.programPic = in.readString();
        this.programDesc = in.readString();
        this.begintime = in.readString();
        this.endtime = in.readString();
        this.status = in.readInt();
        this.period = in.readLong();
        this.comperes = in.readString();
        this.guests = in.readString();
        this.albumId = in.readLong();
        this.liveUrl = in.readString();
        this.isLiked = in.readLong();
        this.onLineNum = in.readLong();
        this.isCanSubscribe = in.readLong();
        this.isAlreadySubscribe = in.readLong();
        this.isAlreadyFollowed = in.readInt();
        this.subscribeNum = in.readLong();
        this.bgColor = in.readString();
        this.shareUrl = in.readString();
        this.showStartTime = in.readString();
        // Overwrites the "2" default with the parceled value, even if that value was null.
        this.shareType = in.readString();
        this.programLikedNum = in.readLong();
        this.programSharedNum = in.readLong();
        this.programFollowedNum = in.readLong();
        this.uid = in.readString();
        this.avatar = in.readString();
        this.isVanchor = in.readInt();
        this.gender = in.readInt();
        this.backLiveUrl = in.readString();
        this.timeLength = in.readString();
        this.startTime = in.readLong();
        this.finshTime = in.readLong();
        this.serveTime = in.readLong();
        this.duration = in.readLong();
        this.pushHost = in.readString();
        this.accessKey = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.addLivingAddress = in.readByte() != 0;
        this.lockType = in.readInt();
        this.isLiving = in.readInt();
        this.canPlayBack = in.readInt();
        this.canSaveToHistory = in.readInt();
        this.rtmpUrl = in.readString();
        // Last read, paired with the final writeByte in writeToParcel.
        this.isWords = in.readByte() != 0;
    }

    /**
     * Parcelable factory: createFromParcel delegates to the protected Parcel constructor, and
     * newArray returns an array of the requested size with all slots null.
     */
    public static final Creator<LiveData> CREATOR = new Creator<LiveData>() {
        @Override
        public LiveData createFromParcel(Parcel source) {
            return new LiveData(source);
        }

        @Override
        public LiveData[] newArray(int size) {
            return new LiveData[size];
        }
    };

    //直播状态枚举
    public enum LiveStatusType {
        /**
         * Each constant stores its status code in index, from 0 to 7.
         */
        TYPE_FINISH(0),
        TYPE_LIVING(1),
        TYPE_FUTURE_LIVE(2),
        TYPE_TODAY_LIVE(3),
        TYPE_TOMORROW(4),
        TYPE_AFTER_TOMORROW_LIVE(5),
        TYPE_LIVE_NOT(6),
        TYPE_DELAY(7);

        private int index;

        LiveStatusType(int i) {
            index = i;
        }

        /**
         * Maps a code to a constant through the switch, not through the index field, so setIndex
         * does not change the result. Codes outside 0 to 7, such as 8 or -1, return
         * TYPE_AFTER_TOMORROW_LIVE through the default branch.
         */
        public static LiveStatusType getIndex(int i) {
            LiveStatusType type;
            switch (i) {
                case 0:
                    type = TYPE_FINISH;
                    break;
                case 1:
                    type = TYPE_LIVING;
                    break;
                case 2:
                    type = TYPE_FUTURE_LIVE;
                    break;
                case 3:
                    type = TYPE_TODAY_LIVE;
                    break;
                case 4:
                    type = TYPE_TOMORROW;
                    break;
                case 5:
                    type = TYPE_AFTER_TOMORROW_LIVE;
                    break;
                case 6:
                    type = TYPE_LIVE_NOT;
                    break;
                case 7:
                    type = TYPE_DELAY;
                    break;
                default:
                    type = TYPE_AFTER_TOMORROW_LIVE;
                    break;
            }

            return type;
        }

        /**
         * Enum constants are single shared instances, so changing index here affects every holder
         * of that constant for the rest of the process.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

    }
}
