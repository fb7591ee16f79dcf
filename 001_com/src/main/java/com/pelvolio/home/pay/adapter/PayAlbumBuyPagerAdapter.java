/*
 * Feeds a ViewPager with the PayAlbumBuyAudioListFragment pages and the titles given to the
 * constructor. The page count and the pages come from the fragment list, while titles come from a
 * separate array matched by index.
 */
package com.pelvolio.home.pay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvolio.home.pay.fragment.PayAlbumBuyAudioListFragment;
import com.pelvolio.util.ListUtil;

import java.util.ArrayList;

public class PayAlbumBuyPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<PayAlbumBuyAudioListFragment> fragments;

    String[] titles;

    public PayAlbumBuyPagerAdapter(FragmentManager fm, ArrayList<PayAlbumBuyAudioListFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list returns null here, but getCount then reports 0, so no page should
        // be requested.
        return ListUtil.isEmpty(fragments) ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return ListUtil.isEmpty(fragments) ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null array, or a position with no matching title, shows an empty title; two titles
        // with three fragments leave the third tab blank.
        return (titles != null && titles.length > position) ? titles[position] : "";
    }
}
