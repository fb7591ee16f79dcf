package com.pelvolio.widget.coordinatortablayout.listener;

import android.support.design.widget.TabLayout;

/**
 * Tab selection events passed on by CoordinatorTabLayout.
 */
public interface TabSelectedListener {

    void onTabSelected(TabLayout.Tab tab);

    void onTabUnselected(TabLayout.Tab tab);

    void onTabReselected(TabLayout.Tab tab);
}
