/*
 * Renders one audio row in the album purchase list and reports row taps to a caller-supplied
 * listener. bind fills the counters and title, styles the update label as a rounded red badge when
 * its text equals the today string, and picks a select icon or a status label from the buy status.
 * The item is stored as a tag on the two clickable views, and one ThrottledClickListener reads it
 * back from the tapped view, so each bind must refresh the tags before clicks reach onAudioClick.
 */
package com.pelvolio.home.pay.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.util.CornerDrawableFactory;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;

/**
 * 音频条目
 *
 */

public class PayAlbumBuyAudioListViewHolder extends BaseViewHolder2<AudioInfo> {
    @BindView(R.id.item_pay_album_buy_audio_list_select_image_view)
    ImageView itemPayAlbumBuyAudioListSelectImageView;
    @BindView(R.id.item_pay_album_buy_audio_list_already_buy)
    TextView itemPayAlbumBuyAudioListAlreadyBuy;
    @BindView(R.id.item_pay_album_buy_audio_list_audio_title)
    TextView itemPayAlbumBuyAudioListAudioTitle;
    @BindView(R.id.item_pay_album_buy_audio_list_listen_num)
    Button itemPayAlbumBuyAudioListListenNum;
    @BindView(R.id.item_pay_album_buy_audio_list_praise_num)
    Button itemPayAlbumBuyAudioListPraiseNum;
    @BindView(R.id.item_pay_album_buy_audio_list_time)
    Button itemPayAlbumBuyAudioListTime;
    @BindView(R.id.item_pay_album_buy_audio_list_update)
    TextView itemPayAlbumBuyAudioListUpdate;
    @BindView(R.id.item_pay_album_buy_audio_list_title_layout)
    LinearLayout itemPayAlbumBuyAudioListTitleLayout;
    @BindView(R.id.item_pay_album_buy_main_layout)
    RelativeLayout itemPayAlbumBuyMainLayout;
    /**
     * Set once in the constructor and may be null; clicks are then dropped.
     */
    OnAudioClickListener listener;

