/*
 * Base adapter that owns the row list and the row click callback, while subclasses create and bind
 * the rows. Each data method first changes dataList and then sends the matching notification, so
 * observers of this adapter redraw only what changed.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of an XRecyclerView: holds the rows' data and the row click callback.
 */
public abstract class XRecyclerAdapter<T, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<F> {

    protected Context context;
    protected XRecyclerView recyclerView;
    /**
     * This is the live list: getData returns it, not a copy, so a caller that edits it must send
     * its own notification.
     */
    protected List<T> dataList = new ArrayList<T>();
    private RecyclerItemCallback<T, F> itemCallback;

    public XRecyclerAdapter(Context context, XRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> data) {
        // Clearing first means a null argument leaves an empty list behind.
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void replaceData(List<T> data) {
        setData(data);
    }

    public void appendData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            // The old size is the first new row's position: with 5 rows, appending 3 announces
            // positions 5 to 7.
            int start = dataList.size();
            dataList.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    /** Drops the item at position from the list and from the view. */
    public void removeItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setItemCallback(RecyclerItemCallback<T, F> callback) {
        this.itemCallback = callback;
    }

    public RecyclerItemCallback<T, F> getOnItemClickListener() {
        return itemCallback;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
