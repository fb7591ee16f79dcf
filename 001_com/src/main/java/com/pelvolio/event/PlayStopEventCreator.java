/*
 * Rebuilds PlayStopEvent objects for the Parcelable machinery. The raw createFromParcel and
 * newArray forward to typed helpers, so callers receive PlayStopEvent instances and PlayStopEvent
 * arrays of the requested size.
 */
package com.pelvolio.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 事件创建器
 */

final class PlayStopEventCreator implements  Parcelable.Creator {

    public PlayStopEvent createPlayStopEvent(Parcel in) {
        return new PlayStopEvent(in);
    }

    public PlayStopEvent[] newPlayStopEventArray(int size) {
        return new PlayStopEvent[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createPlayStopEvent(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPlayStopEventArray(size);
    }
}