    /**
     * One listener per holder, shared by both clickable views; onValidClick is where
     * ThrottledClickListener hands over the clicks it passes on.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            // The row layout and the select icon both lead to the same callback with the AudioInfo
            // tagged in bind; clicks on any other view id do nothing.
            switch (v.getId()) {
                case R.id.item_pay_album_buy_main_layout:
                case R.id.item_pay_album_buy_audio_list_select_image_view:
                    if (listener != null) {
                        listener.onAudioClick((AudioInfo) v.getTag());
                    }
                    break;
            }
        }
    };

    public PayAlbumBuyAudioListViewHolder(View itemView, OnAudioClickListener iOnPayAlbumBuyAudioListViewHolderClick) {
        super(itemView);
        listener = iOnPayAlbumBuyAudioListViewHolderClick;
    }

    @Override
    public void bind(AudioInfo audioInfo, int position) {
        super.bind(audioInfo, position);
        // A null item returns after the base bind without touching any view, so the row keeps
        // whatever an earlier bind set.
        if (audioInfo == null) {
            return;
        }

        itemPayAlbumBuyAudioListListenNum.setText(String.valueOf(audioInfo.getListenNum()));
        itemPayAlbumBuyAudioListPraiseNum.setText(String.valueOf(audioInfo.getLikedNum()));
        itemPayAlbumBuyAudioListTime.setText(String.valueOf(audioInfo.getUpdateTime()));
        itemPayAlbumBuyAudioListUpdate.setText(audioInfo.getUpdateTime());

        Context context = itemPayAlbumBuyAudioListUpdate.getContext();
        // The title is the order number formatted into the order_num pattern, followed directly by
        // the audio name with no separator added here.
        itemPayAlbumBuyAudioListAudioTitle.setText(
                String.format(context.getString(
                        R.string.order_num), audioInfo.getOrderNum()) + audioInfo.getAudioName());

        // The update text itself decides the style: only an exact match with update_today gets the
        // badge. getUpdateTime must be non-null here, or equals throws.
        if (audioInfo.getUpdateTime().equals(context.getString(R.string.update_today))) {
            //画圆角
            itemPayAlbumBuyAudioListUpdate.setBackgroundDrawable(CornerDrawableFactory
                    .createRoundedDrawable(context.getResources().getDimension(R
                                    .dimen.round_corner_small_radius),
                            context.getResources().getColor(R.color.kaola_red)));
            itemPayAlbumBuyAudioListUpdate.setTextColor(context.getResources().getColor(R.color.pure_white));
            itemPayAlbumBuyAudioListUpdate.setPadding((int) context.getResources().getDimension(R
                    .dimen.padding_detail_list_category), 0, (int) context.getResources()
                    .getDimension(R.dimen.padding_detail_list_category), 0);
        } else {
            // The background and grey text are restored because a reused holder may still carry
            // the badge from a previous row.
            itemPayAlbumBuyAudioListUpdate.setBackgroundDrawable(null);
            itemPayAlbumBuyAudioListUpdate.setTextColor(context.getResources().getColor(R
                    .color.text_normal_grey));
        }

        // Three cases by buy status: 2 shows the audition label, 3 shows the select icon with its
        // image chosen by isSelectState, and any other value shows the buy label. Each branch sets
        // the visibility of both views, so a reused row cannot keep the wrong one showing.
        if (audioInfo.getBuyStatus() == 2) {
            //试听
            ViewUtils.setVisibility(itemPayAlbumBuyAudioListSelectImageView, View.GONE);
            ViewUtils.setVisibility(itemPayAlbumBuyAudioListAlreadyBuy, View.VISIBLE);
            itemPayAlbumBuyAudioListAlreadyBuy.setText(context.getString(R.string
                    .paying_audio_buy_status_audition_str));
        } else if (audioInfo.getBuyStatus() == 3) {
            ViewUtils.setVisibility(itemPayAlbumBuyAudioListSelectImageView, View.VISIBLE);
            ViewUtils.setVisibility(itemPayAlbumBuyAudioListAlreadyBuy, View.GONE);
            if (audioInfo.isSelectState()) {
                itemPayAlbumBuyAudioListSelectImageView.setImageResource(R.drawable.ic_detail_item_audio_is_payed);
            } else {
                itemPayAlbumBuyAudioListSelectImageView.setImageResource(R.drawable.ic_detail_item_batch_download_normal);
            }
        } else {
            ViewUtils.setVisibility(itemPayAlbumBuyAudioListSelectImageView, View.GONE);
            ViewUtils.setVisibility(itemPayAlbumBuyAudioListAlreadyBuy, View.VISIBLE);
            itemPayAlbumBuyAudioListAlreadyBuy.setText(context.getString(R.string
                    .paying_audio_buy_status_buy_str));
        }

        // Any nonzero islistened marks the title and counters as selected; for example, 0 gives
        // false, while 1 or 5 give true.
        setSelectedState(audioInfo.getIslistened() == 0 ? false : true);

        // The tags are rewritten on each bind so the shared listener reports the item now shown,
        // not one from an earlier position.
        itemPayAlbumBuyAudioListSelectImageView.setTag(audioInfo);
        itemPayAlbumBuyMainLayout.setTag(audioInfo);

        itemPayAlbumBuyAudioListSelectImageView.setOnClickListener(clickListener);
        itemPayAlbumBuyMainLayout.setOnClickListener(clickListener);
    }

    /**
     * Applies one selected state to the title and the three counter buttons; the update label and
     * the status views are left unchanged.
     */
    private void setSelectedState(boolean state) {
        itemPayAlbumBuyAudioListAudioTitle.setSelected(state);
        itemPayAlbumBuyAudioListListenNum.setSelected(state);
        itemPayAlbumBuyAudioListPraiseNum.setSelected(state);
        itemPayAlbumBuyAudioListTime.setSelected(state);
    }

    /**
     * Receives the AudioInfo that bind stored as the tapped view's tag.
     */
    public interface OnAudioClickListener {
        void onAudioClick(AudioInfo bean);
    }
}
