/*
 * Declares a row holder for paid-album list entries bound to AudioInfo. It has views for the name,
 * pay and listen state, the listen, comment and like counts with their icons, and the update time.
 * Its bind only forwards to the base class, so none of these views is filled in this class.
 */
package com.pelvolio.home.pay.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.base.adapter.BaseViewHolder2;

public class PayAlbumListViewHolder extends BaseViewHolder2<AudioInfo> {

    /**
     * These ids carry the item_pay_album_list prefix, which is a different layout from the detail
     * audio row whose ids start with item_pay_album_detail_audio_list.
     */
    @BindView(R.id.item_pay_album_list_more_view)
    ImageView itemPayAlbumListMoreView;
    @BindView(R.id.item_pay_album_list_listen_state)
    ImageView itemPayAlbumListListenState;
    @BindView(R.id.item_pay_album_list_pay_state)
    TextView itemPayAlbumListPayState;
    @BindView(R.id.item_pay_album_list_album_name)
    TextView itemPayAlbumListAlbumName;
    @BindView(R.id.item_pay_album_list_listen_number_view)
    ImageView itemPayAlbumListListenNumberView;
    @BindView(R.id.item_pay_album_list_listen_number)
    TextView itemPayAlbumListListenNumber;
    @BindView(R.id.item_pay_album_list_comment_number_view)
    ImageView itemPayAlbumListCommentNumberView;
    @BindView(R.id.item_pay_album_list_comment_number)
    TextView itemPayAlbumListCommentNumber;
    @BindView(R.id.item_pay_album_list_like_number_view)
    ImageView itemPayAlbumListLikeNumberView;
    @BindView(R.id.item_pay_album_list_like_number)
    TextView itemPayAlbumListLikeNumber;
    @BindView(R.id.item_pay_album_list_update_time)
    TextView itemPayAlbumListUpdateTime;

    @Override
    public void bind(AudioInfo audioInfo, int position) {
        // Only the base class work runs here; the bound views keep whatever the layout gives them.
        super.bind(audioInfo, position);

    }

    protected PayAlbumListViewHolder() {
        super(null);
    }
}
