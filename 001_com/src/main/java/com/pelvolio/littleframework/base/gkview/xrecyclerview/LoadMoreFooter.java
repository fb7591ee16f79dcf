package com.pelvolio.littleframework.base.gkview.xrecyclerview;

/**
 * Footer that XRecyclerView shows while a further page loads.
 */
public interface LoadMoreFooter {

    void showLoading();

    void setHasMore(boolean hasMore);
}
