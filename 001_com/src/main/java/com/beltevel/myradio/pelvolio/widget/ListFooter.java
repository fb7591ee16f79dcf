/*
 * Adds an empty spacer view to the bottom of a ListView, so the last rows can scroll clear of a
 * bar of mini_bar_height or of a custom height.
 */
package com.beltevel.myradio.pelvolio.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.beltevel.myradio.R;

public class ListFooter {
    
    private final View mFooter;
    
    private ListFooter(Context context) {
        mFooter = new View(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.mini_bar_height);
        mFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }
    
    private ListFooter(Context context, int offset) {
        mFooter = new View(context);
        mFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, offset));
    }
    
    /**
     * An offset above zero is the spacer height in pixels. Zero or a negative value falls back to
     * mini_bar_height, as with the -1 from the two-argument overload.
     */
    public static ListFooter attachFooterToListView(Context context, ListView listView, int offset) {
        ListFooter listFooter;
        if (offset > 0) {
            listFooter = new ListFooter(context, offset);
        } else {
            listFooter = new ListFooter(context);
        }
        // The footer is added with no data and as not selectable, so the list ignores taps on it.
        listView.addFooterView(listFooter.getFooter(), null, false);
        return listFooter;
    }
    
    public static ListFooter attachFooterToListView(Context context, ListView listView) {
        return attachFooterToListView(context, listView, -1);
    }
    
    public View getFooter() {
        return mFooter;
    }
    
}
