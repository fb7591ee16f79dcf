/*
 * Describes one scheduled live plan and implements Parcelable so it can travel between Android
 * components. writeToParcel writes six values and the Parcel constructor, reached through CREATOR,
 * reads them back. Any added field must go into both at matching positions.
 */
package com.pelvolio.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LivePlanBean implements Parcelable {
    /**
     * Key string equal to the class's simple name, usable for putting the bean into a Bundle or
     * Intent.
     */
    public static final String PREDITION_BEAN = "LivePlanBean";

    public static final Creator<LivePlanBean> CREATOR = new Creator<LivePlanBean>() {
        @Override
        public LivePlanBean createFromParcel(Parcel in) {
            return new LivePlanBean(in);
        }

        @Override
        public LivePlanBean[] newArray(int size) {
            return new LivePlanBean[size];
        }
    };

    private long preditionId;

    private String preditionName;

    private String preditionTime;

    private String preditionTimeHint;

    /**
     * Starts as an empty string, so beans built with the no-arg or name-only constructors have a
     * non-null cover. The full constructor, the setter and a Parcel read can still set it to null.
     */
    private String preditionCoverImg = "";

    private long startTimeStamp;

    /**
     * Leaves the id and timestamp at 0 and the strings null, except the cover.
     */
    public LivePlanBean() {

    }

    public LivePlanBean(long preditionId, String preditionName, String preditionTime, String preditionTimeHint, String preditionCoverImg, long startTimeStamp) {
        this.preditionId = preditionId;
        this.preditionName = preditionName;
        this.preditionTime = preditionTime;
        this.preditionTimeHint = preditionTimeHint;
        this.preditionCoverImg = preditionCoverImg;
        this.startTimeStamp = startTimeStamp;
    }

    /**
     * Reads must match writeToParcel in order: id, name, time, hint, cover, startTimeStamp.
     */
    public LivePlanBean(Parcel in) {
        preditionId = in.readLong();
        preditionName = in.readString();
        preditionTime = in.readString();
        preditionTimeHint = in.readString();
        preditionCoverImg = in.readString();
        startTimeStamp = in.readLong();
    }

    /**
     * Sets only the name; the id and start timestamp stay 0, the other strings stay null and the
     * cover stays empty.
     */
    public LivePlanBean(String preditionName){
        this.preditionName = preditionName;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getPreditionId() {
        return preditionId;
    }

    public void setPreditionId(long preditionId) {
        this.preditionId = preditionId;
    }

    public String getPreditionName() {
        return preditionName;
    }

    public void setPreditionName(String preditionName) {
        this.preditionName = preditionName;
    }

    public String getPreditionTime() {
        return preditionTime;
    }

    public void setPreditionTime(String preditionTime) {
        this.preditionTime = preditionTime;
    }

    public String getPreditionTimeHint() {
        return preditionTimeHint;
    }
    public void setPreditionTimeHint(String preditionTimeHint) {
        this.preditionTimeHint = preditionTimeHint;
    }

    public String getPreditionCoverImg() {
        return preditionCoverImg;
    }
    /**
     * Named for a URI, but it writes the same preditionCoverImg field that getPreditionCoverImg
     * returns.
     */
    public void setPreditionCoverUri(String preditionCoverUri) {
        this.preditionCoverImg = preditionCoverUri;
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(preditionId);
        dest.writeString(preditionName);
        dest.writeString(preditionTime);
        dest.writeString(preditionTimeHint);
        dest.writeString(preditionCoverImg);
        dest.writeLong(startTimeStamp);
    }
}
