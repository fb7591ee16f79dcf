/*
 * Lets each row use its own layout: a MultiItemTypeSupport picks the layout id and view type per
 * item, and getView builds the holder with that layout before calling convert.
 */
package com.pelvolio.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 支持多种条目的数据适配器
 * 
 *
 * @param <T>
 */
public abstract class MultiItemListAdapter<T> extends BaseListAdapter<T> {
    protected MultiItemTypeSupport<T> multiItemSupport;

    public MultiItemListAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemSupport){
        // Passes -1 as the layout, since with a support object getView chooses the layout per
        // position.
        super(context, datas, -1);
        this.multiItemSupport = multiItemSupport;
    }

    @Override
    public int getViewTypeCount() {
        return multiItemSupport != null ? multiItemSupport.getViewTypeCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands a recycled row only to a position of the same view type, so types must
        // lie between zero and getViewTypeCount minus one and agree with getLayoutId, or a holder
        // with the wrong layout is reused.
        return multiItemSupport != null ? multiItemSupport.getItemViewType(position, datas.get(position)) : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (multiItemSupport == null) {
            view = super.getView(position, convertView, parent);
        } else {
            int layoutId = multiItemSupport.getLayoutId(position, getItem(position));
            CommonViewHolder viewHolder = CommonViewHolder.get(context, convertView, parent, layoutId, position);
            convert(viewHolder, getItem(position), convertView == null, position);
            view = viewHolder.getConvertView();
        }

        return view;
    }

}
