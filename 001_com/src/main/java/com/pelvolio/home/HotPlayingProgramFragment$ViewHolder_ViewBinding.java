/*
 * Fills the view fields of a HotPlayingProgramFragment.ViewHolder from an inflated item view, all
 * in the constructor, and clears them again in unbind, which may run only once.
 */
package com.pelvolio.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class HotPlayingProgramFragment$ViewHolder_ViewBinding implements Unbinder {
  private HotPlayingProgramFragment.ViewHolder target;

  public HotPlayingProgramFragment$ViewHolder_ViewBinding(HotPlayingProgramFragment.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view has another type;
    // the quoted field name goes into that error message.
    target.programItemImg = Utils.findRequiredViewAsType(source, R.id.program_item_img, "field 'programItemImg'", UniversalView.class);
    target.programItemPlayImg = Utils.findRequiredViewAsType(source, R.id.program_item_play_img, "field 'programItemPlayImg'", ImageView.class);
    target.programItemTitleText = Utils.findRequiredViewAsType(source, R.id.program_item_title_text, "field 'programItemTitleText'", TextView.class);
    target.programItemDesText = Utils.findRequiredViewAsType(source, R.id.program_item_des_text, "field 'programItemDesText'", TextView.class);
    target.programItemListenCountText = Utils.findRequiredViewAsType(source, R.id.program_item_listen_count_text, "field 'programItemListenCountText'", TextView.class);
    target.programItemSubscribeCountText = Utils.findRequiredViewAsType(source, R.id.program_item_subscribe_count_text, "field 'programItemSubscribeCountText'", TextView.class);
    target.view_block = Utils.findRequiredView(source, R.id.view_block, "field 'view_block'");
  }

  @Override
  public void unbind() {
    HotPlayingProgramFragment.ViewHolder target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the item views, so they are not held
    // after unbinding.
    target.programItemImg = null;
    target.programItemPlayImg = null;
    target.programItemTitleText = null;
    target.programItemDesText = null;
    target.programItemListenCountText = null;
    target.programItemSubscribeCountText = null;
    target.view_block = null;
  }
}
