/*
 * Base list adapter that leaves row binding to a subclass: getView obtains a recycled or newly
 * inflated CommonViewHolder for one layout and hands it, the item and a new-view flag to convert.
 */
package com.pelvolio.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用ListView适配器
 * 
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * The list handed to the constructor is kept and later changed in place by replaceAll, so the
     * caller's list changes too.
     */
    protected List<T>  datas;
    protected Context context;
    protected LayoutInflater inflater;
    private int layoutId;

    public BaseListAdapter(Context context, List<T> datas, int layoutId){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Returns null past the end or when there is no list, so convert may receive a null item.
        return datas != null && datas.size() > position ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void convert(CommonViewHolder holder, T bean, boolean isNewView, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position), convertView == null, position);
        return holder.getConvertView();
    }

    /**
     * 设置数据，替换掉原有的所有数据项
     * 
     * @param datas
     */
    public void replaceAll(List<T> datas) {

        // With a null list nothing is stored and no refresh happens.
        if (this.datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
            super.notifyDataSetChanged();
        }
    }
}
