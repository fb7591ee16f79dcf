package com.pelvolio.littleframework.base.gkview.xrecyclerview;

/**
 * Row click callback of an XRecyclerAdapter; tag tells which part of the row was clicked.
 */
public abstract class RecyclerItemCallback<T, F> {

    public void onItemClick(int position, T model, int tag, F holder) {
    }
}
