/*
 * Builds its own content: a swipe-to-refresh layout holding one XRecyclerView, installed as the
 * controller's content view. A swipe calls the recycler's onRefresh. The page must call
 * onLoadComplete when its data arrives, which hides the spinner and lets the next load-more start.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * State controller whose content is an XRecyclerView inside a swipe-to-refresh layout.
 */
public class XRecyclerContentLayout extends XStateController {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final XRecyclerView recyclerView;

    public XRecyclerContentLayout(Context context) {
        this(context, null);
    }

    public XRecyclerContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new XRecyclerView(context);
        // This back link lets the recycler switch this controller to the content state when its
        // adapter reports new data.
        recyclerView.stateController = this;
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.onRefresh();
            }
        });
        setContentView(swipeRefreshLayout);
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void refreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Ends a pull-to-refresh or load-more.
     */
    public void onLoadComplete() {
        swipeRefreshLayout.setRefreshing(false);
        // Both are cleared, so one call ends either kind of load.
        recyclerView.loadMoreCompleted();
    }
}
