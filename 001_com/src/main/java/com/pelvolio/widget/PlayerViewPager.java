/*
 * A ViewPager subclass that adds no behaviour; its two constructors pass the context and XML
 * attributes straight to ViewPager.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of player cards.
 */
public class PlayerViewPager extends ViewPager {

    public PlayerViewPager(Context context) {
        super(context);
    }

    public PlayerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
