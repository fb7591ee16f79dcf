/*
 * Drives the pay-album detail list, which mixes title, H5, audio list, declaration, button and
 * comment rows. getItemViewType reads each AudioShowItem's type from the list given to the
 * constructor. getLayoutId and createViewHolder map the same six numbers to a layout and a
 * matching holder. Holders that raise events take their listener from the one
 * PayAlbumDetailListeners bundle, and addItems appends more rows to the same list.
 */
package com.pelvolio.home.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseRecyclerAdapter;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.AudioShowItem;
import com.pelvolio.home.pay.modle.PayAlbumDetailListeners;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailAudioListViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailButtonViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailCommentItemViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailDeclareViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailH5ViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailTitleViewHolder;

import java.util.ArrayList;

public class PayAlbumDetailAdapter extends BaseRecyclerAdapter<AudioShowItem, RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so items appended through addItems are visible
     * to the caller as well.
     */
    private ArrayList<AudioShowItem> albumDetailItems;

    private PayAlbumDetailListeners clickListener;

    /**
     * Appends without notifying the RecyclerView, so the caller must notify afterwards for the new
     * rows to appear.
     */
    public void addItems(ArrayList<AudioShowItem> items) {
        albumDetailItems.addAll(items);
    }

    public PayAlbumDetailAdapter(Context context, ArrayList<AudioShowItem> audioItems, PayAlbumDetailListeners payAlbumDetailViewHolderItemClick) {
        super(context);
        albumDetailItems = audioItems;
        clickListener = payAlbumDetailViewHolderItemClick;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Types outside 1 to 6, including the -1 from getItemViewType, return -1 here.
        int layout = -1;
        switch (viewType) {
            case 1:
                layout = R.layout.item_pay_album_detail_title_view;
                break;
            case 2:
                layout = R.layout.item_pay_album_detail_h5_view;
                break;
            case 3:
                layout = R.layout.item_pay_album_detail_audio_list_view;
                break;
            case 4:
                layout = R.layout.item_pay_album_detail_declare_view;
                break;
            case 5:
                layout = R.layout.item_pay_album_detail_button_view;
                break;
            case 6:
                layout = R.layout.item_pay_album_detail_comment_item_view;
                break;
        }
        return layout;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view, int viewType) {

        // Stays null for any type outside 1 to 6.
        BaseViewHolder2<AudioShowItem> viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new PayAlbumDetailTitleViewHolder(view);
                break;
            case 2:
                // clickListener is dereferenced for types 2, 3, 5 and 6, so it must be non-null
                // whenever such rows exist; types 1 and 4 take no listener.
                viewHolder = new PayAlbumDetailH5ViewHolder(view, clickListener.getH5LoadFinishedListener());
                break;
            case 3:
                viewHolder = new PayAlbumDetailAudioListViewHolder(view, clickListener.getAudioListListener());
                break;
            case 4:
                viewHolder = new PayAlbumDetailDeclareViewHolder(view);
                break;
            case 5:
                viewHolder = new PayAlbumDetailButtonViewHolder(view, clickListener.getButtonListener());
                break;
            case 6:
                viewHolder = new PayAlbumDetailCommentItemViewHolder(view, clickListener.getCommentItemListener());
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        // The list itself is not null-checked, only the position; a position at or past the end
        // gives -1, for example position 5 in a five-item list.
        if (position < albumDetailItems.size()) {
            type = albumDetailItems.get(position).getType();
        }
        return type;
    }
}
