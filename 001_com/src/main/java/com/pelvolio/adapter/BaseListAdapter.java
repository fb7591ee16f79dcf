/*
 * Keeps the adapter's rows in its own list, filled by copying from callers, and leaves getView to
 * subclasses. setData, appendData and prependData call notifyDataSetChanged after they change the
 * list, so the attached list view redraws.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.pelvolio.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;

    protected List<T> dataList = new ArrayList<>();

    protected LayoutInflater inflater;

    public BaseListAdapter(Context inContext) {
        this.context = inContext;
        dataList = new ArrayList<T>();
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public BaseListAdapter(Context inContext, List<T> inData) {
        this.context = inContext;
        dataList.addAll(inData);
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the contents only for a non-empty list. Null or empty input keeps the old rows and
     * sends no change notice, so this method can't clear the adapter.
     */
    public void setData(List<T> list) {
        if (!ListUtil.isEmpty(list)) {
            if (dataList.size() > 0) {
                dataList.clear();
            }
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself, so edits made through it reach the adapter without a
     * notifyDataSetChanged call.
     */
    public List<T> getData() {
        return dataList;
    }

    public T getItemAt(int position) {
        return dataList.get(position);
    }

    /**
     * Adds to the end. Only null is ignored, so an empty list still triggers a redraw.
     */
    public void appendData(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void prependData(List<T> list) {
        if (list != null) {
            dataList.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end is pulled back to the last row: with 3 rows, position 5
        // returns index 2.
        int size = dataList.size();
        return position >= size ? dataList.get(size - 1): dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
