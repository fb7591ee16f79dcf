/*
 * Connects the summary header holder's three text fields to views found by id in the row, and
 * unbind clears them.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class OfflineFragmentTitleInfoViewHolder_ViewBinding implements Unbinder {
  private OfflineFragmentTitleInfoViewHolder target;

  public OfflineFragmentTitleInfoViewHolder_ViewBinding(OfflineFragmentTitleInfoViewHolder target,
      View source) {
    this.target = target;

    target.tvOfflineNum = Utils.findRequiredViewAsType(source, R.id.tv_offline_num, "field 'tvOfflineNum'", TextView.class);
    target.tvStorageInfo = Utils.findRequiredViewAsType(source, R.id.tv_storage_info, "field 'tvStorageInfo'", TextView.class);
    // imagePlayAll is looked up as a TextView, so the view with this id must be a TextView or a
    // subclass of it.
    target.imagePlayAll = Utils.findRequiredViewAsType(source, R.id.img_play_all, "field 'imagePlayAll'", TextView.class);
  }

  @Override
  public void unbind() {
    OfflineFragmentTitleInfoViewHolder target = this.target;
    // target is nulled before the fields, so a second unbind throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOfflineNum = null;
    target.tvStorageInfo = null;
    target.imagePlayAll = null;
  }
}
