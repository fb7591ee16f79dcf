/*
 * Binds a text-kind order detail row: the title is always set, while the value view is shown with
 * its text only when the value is not empty and is otherwise removed from the layout.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.OrderDetailItem;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;

public class OrderDetailTextViewHolder extends BaseViewHolder2<OrderDetailItem> {
    @BindView(R.id.item_order_detail_title)
    TextView itemOrderDetailTitle;
    @BindView(R.id.item_order_detail_value)
    TextView itemOrderDetailValue;

    public OrderDetailTextViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(OrderDetailItem orderDetailItem, int position) {
        super.bind(orderDetailItem, position);

        itemOrderDetailTitle.setText(orderDetailItem.getTextTypeTitle());

        // Both branches set visibility because holders are reused; without the VISIBLE call, a row
        // bound after one with an empty value would stay hidden.
        if (StringUtils.isNotEmpty(orderDetailItem.getTextTypeValue())) {
            ViewUtils.setVisibility(itemOrderDetailValue, View.VISIBLE);
            itemOrderDetailValue.setText(orderDetailItem.getTextTypeValue());
        } else {
            ViewUtils.setVisibility(itemOrderDetailValue, View.GONE);
        }
    }
}
