package com.pelvolio.widget.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * An indicator bound to a ViewPager that shows which page is current.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
