/*
 * Assigns the three TextView fields of OfflineFragmentTitleInfoViewHolder5x by id, and nulls them
 * on unbind.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class OfflineFragmentTitleInfoViewHolder5x_ViewBinding<T extends OfflineFragmentTitleInfoViewHolder5x>
        implements Unbinder {
  protected T target;

  public OfflineFragmentTitleInfoViewHolder5x_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or not a TextView, so img_play_all must also be a
    // TextView in this layout.
    target.tvOfflineNum = Utils.findRequiredViewAsType(source, R.id.tv_offline_num, "field 'tvOfflineNum'", TextView.class);
    target.tvStorageInfo = Utils.findRequiredViewAsType(source, R.id.tv_storage_info, "field 'tvStorageInfo'", TextView.class);
    target.imagePlayAll = Utils.findRequiredViewAsType(source, R.id.img_play_all, "field 'imagePlayAll'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvOfflineNum = null;
    target.tvStorageInfo = null;
    target.imagePlayAll = null;

    this.target = null;
  }
}
