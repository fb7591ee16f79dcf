/*
 * Connects PayAlbumFragment's annotated view fields to the views found by id in its inflated
 * layout, and sets those fields back to null on unbind.
 */
package com.pelvolio.home.pay.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.coordinatortablayout.CoordinatorTabLayout;

public class PayAlbumFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which marks the binding as already cleared.
   */
  private PayAlbumFragment target;

  /**
   * Each lookup finds the id under source and casts it to the given class; the quoted field name
   * is used in the error raised when a view is missing or has another type.
   */
  public PayAlbumFragment_ViewBinding(PayAlbumFragment target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vp'", ViewPager.class);
    target.coordinatortablayout = Utils.findRequiredViewAsType(source, R.id.coordinatortablayout, "field 'coordinatortablayout'", CoordinatorTabLayout.class);
    target.payLayoutFreeListen = Utils.findRequiredViewAsType(source, R.id.pay_layout_free_listen, "field 'payLayoutFreeListen'", TextView.class);
    target.payLayoutBuy = Utils.findRequiredViewAsType(source, R.id.pay_layout_buy, "field 'payLayoutBuy'", TextView.class);
    target.bottomPayLayout = Utils.findRequiredViewAsType(source, R.id.bottom_pay_layout, "field 'bottomPayLayout'", LinearLayout.class);
    target.layoutCommentSend = Utils.findRequiredViewAsType(source, R.id.pay_album_comment_layout_comment_send, "field 'layoutCommentSend'", RelativeLayout.class);
    target.commentMessage = Utils.findRequiredViewAsType(source, R.id.pay_album_comment_content, "field 'commentMessage'", TextView.class);
    target.btnEmoji = Utils.findRequiredViewAsType(source, R.id.pay_album_comment_send_btn, "field 'btnEmoji'", ImageView.class);
    target.radioOffline = Utils.findRequiredViewAsType(source, R.id.radio_offline, "field 'radioOffline'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException because target was cleared by the first. Setting
   * the fields to null stops the fragment from holding on to the destroyed views.
   */
  @Override
  public void unbind() {
    PayAlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.coordinatortablayout = null;
    target.payLayoutFreeListen = null;
    target.payLayoutBuy = null;
    target.bottomPayLayout = null;
    target.layoutCommentSend = null;
    target.commentMessage = null;
    target.btnEmoji = null;
    target.radioOffline = null;
  }
}
