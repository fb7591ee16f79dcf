/*
 * Serves a fixed list of views to a ViewPager, with each view serving as its own page object:
 * instantiateItem attaches the view to the container, and destroyItem detaches it.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views, one per page.
 */
public class PlayPageAdapter extends PagerAdapter {

    private final List<? extends View> pages;

    public PlayPageAdapter(Context context, List<? extends View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // Adding a view that already has a parent throws, so a page that is still attached is
        // returned as it is.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-create every page.
        return POSITION_NONE;
    }
}
