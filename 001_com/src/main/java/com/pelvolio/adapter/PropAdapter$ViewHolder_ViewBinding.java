/*
 * Fills a PropAdapter.ViewHolder's four view fields from a row view and clears them again on
 * unbind, the pairing ButterKnife uses for @BindView fields.
 */
package com.pelvolio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class PropAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PropAdapter.ViewHolder target;

  public PropAdapter$ViewHolder_ViewBinding(PropAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field description
    // labels ButterKnife's error when it does not.
    target.switchImage = Utils.findRequiredViewAsType(source, R.id.switch_image, "field 'switchImage'", ImageView.class);
    target.propImage = Utils.findRequiredViewAsType(source, R.id.prop_image, "field 'propImage'", UniversalView.class);
    target.leafCount = Utils.findRequiredViewAsType(source, R.id.leaf_count, "field 'leafCount'", TextView.class);
    target.chatGridItemBg = Utils.findRequiredViewAsType(source, R.id.chat_grid_item_bg, "field 'chatGridItemBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PropAdapter.ViewHolder target = this.target;
    // unbind works only once: target is cleared first, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchImage = null;
    target.propImage = null;
    target.leafCount = null;
    target.chatGridItemBg = null;
  }
}
