/*
 * Wraps any adapter set on it in a HeaderFooterAdapter so that header rows and one load-more
 * footer can be added. It switches its state controller to content whenever the adapter reports a
 * full change or an insert. Scrolling down to the last row calls the listener's onLoadMore with
 * the next page number and blocks further calls until loadMoreCompleted; onRefresh resets the page
 * count. The footer may be set before or after the adapter.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView with header and footer rows, pull-to-refresh through its XRecyclerContentLayout and
 * load-more when the last row comes into view.
 */
public class XRecyclerView extends RecyclerView {

    private HeaderFooterAdapter adapter;
    private View loadMoreView;
    private OnRefreshAndLoadMoreListener listener;
    private boolean refreshEnabled = true;
    /**
     * Stays true from the load-more call until loadMoreCompleted, so repeated scroll events do not
     * request the same page twice.
     */
    private boolean loadingMore;
    /**
     * Page of the last request; it starts at 1, so the first load-more asks for page 2.
     */
    private int currentPage = 1;
    XStateController stateController;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so upward ones skip the
                // check.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public XRecyclerView verticalLayoutManager(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        return this;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            this.adapter = null;
            super.setAdapter(null);
            return;
        }
        // A HeaderFooterAdapter is kept as it is; any other adapter gets a new wrapper, and a
        // footer stored earlier is added to it.
        this.adapter = adapter instanceof HeaderFooterAdapter ? (HeaderFooterAdapter) adapter : new HeaderFooterAdapter(adapter);
        if (loadMoreView != null) {
            this.adapter.addFooterView(loadMoreView);
        }
        this.adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                showContent();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showContent();
            }
        });
        super.setAdapter(this.adapter);
    }

    private void showContent() {
        if (stateController != null) {
            stateController.showContent();
        }
    }

    @Override
    public HeaderFooterAdapter getAdapter() {
        return adapter;
    }

    public boolean addHeaderView(View view) {
        // Returns false when no adapter is set yet.
        return adapter != null && adapter.addHeaderView(view);
    }

    public void useDefaultLoadMore() {
        setLoadMoreView(new SimpleLoadMoreFooter(getContext()));
    }

    public void setLoadMoreView(View view) {
        // The old footer is removed first, so only the newest load-more view stays in the wrapper.
        if (loadMoreView != null && adapter != null) {
            adapter.removeFooterView(loadMoreView);
        }
        loadMoreView = view;
        if (adapter != null) {
            adapter.addFooterView(view);
        }
        if (view instanceof LoadMoreFooter) {
            ((LoadMoreFooter) view).setHasMore(true);
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setOnRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the content layout's swipe gesture.
     */
    public void onRefresh() {
        currentPage = 1;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void loadMoreCompleted() {
        loadingMore = false;
        if (loadMoreView instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreView).setHasMore(true);
        }
    }

    private void checkLoadMore() {
        if (loadingMore || listener == null || adapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // The check uses the wrapper's count: with a count of 20, showing position 19 starts a
        // load.
        if (last >= adapter.getItemCount() - 1) {
            loadingMore = true;
            if (loadMoreView instanceof LoadMoreFooter) {
                ((LoadMoreFooter) loadMoreView).showLoading();
            }
            // Pre-increment: after a refresh the first load asks for page 2, and the next one for
            // page 3.
            listener.onLoadMore(++currentPage);
        }
    }

    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore(int page);
    }
}
