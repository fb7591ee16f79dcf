/*
 * Binds DownloadingItemData progress rows to a RecyclerView with a single row layout; the base
 * adapter supplies the inflated view, and every DownloadingViewHolder created here shares the
 * listener given to the constructor.
 */
package com.pelvolio.home.offline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseRecyclerAdapter;
import com.pelvolio.home.offline.model.DownloadingItemData;
import com.pelvolio.home.offline.viewholder.DownloadingViewHolder;

public class DownloadingAdapter extends BaseRecyclerAdapter<DownloadingItemData,RecyclerView.ViewHolder> {

    private DownloadingViewHolder.OnActionListener listener;

    public DownloadingAdapter(Context context, DownloadingViewHolder.OnActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        // viewType is ignored, so every row inflates this one layout.
        return R.layout.item_recycler_downloading;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new DownloadingViewHolder(view, listener);
    }

}
