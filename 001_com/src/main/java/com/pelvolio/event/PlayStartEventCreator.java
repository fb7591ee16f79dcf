/*
 * Rebuilds PlayStartEvent objects for the Parcelable machinery. The raw createFromParcel and
 * newArray forward to typed helpers, so callers receive PlayStartEvent instances and
 * PlayStartEvent arrays of the requested size.
 */
package com.pelvolio.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 事件创建器
 */

final class PlayStartEventCreator implements  Parcelable.Creator {

    public PlayStartEvent createPlayStartEvent(Parcel in) {
        return new PlayStartEvent(in);
    }

    public PlayStartEvent[] newPlayStartEventArray(int size) {
        return new PlayStartEvent[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createPlayStartEvent(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPlayStartEventArray(size);
    }
}
