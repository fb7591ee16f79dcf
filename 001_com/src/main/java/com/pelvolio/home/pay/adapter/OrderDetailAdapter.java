/*
 * Chooses a layout and a view holder for each row of an order-detail list from the show type of
 * the matching OrderDetailItem. getItemViewType reads that type from the list passed to setItems.
 * getLayoutId and createViewHolder then map the same numbers 1 to 4 to a layout and a holder, so
 * the two switches must stay in step.
 */
package com.pelvolio.home.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseRecyclerAdapter;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.OrderDetailItem;
import com.pelvolio.home.pay.viewholder.OrderDetailImageViewHolder;
import com.pelvolio.home.pay.viewholder.OrderDetailTextViewHolder;
import com.pelvolio.home.pay.viewholder.OrderDetailTitleViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumListItemHolder;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseRecyclerAdapter<OrderDetailItem, RecyclerView.ViewHolder> {

    /**
     * Used only by getItemViewType; it is the list object passed to setItems, not a copy, so later
     * changes to that list change the reported types.
     */
    private ArrayList<OrderDetailItem> items;

    public OrderDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Types outside 1 to 4, including the -1 from getItemViewType, return 0 here.
        int layout = 0;
        switch (viewType) {
            case 1:
                layout = R.layout.item_order_detail_image_view;
                break;
            case 2:
                layout = R.layout.item_order_detail_text_view;
                break;
            case 3:
                layout = R.layout.item_order_detail_null_view;
                break;
            case 4:
                layout = R.layout.item_order_detail_title_view;
                break;
        }
        return layout;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view, int viewType) {

        // Stays null for any type outside 1 to 4; type 3 pairs the null-view layout with
        // PayAlbumListItemHolder.
        BaseViewHolder2<OrderDetailItem> viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new OrderDetailImageViewHolder(view);
                break;
            case 2:
                viewHolder = new OrderDetailTextViewHolder(view);
                break;
            case 3:
                viewHolder = new PayAlbumListItemHolder(view);
                break;
            case 4:
                viewHolder = new OrderDetailTitleViewHolder(view);
                break;
        }


        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int showType = -1;

        // The null and size checks turn a null list or a position past the end into -1 instead of
        // throwing; with three items, position 3 gives -1.
        if (items != null && items.size() > position) {
            showType = items.get(position).getShowType();
        }
        return showType;
    }

    /**
     * Only swaps the reference and triggers no refresh, so the caller has to notify the adapter
     * after setting a new list.
     */
    public void setItems(ArrayList<OrderDetailItem> orderDetailItems) {
        items = orderDetailItems;
    }
}
