/*
 * Binds a title-kind order detail row by writing the item's titleTypeValue into its single text
 * view; a null value leaves the view empty, and the item's other fields are not read.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.OrderDetailItem;

public class OrderDetailTitleViewHolder extends BaseViewHolder2<OrderDetailItem> {
    @BindView(R.id.item_order_detail_title_value)
    TextView itemOrderDetailTitleValue;

    public OrderDetailTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(OrderDetailItem orderDetailItem, int position) {
        super.bind(orderDetailItem, position);

        itemOrderDetailTitleValue.setText(orderDetailItem.getTitleTypeValue());
    }
}
