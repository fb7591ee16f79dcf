/*
 * Binds the nine view fields of a MyRadioGuessLikeAdapter row holder to views found by id in the
 * row layout, and clears them again on unbind. The constructor does every lookup up front, so a
 * missing or wrongly typed view fails when the holder is built rather than later during a bind.
 * unbind may run only once per binding.
 */
package com.pelvolio.home.myradio.guesslike;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class MyRadioGuessLikeAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null so a second unbind can be detected.
   */
  private MyRadioGuessLikeAdapter.ViewHolder target;

  /**
   * Each lookup requires the view to exist under source and to be of the given class, and the
   * quoted field name is used in the failure message.
   */
  public MyRadioGuessLikeAdapter$ViewHolder_ViewBinding(MyRadioGuessLikeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.listen_history_title_textView = Utils.findRequiredViewAsType(source, R.id.listen_history_title_textView, "field 'listen_history_title_textView'", TextView.class);
    target.listen_sub_title_textView = Utils.findRequiredViewAsType(source, R.id.listen_sub_title_textView, "field 'listen_sub_title_textView'", TextView.class);
    target.tv_tag_first = Utils.findRequiredViewAsType(source, R.id.tv_tag_first, "field 'tv_tag_first'", TextView.class);
    target.tv_tag_second = Utils.findRequiredViewAsType(source, R.id.tv_tag_second, "field 'tv_tag_second'", TextView.class);
    target.tv_subscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'tv_subscribe'", TextView.class);
    target.tv_tag_third = Utils.findRequiredViewAsType(source, R.id.tv_tag_third, "field 'tv_tag_third'", TextView.class);
    target.listen_history_imageView = Utils.findRequiredViewAsType(source, R.id.listen_history_imageView, "field 'listen_history_imageView'", UniversalView.class);
    target.guess_like_item_close_imageView = Utils.findRequiredViewAsType(source, R.id.guess_like_item_close, "field 'guess_like_item_close_imageView'", ImageView.class);
    target.guess_like_left_corner_mark = Utils.findRequiredViewAsType(source, R.id.item_guess_like_left_corner_mark, "field 'guess_like_left_corner_mark'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyRadioGuessLikeAdapter.ViewHolder target = this.target;
    // A repeated unbind throws instead of clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listen_history_title_textView = null;
    target.listen_sub_title_textView = null;
    target.tv_tag_first = null;
    target.tv_tag_second = null;
    target.tv_subscribe = null;
    target.tv_tag_third = null;
    target.listen_history_imageView = null;
    target.guess_like_item_close_imageView = null;
    target.guess_like_left_corner_mark = null;
  }
}
