/*
 * Supplies the fragments of a paged screen to a FragmentPagerAdapter from a list the caller passes
 * in, with four tab titles kept as a public constant.
 */
package com.pelvolio.home.myradio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyRadioPagerAdapter extends FragmentPagerAdapter {

    public static final String[] TITLES = new String[] {"History","Subscriptions","Likes","Bought"};

    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    FragmentManager fragmentManager;

    public MyRadioPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions from 4 upward give null even when the list holds more fragments; below 4 the
        // list must hold that position or ArrayList throws.
        return position >= TITLES.length ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
