/*
 * Binds each AudioInfo of a paid album's episode list: counts, update time, numbered title,
 * listened state, a now-playing marker and a purchase-status badge. convert casts each item and
 * calls bindItem. bindItem builds the title from the order_num format read once in the constructor
 * and asks PlaylistManager for the current play item to decide the marker. setBuyStatus then sets
 * the price unit and the status badge.
 */
package com.pelvolio.home.pay.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;

public class PayAlbumListAdapter extends BaseQuickAdapter {

    Context context;
    /**
     * Filled from R.string.order_num in the constructor and reused for every row, so the resource
     * is not read on each bind.
     */
    String orderNumFormat = "";

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public PayAlbumListAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        orderNumFormat = context.getResources().getString(R.string.order_num);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (AudioInfo) item);
    }

    protected void bindItem(BaseViewHolder helper, AudioInfo item) {

        // The episode's order number goes through the order_num format, and the result is passed
        // with the audio name to StringUtils.join to form the title text.
        String audioOrderNumber = StringUtils.format(orderNumFormat, item.getOrderNum());
        String audioText = StringUtils.join(audioOrderNumber, item.getAudioName());

        // Appending "" turns each numeric count into a String, so the CharSequence form of setText
        // is used rather than an int overload; taps on the more view reach the adapter's
        // child-click listener.
        helper.setText(R.id.item_pay_album_list_listen_number, item.getListenNum() + "")
                .setText(R.id.item_pay_album_list_like_number, item.getLikedNum() + "")
                .setText(R.id.item_pay_album_list_comment_number, item.getCommentNum() + "")
                .setText(R.id.item_pay_album_list_update_time, item.getUpdateTime())
                .setText(R.id.item_pay_album_list_album_name, audioText)
                .addOnClickListener(R.id.item_pay_album_list_more_view);

        // Any nonzero listened flag sets the title view's selected state, which its styling can
        // react to.
        boolean isListener = item.getIslistened() != 0;
        helper.getView(R.id.item_pay_album_list_album_name).setSelected(isListener);

        // Visibility is set on every path: the marker shows only when something is playing and its
        // audio id equals this row's, so recycled rows do not keep an old marker.
        PlayItem playItem = PlaylistManager.getInstance(context).getCurrentPlayItem();

        if (playItem != null) {
            if (playItem.getAudioId() == item.getAudioId()) {
                ViewUtils.setVisibility(helper.getView(R.id.item_pay_album_list_listen_state), View.VISIBLE);
            } else {
                ViewUtils.setVisibility(helper.getView(R.id.item_pay_album_list_listen_state), View.GONE);
            }
        } else {
            ViewUtils.setVisibility(helper.getView(R.id.item_pay_album_list_listen_state), View.GONE);
        }

        setBuyStatus(helper, item);
    }

    /**
     * Status 1 hides the price unit. Statuses 2 and 4 hide it and show the badge with the audition
     * or buy text and background. Status 3 hides the badge and shows the price unit. Any other
     * value changes nothing.
     */
    private void setBuyStatus(BaseViewHolder viewHolder, AudioInfo item) {
        if (item != null) {
            switch (item.getBuyStatus()) {
                case 1:
                    ViewUtils.setVisibility(viewHolder.getView(R.id.item_pay_album_list_price_unit), View.GONE);
                    break;
                case 2:
                    ViewUtils.setVisibility(viewHolder.getView(R.id.item_pay_album_list_price_unit), View.GONE);
                    ViewUtils.setVisibility(viewHolder.getView(R.id.item_pay_album_list_pay_state), View.VISIBLE);
                    viewHolder.setText(R.id.item_pay_album_list_pay_state, context.getString(R.string.paying_audio_buy_status_audition_str));
                    viewHolder.setBackgroundRes(R.id.item_pay_album_list_pay_state, R.drawable.bg_pay_album_buy_status_audition_color);
                    break;
                case 3:
                    ViewUtils.setVisibility(viewHolder.getView(R.id.item_pay_album_list_pay_state), View.GONE);
                    ViewUtils.setVisibility(viewHolder.getView(R.id.item_pay_album_list_price_unit), View.VISIBLE);
                    break;
                case 4:
                    ViewUtils.setVisibility(viewHolder.getView(R.id.item_pay_album_list_price_unit), View.GONE);
                    ViewUtils.setVisibility(viewHolder.getView(R.id.item_pay_album_list_pay_state), View.VISIBLE);
                    viewHolder.setText(R.id.item_pay_album_list_pay_state, context.getString(R.string.paying_audio_buy_status_buy_str));
                    viewHolder.setBackgroundRes(R.id.item_pay_album_list_pay_state, R.drawable.bg_pay_album_buy_status_buy_color);
                    break;
            }
        }
    }

}
