package com.pelvolio.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 专辑详情中的子项内容列表。
 */
public class AlbumSubpage implements Parcelable {

    /**
     * 当前页的音频列表数据
     *
     * @see Audio
     */
    public List<Audio> audios;

    /**
     * 总数目。
     */
    public int total;

    /**
     * 下一页，取值为下一页的页码
     */
    public int next;

    /**
     * 上一页，取值为上一页的页码
     */
    public int prev;

    /**
     * 总页数。
     */
    public int totalPage;

    /**
     * Reads fields in the same order writeToParcel writes them (audios, total, next, prev, totalPage). Any
     * change to one side must be made to the other, or every later field reads the wrong value.
     */
    protected AlbumSubpage(Parcel in) {
        audios = in.createTypedArrayList(Audio.CREATOR);
        total = in.readInt();
        next = in.readInt();
        prev = in.readInt();
        totalPage = in.readInt();
    }

    public AlbumSubpage() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(audios);
        dest.writeInt(total);
        dest.writeInt(next);
        dest.writeInt(prev);
        dest.writeInt(totalPage);
    }

    public static final Creator<AlbumSubpage> CREATOR = new Creator<AlbumSubpage>() {
        @Override
        public AlbumSubpage createFromParcel(Parcel in) {
            return new AlbumSubpage(in);
        }

        @Override
        public AlbumSubpage[] newArray(int size) {
            return new AlbumSubpage[size];
        }
    };
}
