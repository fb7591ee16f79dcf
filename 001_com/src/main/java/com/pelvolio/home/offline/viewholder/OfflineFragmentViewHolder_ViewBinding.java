/*
 * Connects the album row holder's view fields to the views found by id in the row, and unbind
 * drops those references again.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class OfflineFragmentViewHolder_ViewBinding implements Unbinder {
  private OfflineFragmentViewHolder target;

  /**
   * Each lookup is required and typed: a missing id or a view of another class fails here, and
   * fields assigned on earlier lines stay set. imageRadioPic must be a UniversalView because bind
   * calls its image methods.
   */
  public OfflineFragmentViewHolder_ViewBinding(OfflineFragmentViewHolder target, View source) {
    this.target = target;

    target.mOfflineItemLayout = Utils.findRequiredViewAsType(source, R.id.offline_item_layout, "field 'mOfflineItemLayout'", RelativeLayout.class);
    target.imageRadioPic = Utils.findRequiredViewAsType(source, R.id.img_radio, "field 'imageRadioPic'", UniversalView.class);
    target.imagePlay = Utils.findRequiredViewAsType(source, R.id.offline_img_play, "field 'imagePlay'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_radio_title, "field 'textViewTitle'", TextView.class);
    target.offlineInfo = Utils.findRequiredViewAsType(source, R.id.tv_radio_download_info, "field 'offlineInfo'", TextView.class);
    target.offlineSize = Utils.findRequiredViewAsType(source, R.id.tv_radio_download_size, "field 'offlineSize'", TextView.class);
    target.pay_left_corner_mark_view = Utils.findRequiredViewAsType(source, R.id.offline_left_corner_mark, "field 'pay_left_corner_mark_view'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException. After unbind the
    // holder's view fields are null, so bind must not run on that holder.
    OfflineFragmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOfflineItemLayout = null;
    target.imageRadioPic = null;
    target.imagePlay = null;
    target.textViewTitle = null;
    target.offlineInfo = null;
    target.offlineSize = null;
    target.pay_left_corner_mark_view = null;
  }
}
