package com.pelvolio.widget;

import android.content.Context;
import android.view.animation.Interpolator;

/**
 * Banner pager scroller with a set page-change time (see BannerScroller).
 */
public class FixedSpeedScroller extends BannerScroller {

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
