/*
 * Fills one play-history row. bind() copies the cover image, audio title and radio title from a
 * HistoryShowItem into views that ButterKnife injects through the @BindView fields. Then, only
 * when the item carries a PlayHistory, it uses that record to set the offline label, the type icon
 * on the check box and the pay marks.
 */
package com.pelvolio.home.myradio.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.myradio.modle.HistoryShowItem;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

public class MyHistoryViewHolder extends BaseViewHolder2<HistoryShowItem> {

    @BindView(R.id.listen_history_imageView)
    UniversalView listenHistoryImageView;
    @BindView(R.id.listen_history_left_corner_mark)
    ImageView listenHistoryLeftCornerMark;
    @BindView(R.id.listen_history_item_checkBox)
    CheckBox listenHistoryItemCheckBox;
    @BindView(R.id.listen_history_title_textView)
    TextView listenHistoryTitleTextView;
    @BindView(R.id.listen_sub_title_textView)
    TextView listenSubTitleTextView;
    @BindView(R.id.listen_listen_time_textView)
    TextView listenListenTimeTextView;
    @BindView(R.id.listen_history_local_title_textView)
    TextView listenHistoryLocalTitleTextView;

    ImageOptions imageOptions;

    protected MyHistoryViewHolder() {
        super(null);
    }

    @Override
    public void bind(HistoryShowItem historyData, int position) {
        super.bind(historyData, position);

        // The cover URL is resized with the "/250_250" argument, and both the uri and the options
        // are set on the view before display() is asked to load it.
        listenHistoryImageView.setUri(UrlUtil2.resizeImageUrl("/250_250", historyData.getPicUrl()));
        listenHistoryImageView.setOptions(imageOptions);
        ImageLoader.getInstance().display(listenHistoryImageView);
        listenHistoryTitleTextView.setText(historyData.getAudioTitle());
        listenSubTitleTextView.setText(historyData.getRadioTitle());
        PlayHistory playHistory = historyData.getHistoryItem();
        // When there is no PlayHistory, the offline label, type icon and pay corner mark are cleared.
        if (playHistory != null) {

            ViewUtils.setVisibility(listenHistoryLocalTitleTextView, historyData.isOffline() ? View.VISIBLE : View.GONE);

            // Only the left drawable is set, and the icon is chosen from the play history's type
            // and its radio id converted to a Long.
            listenHistoryItemCheckBox.setCompoundDrawablesWithIntrinsicBounds(RecommendPlayState.getRecommendIcon(playHistory.getType(), Long.valueOf(playHistory.getRadioId())), 0, 0, 0);

            //付费不免费
            PayControlUtil.getInstance().setPayViewVisible(playHistory.getPayType(), listenHistoryLeftCornerMark);
            // The pay type drives two separate views: the corner mark over the image and the free
            // marker on the check box.
            int payType = playHistory.getPayType();
            PayControlUtil.getInstance().setFreeViewVisible(payType, listenHistoryItemCheckBox);

        } else {
            // The offline label, the check-box icon and the corner mark are reset here, so a
            // holder bound earlier to an item with history does not keep that item's values for
            // them.
            ViewUtils.setVisibility(listenHistoryLocalTitleTextView, View.GONE);
            listenHistoryItemCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ViewUtils.setVisibility(listenHistoryLeftCornerMark, View.GONE);
        }
    }

}
