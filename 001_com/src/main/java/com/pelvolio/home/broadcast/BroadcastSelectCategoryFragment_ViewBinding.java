/*
 * Assigns the category fragment's refresh list and load-fail layout from the inflated view, and
 * sets both to null when unbound.
 */
package com.pelvolio.home.broadcast;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivanix.library.RefreshListView;
import com.beltevel.myradio.R;

public class BroadcastSelectCategoryFragment_ViewBinding implements Unbinder {
  private BroadcastSelectCategoryFragment target;

  public BroadcastSelectCategoryFragment_ViewBinding(BroadcastSelectCategoryFragment target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type, throws, and the message names the field.
    target.mBroadcastCategoryRefreshLv = Utils.findRequiredViewAsType(source, R.id.broadcast_category_refresh_lv, "field 'mBroadcastCategoryRefreshLv'", RefreshListView.class);
    target.mLayoutLoadFail = Utils.findRequiredViewAsType(source, R.id.layout_load_fail, "field 'mLayoutLoadFail'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BroadcastSelectCategoryFragment target = this.target;
    // A second unbind throws, because the first one clears the target reference before releasing
    // the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBroadcastCategoryRefreshLv = null;
    target.mLayoutLoadFail = null;
  }
}
