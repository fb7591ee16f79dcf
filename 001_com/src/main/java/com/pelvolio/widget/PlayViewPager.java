package com.pelvolio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the play cards of the old player page.
 */
public class PlayViewPager extends ViewPager {

    public PlayViewPager(Context context) {
        super(context);
    }

    public PlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
