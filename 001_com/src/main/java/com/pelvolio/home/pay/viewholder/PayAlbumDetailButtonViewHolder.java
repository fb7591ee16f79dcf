/*
 * Shows one button row in the album detail list and reports throttled taps, together with the
 * row's adapter position, to the ButtonClickListener given at construction.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.AudioShowItem;
import com.pelvolio.util.ThrottledClickListener;

public class PayAlbumDetailButtonViewHolder extends BaseViewHolder2<AudioShowItem> {

    @BindView(R.id.item_pay_album_detail_button_text)
    TextView detailButton;

    /**
     * May be null; taps are then ignored.
     */
    ButtonClickListener listener;

    public PayAlbumDetailButtonViewHolder(View itemView, ButtonClickListener onClick) {
        super(itemView);
        listener = onClick;
    }

    @Override
    public void bind(AudioShowItem albumDetailItem, int position) {
        super.bind(albumDetailItem, position);
        if (albumDetailItem != null){
            // A new listener is built on each bind and replaces the old one, so it captures the
            // position from the latest bind rather than a stale one.
            detailButton.setOnClickListener(new ThrottledClickListener(this) {

                @Override
                public void onValidClick(View v) {
                    if (listener != null){
                        listener.onButtonClick(position);
                    }
                }
            });
        }
    }

    public interface ButtonClickListener{
        void onButtonClick(int position);
    }


}
