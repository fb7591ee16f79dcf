/*
 * Wires the nine view fields of PayAlbumBuyAudioListViewHolder to the row layout and later
 * releases them. The constructor stores the target, then looks up each id in source and casts the
 * view to the field's declared type. findRequiredViewAsType throws when an id is absent or the
 * view has a different class, so the layout must contain all nine views.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumBuyAudioListViewHolder_ViewBinding implements Unbinder {
  private PayAlbumBuyAudioListViewHolder target;

  public PayAlbumBuyAudioListViewHolder_ViewBinding(PayAlbumBuyAudioListViewHolder target, View source) {
    this.target = target;

    target.itemPayAlbumBuyAudioListSelectImageView = Utils.findRequiredViewAsType(source, R.id.item_pay_album_buy_audio_list_select_image_view, "field 'itemPayAlbumBuyAudioListSelectImageView'", ImageView.class);
    target.itemPayAlbumBuyAudioListAlreadyBuy = Utils.findRequiredViewAsType(source, R.id.item_pay_album_buy_audio_list_already_buy, "field 'itemPayAlbumBuyAudioListAlreadyBuy'", TextView.class);
    target.itemPayAlbumBuyAudioListAudioTitle = Utils.findRequiredViewAsType(source, R.id.item_pay_album_buy_audio_list_audio_title, "field 'itemPayAlbumBuyAudioListAudioTitle'", TextView.class);
    target.itemPayAlbumBuyAudioListListenNum = Utils.findRequiredViewAsType(source, R.id.item_pay_album_buy_audio_list_listen_num, "field 'itemPayAlbumBuyAudioListListenNum'", Button.class);
    target.itemPayAlbumBuyAudioListPraiseNum = Utils.findRequiredViewAsType(source, R.id.item_pay_album_buy_audio_list_praise_num, "field 'itemPayAlbumBuyAudioListPraiseNum'", Button.class);
    target.itemPayAlbumBuyAudioListTime = Utils.findRequiredViewAsType(source, R.id.item_pay_album_buy_audio_list_time, "field 'itemPayAlbumBuyAudioListTime'", Button.class);
    target.itemPayAlbumBuyAudioListUpdate = Utils.findRequiredViewAsType(source, R.id.item_pay_album_buy_audio_list_update, "field 'itemPayAlbumBuyAudioListUpdate'", TextView.class);
    target.itemPayAlbumBuyAudioListTitleLayout = Utils.findRequiredViewAsType(source, R.id.item_pay_album_buy_audio_list_title_layout, "field 'itemPayAlbumBuyAudioListTitleLayout'", LinearLayout.class);
    target.itemPayAlbumBuyMainLayout = Utils.findRequiredViewAsType(source, R.id.item_pay_album_buy_main_layout, "field 'itemPayAlbumBuyMainLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before the views are nulled, so a
    // second unbind sees null and throws IllegalStateException rather than running twice.
    PayAlbumBuyAudioListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views; the holder must not be
    // bound again after this, since its bind reads these fields.
    target.itemPayAlbumBuyAudioListSelectImageView = null;
    target.itemPayAlbumBuyAudioListAlreadyBuy = null;
    target.itemPayAlbumBuyAudioListAudioTitle = null;
    target.itemPayAlbumBuyAudioListListenNum = null;
    target.itemPayAlbumBuyAudioListPraiseNum = null;
    target.itemPayAlbumBuyAudioListTime = null;
    target.itemPayAlbumBuyAudioListUpdate = null;
    target.itemPayAlbumBuyAudioListTitleLayout = null;
    target.itemPayAlbumBuyMainLayout = null;
  }
}
