/*
 * Holds one broadcast programme. It stores the programme's ids, links to the previous and next
 * programme, title, hosts, and time range both as strings and as millisecond values. It also
 * stores descriptions, status, a subscription flag and a playing flag. It implements Parcelable so
 * it can be passed in an Android Parcel. writeToParcel writes the fields in a fixed order, and the
 * private Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.pelvolio.dao.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * 节目列表Data
 */
public class RadioProgrammeData implements Parcelable{
    /**
     * The two values intended for isPlaying. The field itself accepts any int, since setIsPlaying
     * does no check.
     */
    public static int IS_PLAYING_Y = 1; //正在播放
    public static int IS_PLAYING_N = 0; //不是正在播放
    /**
     * Kept only in memory. writeToParcel skips it, so an instance rebuilt through CREATOR starts
     * with a null view.
     */
    private View view;//显示正在播放图标所属的Item
    private int isPlaying = 0;//是否正在播放,0.不正在播放,1.是正在播放
    private int id;//节目ID
    private long broadcastId;//电台ID
    private long nextProgramId;//下一节目ID
    private long preProgramId;//前一节目ID
    private String title;//节目名称
    private String backLiveUrl;//回听播放地址
    private String playUrl; //直播播放地址
    private String comperes;//主持人
    /**
     * The string pair beginTime/endTime and the millisecond pair startTime/finishTime are set
     * separately. Nothing here derives one pair from the other, so setting one pair leaves the
     * other unchanged.
     */
    private String beginTime;//开始时间
    private String endTime;//结束时间
    private String desc;//节目简介
    private String broadcastDesc;//电台简介
    private int status;
    private int isSubscribe;
    private long startTime; //毫秒值
    private long finishTime;//毫秒值


    /**
     * Leaves every number at 0 and every string and the view at null. The private constructor
     * below is used only for Parcel reads.
     */
    public RadioProgrammeData() {
    }

    public void setViewTag(View view){
        this.view = view;
    }

    public View getViewTag(){
        return view;
    }

    public int getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(int isPlaying) {
        this.isPlaying = isPlaying;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(long broadcastId) {
        this.broadcastId = broadcastId;
    }

    public long getNextProgramId() {
        return nextProgramId;
    }

    public void setNextProgramId(long nextProgramId) {
        this.nextProgramId = nextProgramId;
    }

    public long getPreProgramId() {
        return preProgramId;
    }

    public void setPreProgramId(long preProgramId) {
        this.preProgramId = preProgramId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackLiveUrl() {
        return backLiveUrl;
    }

    public void setBackLiveUrl(String backLiveUrl) {
        this.backLiveUrl = backLiveUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getComperes() {
        return comperes;
    }

    public void setComperes(String comperes) {
        this.comperes = comperes;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBroadcastDesc() {
        return broadcastDesc;
    }

    public void setBroadcastDesc(String broadcastDesc) {
        this.broadcastDesc = broadcastDesc;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types here must match the reads in the private constructor, field for
        // field: int id, three longs, eight strings, two ints, two longs, then the isPlaying int.
        // A new field has to go in at the same position in both methods; otherwise every later
        // read shifts and returns wrong values.
        dest.writeInt(this.id);
        dest.writeLong(this.broadcastId);
        dest.writeLong(this.nextProgramId);
        dest.writeLong(this.preProgramId);
        dest.writeString(this.title);
        dest.writeString(this.backLiveUrl);
        dest.writeString(this.playUrl);
        dest.writeString(this.comperes);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.desc);
        dest.writeString(this.broadcastDesc);
        dest.writeInt(this.status);
        dest.writeInt(this.isSubscribe);
        dest.writeLong(this.startTime);
        dest.writeLong(this.finishTime);
        dest.writeInt(this.isPlaying);
    }

    /**
     * Reads in exactly the writeToParcel order. It is private, so instances from a Parcel come
     * only through CREATOR.
     */
    private RadioProgrammeData(Parcel in) {
        this.id = in.readInt();
        this.broadcastId = in.readLong();
        this.nextProgramId = in.readLong();
        this.preProgramId = in.readLong();
        this.title = in.readString();
        this.backLiveUrl = in.readString();
        this.playUrl = in.readString();
        this.comperes = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.desc = in.readString();
        this.broadcastDesc = in.readString();
        this.status = in.readInt();
        this.isSubscribe = in.readInt();
        this.startTime = in.readLong();
        this.finishTime = in.readLong();
        this.isPlaying = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel delegates
     * to the private constructor, and newArray makes a typed array of the requested size.
     */
    public static final Creator<RadioProgrammeData> CREATOR = new Creator<RadioProgrammeData>() {
        public RadioProgrammeData createFromParcel(Parcel source) {
            return new RadioProgrammeData(source);
        }

        public RadioProgrammeData[] newArray(int size) {
            return new RadioProgrammeData[size];
        }
    };
}
