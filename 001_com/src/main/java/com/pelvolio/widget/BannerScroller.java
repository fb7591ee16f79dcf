/*
 * A Scroller that ignores the duration given to startScroll and always uses scrollDuration (250 ms
 * unless set), so every page change of the pager takes the same time.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for banner pagers whose page change takes a set time instead of the default.
 */
public class BannerScroller extends Scroller {

    private int scrollDuration = 250;

    public BannerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    public void setDuration(int duration) {
        setScrollDuration(duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is discarded. For example, after setScrollDuration(600), a request
        // for 200 ms still scrolls for 600 ms.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
