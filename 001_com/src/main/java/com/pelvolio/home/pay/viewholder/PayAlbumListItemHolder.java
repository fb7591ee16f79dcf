/*
 * Declares a list-row view holder for OrderDetailItem data that only passes its row view to
 * BaseViewHolder2.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;

import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.OrderDetailItem;

public class PayAlbumListItemHolder extends BaseViewHolder2<OrderDetailItem> {

    public PayAlbumListItemHolder(View itemView) {
        super(itemView);
    }
}
