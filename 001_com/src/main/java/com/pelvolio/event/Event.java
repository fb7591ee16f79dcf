/*
 * Carries the common fields of an event and flattens them to and from an Android Parcel. Each
 * subclass calls super first and then appends its own fields, so the base block always comes first
 * in the parcel. Reading and writing must keep one field order, or later values land in the wrong
 * fields.
 */
package com.pelvolio.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 事件类，最上级的父类
 */
class Event  implements Parcelable {

    private int eventType;                              //事件类型
    private int sourceId;                               //来源id
    private float ratio;            //坐标比例
    private float offsetX;          //偏差
    private float offsetY;

    private String action;                              //操作
    private String label;                               //标签
    private int count;                        //操作次数
    private long timestamp;                 //时间戳

    public static Parcelable.Creator<Event> CREATOR = new EventCreator();

    /**
     * Reads in the same order writeToParcel writes: the two ints, the two strings, count,
     * timestamp, then the three floats. This order differs from the order the fields are declared
     * in.
     */
    public Event(Parcel in) {
        eventType = in.readInt();
        sourceId = in.readInt();
        action = in.readString();
        label = in.readString();
        count = in.readInt();
        timestamp = in.readLong();
        ratio = in.readFloat();
        offsetX = in.readFloat();
        offsetY = in.readFloat();
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, and every subclass inherits this value.
        return 0;
    }

    @Override
    public String toString() {
        return "launch app event";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(eventType);
        parcel.writeInt(sourceId);
        parcel.writeString(action);
        parcel.writeString(label);
        parcel.writeInt(count);
        parcel.writeLong(timestamp);
        parcel.writeFloat(ratio);
        parcel.writeFloat(offsetX);
        parcel.writeFloat(offsetY);
    }
}
