/*
 * Builds every row of a purchasable-audio list from one layout. Each
 * PayAlbumBuyAudioListViewHolder gets the click listener passed to the constructor.
 * createViewHolder delegates to newBuyAudioListViewHolder, so a subclass can supply a different
 * holder while keeping the layout.
 */
package com.pelvolio.home.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseRecyclerAdapter;
import com.pelvolio.home.pay.viewholder.PayAlbumBuyAudioListViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumBuyAudioListViewHolder.OnAudioClickListener;

public class PayAlbumBuyAudioListAdapter extends BaseRecyclerAdapter {

    /**
     * Set once in the constructor and shared by every holder this adapter creates.
     */
    OnAudioClickListener itemClickListener;

    public PayAlbumBuyAudioListAdapter(Context context, OnAudioClickListener iOnClick) {
        super(context);
        itemClickListener = iOnClick;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_pay_album_buy_audio_list_view;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return newBuyAudioListViewHolder(view, viewType);
    }

    protected PayAlbumBuyAudioListViewHolder newBuyAudioListViewHolder(View view, int viewType) {
        return new PayAlbumBuyAudioListViewHolder(view, itemClickListener);
    }
}
