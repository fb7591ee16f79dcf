/*
 * Butter Knife binding for RatioViewViewHolder: the constructor finds the ratio row's layout and
 * value text in the item view and assigns them to the holder's fields, and unbind sets them back
 * to null.
 */
package com.pelvolio.widget;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class RatioSettingDialog$RatioViewViewHolder_ViewBinding implements Unbinder {
  private RatioSettingDialog.RatioViewViewHolder target;

  public RatioSettingDialog$RatioViewViewHolder_ViewBinding(
      RatioSettingDialog.RatioViewViewHolder target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type, naming the field in the message.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.item_ratio_layout, "field 'mainLayout'", ConstraintLayout.class);
    target.mRatioValue = Utils.findRequiredViewAsType(source, R.id.item_ratio_value, "field 'mRatioValue'", TextView.class);
  }

  @Override
  public void unbind() {
    RatioSettingDialog.RatioViewViewHolder target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.mRatioValue = null;
  }
}
