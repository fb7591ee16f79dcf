/*
 * Binds one audio entry of a paid album's detail list to a row: an order-number-prefixed name, a
 * formatted listen count, the comment count, the update time, a listened state and a playing
 * indicator. The playing indicator is decided only at bind time. It compares the row's audio id
 * with the playlist's current item and checks that the playback manager reports playing, so the
 * indicator changes only when the row is bound again. Taps on the "more" icon and on the whole row
 * go through one shared throttled listener. That listener reads back the view tags set in bind
 * (the position on the icon, the AudioInfo on the layout) and forwards them to the
 * AudioItemListener given at construction.
 */
package com.pelvolio.home.pay.viewholder;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.AudioShowItem;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;

public class PayAlbumDetailAudioListViewHolder extends BaseViewHolder2<AudioShowItem> {

    @BindView(R.id.item_pay_album_detail_audio_list_more_view)
    ImageView itemPayAlbumListMoreView;
    @BindView(R.id.item_pay_album_detail_audio_list_listen_state)
    ImageView itemPayAlbumListListenState;
    @BindView(R.id.item_pay_album_detail_audio_list_pay_state)
    TextView itemPayAlbumListPayState;
    @BindView(R.id.item_pay_album_detail_audio_list_album_name)
    TextView itemPayAlbumListAlbumName;
    @BindView(R.id.item_pay_album_detail_audio_list_listen_number_view)
    ImageView itemPayAlbumListListenNumberView;
    @BindView(R.id.item_pay_album_detail_audio_list_listen_number)
    TextView itemPayAlbumListListenNumber;
    @BindView(R.id.item_pay_album_detail_audio_list_comment_number_view)
    ImageView itemPayAlbumListCommentNumberView;
    @BindView(R.id.item_pay_album_detail_audio_list_comment_number)
    TextView itemPayAlbumListCommentNumber;
    @BindView(R.id.item_pay_album_detail_audio_list_like_number_view)
    ImageView itemPayAlbumListLikeNumberView;
    @BindView(R.id.item_pay_album_detail_audio_list_like_number)
    TextView itemPayAlbumListLikeNumber;
    @BindView(R.id.item_pay_album_detail_audio_list_update_time)
    TextView itemPayAlbumListUpdateTime;
    @BindView(R.id.item_pay_album_detail_audio_list_main_layout)
    ConstraintLayout itemMainLayout;

    /**
     * Holds the pattern for the order-number prefix. It is read from resources once in the
     * constructor, so each bind reuses it without another resource lookup.
     */
    String orderNumFormat = "";

    /**
     * May be null; both click branches check it and then do nothing.
     */
    private AudioItemListener listener;

    public PayAlbumDetailAudioListViewHolder(View itemView, AudioItemListener onClick) {
        super(itemView);
        listener = onClick;
        orderNumFormat = itemView.getResources().getString(R.string.order_num);
    }

    @Override
    public void bind(AudioShowItem albumDetailItem, int position) {
        super.bind(albumDetailItem, position);
        // Nothing is cleared for a null item, so the row keeps whatever its views showed from an
        // earlier bind.
        if (albumDetailItem != null){
            AudioInfo item = albumDetailItem.getAudioInfo();
            // The order number is put into the resource pattern, and StringUtils.concat then
            // places the result in front of the audio name to build the title text.
            String audioOrderNumber = StringUtils.format(orderNumFormat, new Object[]{item.getOrderNum()});
            String audioText = StringUtils.concat(new Object[]{audioOrderNumber, item.getAudioName()});
            itemPayAlbumListLikeNumber.setText(String.valueOf(item.getListenNum()));
            itemPayAlbumListLikeNumber.setText(String.valueOf(item.getLikedNum()));
            // The comment count is shown as the raw number through String.valueOf, while the
            // listen count below goes through PlayCountFormatter.
            itemPayAlbumListCommentNumber.setText(String.valueOf(item.getCommentNum()));
            itemPayAlbumListUpdateTime.setText(String.valueOf(item.getUpdateTime()));



            // The formatter gets the view's own context, so it can build its text for the count.
            String listenNum = PlayCountFormatter.formatListenCount(itemPayAlbumListListenNumber.getContext(), item.getListenNum());
            itemPayAlbumListListenNumber.setText(listenNum);
            itemPayAlbumListAlbumName.setText(audioText);
            // The selected state marks audios that were already heard; any nonzero islistened
            // value counts as listened, and 0 clears the state.
            itemPayAlbumListAlbumName.setSelected(item.getIslistened() != 0);

            Context context = itemPayAlbumListAlbumName.getContext();
            PlayItem playItem = PlaylistManager.getInstance(context).getCurPlayItem();
            // Show the playing indicator only for the audio that is currently playing
            if (playItem != null && playItem.getAudioId() == item.getAudioId()
                    && PlaybackManager.getInstance(context).isPlaying()) {
                ViewUtils.setVisibility(itemPayAlbumListListenState, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(itemPayAlbumListListenState, View.GONE);
            }
            // The position is stored as a tag so the shared listener knows which row's icon was
            // tapped; onValidClick casts it back to int.
            itemPayAlbumListMoreView.setTag(position);
            itemPayAlbumListMoreView.setOnClickListener(clickListener);
            // The whole AudioInfo goes on the layout tag for the item callback. Tags are set again
            // on each bind, so a recycled row reports its current data.
            itemMainLayout.setTag(item);
            itemMainLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * A single listener serves both clickable views and dispatches on view id.
     * ThrottledClickListener decides which taps reach onValidClick, and any other id falls through
     * without effect.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.item_pay_album_detail_audio_list_more_view:
                    if (listener != null){
                        listener.onMoreClick((int)v.getTag());
                    }
                    break;
                case R.id.item_pay_album_detail_audio_list_main_layout:
                    if (listener != null){
                        listener.onItemClick((AudioInfo) v.getTag());
                    }
                    break;
            }
        }
    };

    /**
     * Callbacks to the owner: onItemClick receives the row's AudioInfo, and onMoreClick receives
     * the adapter position captured at the last bind.
     */
    public interface AudioItemListener {
        void onItemClick(AudioInfo audioInfo);
        void onMoreClick(int position);
    }

}
