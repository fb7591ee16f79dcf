package com.pelvolio.home.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Row holder whose @BindView fields are bound on creation and which is given its item to show.
 */
public class BaseViewHolder2<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder2(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Shows the row's item; subclasses fill their views here.
     */
    public void bind(T data, int position) {
    }
}
