package com.beltevel.myradio.pelvolio.widget.viewpagerindicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages this adapter supplies icons for.
     */
    int getCount();
}
