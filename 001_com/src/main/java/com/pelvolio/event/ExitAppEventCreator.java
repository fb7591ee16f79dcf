/*
 * Rebuilds ExitAppEvent objects for the Parcelable machinery. The raw createFromParcel and
 * newArray forward to typed helpers, so callers receive ExitAppEvent instances and ExitAppEvent
 * arrays of the requested size.
 */
package com.pelvolio.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 事件创建器
 */

final class ExitAppEventCreator implements  Parcelable.Creator {

    public ExitAppEvent createExitAppEvent(Parcel in) {
        return new ExitAppEvent(in);
    }

    public ExitAppEvent[] newExitAppEventArray(int size) {
        return new ExitAppEvent[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createExitAppEvent(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newExitAppEventArray(size);
    }
}
