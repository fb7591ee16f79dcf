package com.pelvolio.home.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: subclasses name the row layout and make the holder;
 * holders that are BaseViewHolder2 get their item bound.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> dataList = new ArrayList<T>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Row layout of a view type; the same as getLayoutRes unless a subclass names it here.
     */
    protected int getLayoutId(int viewType) {
        return getLayoutRes(viewType);
    }

    protected int getLayoutRes(int viewType) {
        return 0;
    }

    protected abstract VH createViewHolder(View view, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder instanceof BaseViewHolder2) {
            ((BaseViewHolder2<T>) holder).bind(getItem(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public void setData(List<T> data) {
        setData(data, true);
    }

    /**
     * Replaces the items; notify false leaves the redraw to the caller.
     */
    public void setData(List<T> data, boolean notify) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the items after those shown (append true), or shows them in their place.
     */
    public void setItems(List<T> items, boolean append) {
        if (!append) {
            dataList.clear();
        }
        dataList.addAll(items);
        notifyDataSetChanged();
    }
}
