/*
 * Page indicator contract: it receives ViewPager page changes itself, binds to a pager, optionally
 * at an initial position, and forwards changes onward.
 */
package com.beltevel.myradio.pelvolio.widget.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
    
    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();

}
