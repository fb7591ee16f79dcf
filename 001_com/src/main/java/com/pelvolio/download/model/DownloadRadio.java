/*
 * Describes one downloaded radio: its id and type, display fields, image locations, an overall
 * download status, and a DownloadItemMap of its programs. Questions about programs, such as the
 * next one to fetch or the total finished duration, are forwarded to that map. The radio is sent
 * as a Parcelable, but only its scalar fields are written. On the receiving side the program map
 * starts empty and the edit-mode check flag starts false.
 */
package com.pelvolio.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.bean.UGCRadioListEntry;

public class DownloadRadio implements Parcelable {
    /**
     * Holds this radio's programs keyed by audio id. It is not written to the parcel.
     */
    private DownloadItemMap mDownloadMap = new DownloadItemMap();
    /**
     * 是否被选中(仅编辑模式使用)
     */
    private boolean mIsChecked;

    private String mRadioId;

    /**
     * 电台类型
     * 1为UGC
     * 2为PGC
     */
    private int mRadioType;

    private String mPlayingItemId;

    private long mTotalSettingTime;
    /**
     * 当前下载状态
     */
    private int mRadioStatus = DownloadStatus.STATUS_PENDING;

    private String mRadioName;

    private String mImageUrl;

    private String mImageLocalUrl;

    private String mCoverUrl;

    private String mCoverLocalUrl;

    private String mListener;

    private String mIsFollow;

    private String mDescription;
    /**
     * These are the values of mRadioType and match the 1 and 2 listed on that field.
     */
    public static final int TYPE_UGC_RADIO = 0X01;

    public static final int TYPE_PGC_RADIO = 0X02;

    public DownloadRadio() {

    }

    /**
     * Only UGC and PGC entries fill in the id and type. Any other RadioListEntry leaves the id
     * null and the type 0, and no other field is copied from the entry.
     */
    public DownloadRadio(RadioListEntry radioListEntry) {
        if (radioListEntry instanceof UGCRadioListEntry) {
            UGCRadioListEntry ugcRadioList = (UGCRadioListEntry) radioListEntry;
            setRadioId(ugcRadioList.getId());
            setRadioType(TYPE_UGC_RADIO);
        } else if (radioListEntry instanceof PGCRadioListEntry) {
            PGCRadioListEntry pgcRadioList = (PGCRadioListEntry) radioListEntry;
            setRadioId(pgcRadioList.getId());
            setRadioType(TYPE_PGC_RADIO);
        }
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    public String getRadioId() {
        return this.mRadioId;
    }

    public void setRadioId(String radioId) {
        this.mRadioId = radioId;
    }

    public int getRadioType() {
        return this.mRadioType;
    }

    public void setRadioType(int radioType) {
        this.mRadioType = radioType;
    }

    public String getPlayingItemId() {
        return mPlayingItemId;
    }

    public void setPlayingItemId(String playingItemId) {
        this.mPlayingItemId = playingItemId;
    }

    public long getTotalSettingTime() {
        return mTotalSettingTime;
    }

    public void setTotalSettingTime(long totalSettingTime) {
        this.mTotalSettingTime = totalSettingTime;
    }

    public int getRadioStatus() {
        return mRadioStatus;
    }

    public void setRadioStatus(int mRadioStatus) {
        this.mRadioStatus = mRadioStatus;
    }

    public String getRadioName() {
        return mRadioName;
    }

    public void setRadioName(String mRadioName) {
        this.mRadioName = mRadioName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getImageLocalUrl() {
        return mImageLocalUrl;
    }

    public void setImageLocalUrl(String mImageLocalUrl) {
        this.mImageLocalUrl = mImageLocalUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public String getCoverLocalUrl() {
        return mCoverLocalUrl;
    }

    public void setCoverLocalUrl(String mCoverLocalUrl) {
        this.mCoverLocalUrl = mCoverLocalUrl;
    }

    public String getListener() {
        return mListener;
    }

    public void setListener(String mListener) {
        this.mListener = mListener;
    }

    public String getIsFollow() {
        return mIsFollow;
    }

    public void setIsFollow(String mIsFollow) {
        this.mIsFollow = mIsFollow;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public DownloadItemMap getDownloadMap() {
        return mDownloadMap;
    }

    public void setDownloadMap(DownloadItemMap downloadMap) {
        this.mDownloadMap = downloadMap;
    }

    /**
     * Pending and paused programs both qualify, and the first one in insertion order wins. Returns
     * null when no program is pending or paused.
     */
    public DownloadItem getNextCandidateProgram() {
        return mDownloadMap.getNextCandidatePendingOrPausedProgram();
    }

    /**
     * Looks up by the audio id key under which the program was put into the map.
     */
    public boolean isDownloadItemExist(String audioId) {
        return mDownloadMap.containsKey(audioId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 13 fields. The Parcel constructor must read them in exactly this order and with
        // the same types, or every later field is read from the wrong position. Add any new field
        // to both places together.
        dest.writeInt(this.mRadioType);
        dest.writeString(this.mRadioId);
        dest.writeString(this.mPlayingItemId);
        dest.writeString(this.mRadioName);
        dest.writeString(this.mImageUrl);
        dest.writeString(this.mImageLocalUrl);
        dest.writeLong(this.mTotalSettingTime);
        dest.writeInt(this.mRadioStatus);
        dest.writeString(this.mCoverUrl);
        dest.writeString(this.mCoverLocalUrl);
        dest.writeString(this.mListener);
        dest.writeString(this.mIsFollow);
        dest.writeString(this.mDescription);
    }

    public DownloadRadio(Parcel in) {
        // The program map is not in the parcel, so a restored radio has an empty map and an
        // unchecked flag. Its candidates and totals stay empty or zero until the map is refilled.
        mDownloadMap = new DownloadItemMap();
        this.mRadioType = in.readInt();
        this.mRadioId = in.readString();
        this.mPlayingItemId = in.readString();
        this.mRadioName = in.readString();
        this.mImageUrl = in.readString();
        this.mImageLocalUrl = in.readString();
        this.mTotalSettingTime = in.readLong();
        this.mRadioStatus = in.readInt();
        this.mCoverUrl = in.readString();
        this.mCoverLocalUrl = in.readString();
        this.mListener = in.readString();
        this.mIsFollow = in.readString();
        this.mDescription = in.readString();
    }

    /**
     * Android uses this to rebuild DownloadRadio instances, and arrays of them, from a Parcel.
     */
    public static final Creator<DownloadRadio> CREATOR = new Creator<DownloadRadio>() {
        @Override
        public DownloadRadio createFromParcel(Parcel source) {
            return new DownloadRadio(source);
        }

        @Override
        public DownloadRadio[] newArray(int size) {
            return new DownloadRadio[size];
        }
    };

    /**
     * Sums durations over this radio's finished programs only.
     */
    public long getTotalDownloadedLength() {
        return mDownloadMap.getTotalDownloadedLength();
    }
    
    /**
     * Works like getTotalDownloadedLength but counts only finished programs marked heard.
     */
    public long getTotalListenLength() {
        return mDownloadMap.getTotalListenLength();
    }
}
