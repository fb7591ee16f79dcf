/*
 * Generic recycler adapter base that builds every view holder from one layout: onCreateViewHolder
 * inflates getLayoutId() against the parent and passes the view to createViewHolder, so subclasses
 * supply only a layout and a holder.
 */
package com.pelvolio.littleframework.base.gkview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerAdapter;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerView;

/**
 * 通用的recyclerview 的adapter
 *
 */
public abstract class RecyclerItemAdapter<T,F extends RecyclerView.ViewHolder> extends XRecyclerAdapter<T,F> {

    public RecyclerItemAdapter(Context mContext, XRecyclerView mXRecyclerView) {
        super(mContext, mXRecyclerView);
    }

    /**
     * viewType is ignored, so all rows share the one layout; attachToRoot is false because the
     * RecyclerView adds the view itself.
     */
    @Override public F onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
            LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);

        return createViewHolder(view);
    }

    public abstract int getLayoutId();

    public abstract F createViewHolder(View view);
 }
