/*
 * Extends the base event with an exit time stored as a long.
 */
package com.pelvolio.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 退出应用事件
 */
class ExitAppEvent extends Event {

    private long exitTime;              //退出时间

    public static Parcelable.Creator<ExitAppEvent> CREATOR = new ExitAppEventCreator();

    /**
     * The base fields are read first, so exitTime is the last value in the parcel, matching
     * writeToParcel, which writes it after super.
     */
    public ExitAppEvent(Parcel in) {
        super(in);
        exitTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public String toString() {
        return "exit app event";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeLong(exitTime);
    }
}
