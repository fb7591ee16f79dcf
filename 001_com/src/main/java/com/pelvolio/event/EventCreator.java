/*
 * Rebuilds Event objects from a parcel for the Parcelable machinery. The raw createFromParcel and
 * newArray only forward to the typed createEvent and newEventArray, so they return Event instances
 * and Event arrays.
 */
package com.pelvolio.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 事件创建器
 */

final class EventCreator implements  Parcelable.Creator {

    public Event createEvent(Parcel in) {
        return new Event(in);
    }

    public Event[] newEventArray(int size) {
        return new Event[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createEvent(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newEventArray(size);
    }
}
