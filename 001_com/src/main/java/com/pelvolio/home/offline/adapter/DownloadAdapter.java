/*
 * Binds DownloadItem rows to a RecyclerView with one row layout for every position, and gives each
 * DownloadViewHolder it creates the action listener passed in at construction.
 */
package com.pelvolio.home.offline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.base.adapter.BaseRecyclerAdapter;
import com.pelvolio.home.offline.viewholder.DownloadViewHolder;

public class DownloadAdapter extends BaseRecyclerAdapter<DownloadItem, RecyclerView.ViewHolder> {
    private DownloadViewHolder.OnItemActionListener listener;

    /**
     * The listener is kept for the adapter's lifetime and handed to every holder that
     * createViewHolder builds.
     */
    public DownloadAdapter(Context context, DownloadViewHolder.OnItemActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.item_download_recycler_view;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new DownloadViewHolder(itemView,listener);
    }

}
