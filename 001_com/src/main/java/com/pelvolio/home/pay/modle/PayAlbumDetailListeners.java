/*
 * Bundles the four callbacks used by the album detail view holders (comment item clicks, button
 * clicks, audio list item actions and H5 page loading) so they can be handed down as one object
 * instead of four. Each field is set and read on its own and starts as null. A getter called
 * before its setter returns null, so readers must check for null or the setters must run first.
 */
package com.pelvolio.home.pay.modle;

import com.pelvolio.home.pay.viewholder.PayAlbumDetailAudioListViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailButtonViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailCommentItemViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailH5ViewHolder;

public class PayAlbumDetailListeners {
    /**
     * Replacing a listener later affects only code that calls the getter after the change, since
     * the getter returns the current reference.
     */
    private PayAlbumDetailCommentItemViewHolder.UserClickListener commentItemListener;
    private PayAlbumDetailButtonViewHolder.ButtonClickListener buttonListener;
    private PayAlbumDetailAudioListViewHolder.AudioItemListener audioListListener;
    private PayAlbumDetailH5ViewHolder.PageLoadListener h5LoadFinishedListener;

    public PayAlbumDetailCommentItemViewHolder.UserClickListener getCommentItemListener() {
        return commentItemListener;
    }

    public void setCommentItemListener(PayAlbumDetailCommentItemViewHolder.UserClickListener iPayAlbumDetailCommentItemOnClick) {
        this.commentItemListener = iPayAlbumDetailCommentItemOnClick;
    }

    public PayAlbumDetailButtonViewHolder.ButtonClickListener getButtonListener() {
        return buttonListener;
    }

    public void setButtonListener(PayAlbumDetailButtonViewHolder.ButtonClickListener iOnAlbumDetailButtonClick) {
        this.buttonListener = iOnAlbumDetailButtonClick;
    }

    public PayAlbumDetailAudioListViewHolder.AudioItemListener getAudioListListener() {
        return audioListListener;
    }

    public void setAudioListListener(PayAlbumDetailAudioListViewHolder.AudioItemListener iPayAlbumDetailAudioListOnClick) {
        this.audioListListener = iPayAlbumDetailAudioListOnClick;
    }

    public PayAlbumDetailH5ViewHolder.PageLoadListener getH5LoadFinishedListener() {
        return h5LoadFinishedListener;
    }

    public void setH5LoadFinishedListener(PayAlbumDetailH5ViewHolder.PageLoadListener ih5LoadFinished) {
        this.h5LoadFinishedListener = ih5LoadFinished;
    }
}
