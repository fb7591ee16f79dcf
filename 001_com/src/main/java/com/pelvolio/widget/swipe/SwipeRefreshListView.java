package com.pelvolio.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivanix.library.RefreshListView;

/**
 * Pull-to-refresh list of the comment pages, under the names those pages use.
 */
public class SwipeRefreshListView extends RefreshListView {

    public SwipeRefreshListView(Context context) {
        super(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swiping is a matter of each SwipeItemLayout row; the list itself keeps no switch.
     */
    public void setSwipeEnable(boolean swipeEnable) {
    }

    /**
     * Slides back every row whose menu is shown.
     */
    public void closeOpenedItem() {
        for (int i = 0; i < getListView().getChildCount(); i++) {
            View row = getListView().getChildAt(i);
            if (row instanceof SwipeItemLayout && ((SwipeItemLayout) row).isOpen()) {
                ((SwipeItemLayout) row).closeMenu();
            }
        }
    }

    public void addHeader(View header) {
        getListView().addHeaderView(header);
    }

    public void hideLoadMore() {
        hideFooter();
    }

    public void finishLoadMore() {
        hideFooter();
    }

    public void showNoMore() {
        showNoMoreFooter();
    }

    public void finishRefresh() {
        refreshComplete();
    }
}
