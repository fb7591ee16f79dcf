/*
 * Relays each change of the inner adapter to the wrapping HeaderFooterAdapter. Range changes,
 * inserts and removals are moved down by the wrapper's header count, so with two headers an insert
 * at inner position 0 is announced at position 2. Whole-set changes and moves are passed on as a
 * full refresh.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Passes the wrapped adapter's changes on to the HeaderFooterAdapter, shifted past its headers.
 */
public class HeaderFooterDataObserver extends RecyclerView.AdapterDataObserver {

    private final HeaderFooterAdapter adapter;

    public HeaderFooterDataObserver(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart + adapter.getHeaderCount(), itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        adapter.notifyItemRangeChanged(positionStart + adapter.getHeaderCount(), itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart + adapter.getHeaderCount(), itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart + adapter.getHeaderCount(), itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // A move is not shifted; the wrapper rebinds everything instead, which needs no position
        // arithmetic for the two ends of the move.
        adapter.notifyDataSetChanged();
    }
}
