/*
 * Supplies the tab pages of a pay album screen from a caller-given fragment list, paired with
 * three fixed tab titles.
 */
package com.pelvolio.home.pay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PayAlbumTabPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments = new ArrayList<>();
    FragmentManager fragmentManager;

    /**
     * The array's length also bounds getItem, so only positions 0 to 2 can return a fragment.
     */
    String[] tabTitles = {"详情", "节目", "评论"};

    public PayAlbumTabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;

    }

    @Override
    public Fragment getItem(int position) {
        // Positions from 3 up return null even if the list holds more fragments, while getCount
        // still counts them all.
        return position >= tabTitles.length ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position >= tabTitles.length ? "" : tabTitles[position];
    }
}
