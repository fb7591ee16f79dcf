/*
 * Shows the declaration text of an album detail item in one TextView. A null item leaves the
 * previous text in place.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.AudioShowItem;

public class PayAlbumDetailDeclareViewHolder extends BaseViewHolder2<AudioShowItem> {

    @BindView(R.id.item_pay_album_detail_declare)
    TextView detailDeclare;

    public PayAlbumDetailDeclareViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(AudioShowItem albumDetailItem, int position) {
        super.bind(albumDetailItem, position);
        if (albumDetailItem != null) {
            // The text is set on every non-null bind, so a recycled row does not keep another
            // item's declaration.
            detailDeclare.setText(albumDetailItem.getDeclare());
        }
    }
}
