/*
 * Binds an order detail row of the image kind: it loads the picture through ImageLoader and fills
 * the album name and host text views from the item's image fields.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.OrderDetailItem;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.UrlUtil2;

public class OrderDetailImageViewHolder extends BaseViewHolder2<OrderDetailItem> {
    @BindView(R.id.item_order_detail_pic)
    UniversalView itemOrderDetailPic;
    @BindView(R.id.item_order_detail_album_name)
    TextView itemOrderDetailAlbumName;
    @BindView(R.id.item_order_detail_album_host)
    TextView itemOrderDetailAlbumHost;

    /**
     * One options object per holder, reused on every bind instead of being built per row.
     */
    ImageOptions imageOptions = new ImageOptions(false);
    public OrderDetailImageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(OrderDetailItem orderDetailItem, int position) {
        super.bind(orderDetailItem, position);
        // Asks UrlUtil2 for a resized variant by passing the /250_250 size segment with the
        // original url. The uri and the options are set before display so the loader uses them for
        // this view.
        itemOrderDetailPic.setUri(UrlUtil2.resizeImageUrl("/250_250",
                orderDetailItem.getImageTypePicUrl()));
        itemOrderDetailPic.setOptions(imageOptions);
        ImageLoader.getInstance().display(itemOrderDetailPic);

        itemOrderDetailAlbumName.setText(orderDetailItem.getImageTypeTitle());
        itemOrderDetailAlbumHost.setText(orderDetailItem.getImageTypeTitlePs());
    }
}
