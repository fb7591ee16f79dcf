/*
 * Carries one live broadcast entry, with its program, host, timing, link, audience and
 * subscription fields, and implements Parcelable so it can be passed between Android components.
 * writeToParcel and the private Parcel constructor move the fields in one fixed order, and CREATOR
 * connects that constructor to Android's unmarshalling. The yes/no values are stored as long or
 * int codes and turned into booleans by isLiving, isCanSubscribe and isAlreadySubscribed. The
 * integer status says where the broadcast stands, while the separate isLiving code is set through
 * setLiving.
 */
package com.beltevel.myradio.pelvolio.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播
 */
public class LiveData implements Parcelable {

    // 直播即将开始
    public static final int STATUS_READY = 2;

    // 直播已经结束
    public static final int STATUS_FINISH = 0;

    // 直播进行中
    public static final int STATUS_LIVING = 1;

    // 今天的直播列表
    public static final int STATUS_TODAY = 3;

    // 明天的直播列表
    public static final int STATUS_TOMORROW = 4;

    // 后天的直播列表
    public static final int STATUS_THE_DAY_AFTER_TOMORROW = 5;

    /**
     * ALREADY_SUBSCRIBED and CAN_SUBSCRIBE are both 1 and NOT_SUBSCRIBED is 0; the boolean checks
     * compare against 1 only, so a stored 2 or -1 reads as false.
     */
    public static final long LIVE_ALREADY_SUBSCRIBED = 1L;
    public static final long LIVE_CAN_SUBSCRIBE = 1L;
    public static final long LIVE_NOT_SUBSCRIBED = 0L;

    /**
     * subscribeNum and bgColor are not written to or read from the parcel, so a LiveData rebuilt
     * from a Parcel has them at 0 and null.
     */
    private long subscribeNum = 0;

    private String bgColor;
    private String liveName;
    private long liveId;
    private String liveDesc;
    private long programId;
    private String programName;
    private String programPic;
    private String livePic;
    private String programDesc;
    private String begintime;
    private String endtime;
    private int status;
    private long period;
    private String comperes;
    private String guests;
    private long albumId;
    private String liveUrl;
    private long isLiked;
    private long onLineNum;
    private long isCanSubscribe;
    private long isAlreadySubscribe;
    private String shareUrl;
    private int isLiving;
    private String showStartTime;

    public LiveData() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the Parcel holds no field
     * names, so any added, removed or reordered field must change both methods at the same
     * position, or later values land in the wrong fields. Private, so it is reached only through
     * CREATOR.
     */
    private LiveData(Parcel in) {
        liveName = in.readString();
        liveId = in.readLong();
        liveDesc = in.readString();
        programId = in.readLong();
        programName = in.readString();
        programPic = in.readString();
        livePic = in.readString();
        programDesc = in.readString();
        begintime = in.readString();
        endtime = in.readString();
        status = in.readInt();
        period = in.readLong();
        comperes = in.readString();
        guests = in.readString();
        albumId = in.readLong();
        liveUrl = in.readString();
        isLiked = in.readLong();
        onLineNum = in.readLong();
        isCanSubscribe = in.readLong();
        isAlreadySubscribe = in.readLong();
        shareUrl = in.readString();
        isLiving = in.readInt();
        showStartTime = in.readString();
    }

    /**
     * 设置该直播是否为正在直播的直播，区别于status
     */
    public void setLiving(int isLiving) {
        // Stores the int code only; isLiving() does not read it, so setting this has no effect on
        // that check.
        this.isLiving = isLiving;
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

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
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
     * Derived from status alone: status 1 gives true, while 0, 2 and 3 to 5 give false, whatever
     * setLiving stored.
     */
    public boolean isLiving() {
        return status == STATUS_LIVING;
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
        return liveUrl;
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

    public boolean isCanSubscribe() {
        // Compares the stored long with 1, so 1 gives true and 0 or any other value gives false.
        return isCanSubscribe == LIVE_CAN_SUBSCRIBE;
    }

    public long getIsAlreadySubscribe() {
        return isAlreadySubscribe;
    }

    public void setIsAlreadySubscribe(long isAlreadySubscribe) {
        this.isAlreadySubscribe = isAlreadySubscribe;
    }

    public boolean isAlreadySubscribed() {
        // Same rule as isCanSubscribe: only a stored value of 1 counts as subscribed.
        return isAlreadySubscribe == LIVE_ALREADY_SUBSCRIBED;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public String toString() {
        // Stops at isAlreadySubscribe; shareUrl, isLiving, showStartTime, subscribeNum and bgColor
        // are not printed.
        return "LiveData [liveName=" + liveName + ", liveId=" + liveId + ", liveDesc=" + liveDesc + ", programeId="
                + programId + ", programeName=" + programName + ", programePic=" + programPic + ", livePic=" + livePic
                + ", programeDesc=" + programDesc + ", begintime=" + begintime + ", endtime=" + endtime + ", status="
                + status + ", period=" + period + ", comperes=" + comperes + ", guests=" + guests + ", albumId="
                + albumId + ", liveUrl=" + liveUrl + ", isLiked=" + isLiked + ", onLineNum=" + onLineNum
                + ", isCanSubscribe=" + isCanSubscribe + ", isAlreadySubscribe=" + isAlreadySubscribe + "]";
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(liveName);
        dest.writeLong(liveId);
        dest.writeString(liveDesc);
        dest.writeLong(programId);
        dest.writeString(programName);
        dest.writeString(programPic);
        dest.writeString(livePic);
        dest.writeString(programDesc);
        dest.writeString(begintime);
        dest.writeString(endtime);
        dest.writeInt(status);
        dest.writeLong(period);
        dest.writeString(comperes);
        dest.writeString(guests);
        dest.writeLong(albumId);
        dest.writeString(liveUrl);
        dest.writeLong(isLiked);
        dest.writeLong(onLineNum);
        dest.writeLong(isCanSubscribe);
        dest.writeLong(isAlreadySubscribe);
        dest.writeString(shareUrl);
        dest.writeInt(isLiving);
        dest.writeString(showStartTime);
    }

    /**
     * Android looks up this public static field by name to rebuild LiveData objects from a Parcel.
     */
    public static final Creator<LiveData> CREATOR = new Creator<LiveData>() {
        @Override
        public LiveData createFromParcel(Parcel source) {
            return new LiveData(source);
        }

        @Override
        public LiveData[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new LiveData[size];
        }
    };

    public String getLivePic() {
        return livePic;
    }

    public void setLivePic(String livePic) {
        this.livePic = livePic;
    }

}
