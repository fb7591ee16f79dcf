/*
 * Binds the seven view fields of PlayerCardRatioView that ButterKnife.bind fills for that class.
 * The constructor looks up each id in source and assigns the view to the target.
 * findRequiredViewAsType throws IllegalStateException, naming the field, if a view is missing or
 * of the wrong type. unbind nulls every field and the target reference, so a second call throws.
 */
package com.pelvolio.widget;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PlayerCardRatioView_ViewBinding implements Unbinder {
  private PlayerCardRatioView target;

  /**
   * source is the view given to ButterKnife.bind, here the parent the panel was inflated into.
   */
  public PlayerCardRatioView_ViewBinding(PlayerCardRatioView target, View source) {
    this.target = target;

    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.player_card_ratio_main_layout, "field 'mainLayout'", ConstraintLayout.class);
    target.cycleImageView = Utils.findRequiredViewAsType(source, R.id.player_card_cycle_iv, "field 'cycleImageView'", ImageView.class);
    target.cycleTextView = Utils.findRequiredViewAsType(source, R.id.player_card_cycle_tv, "field 'cycleTextView'", TextView.class);
    target.ratioValueTextView = Utils.findRequiredViewAsType(source, R.id.player_card_ratio_value_tv, "field 'ratioValueTextView'", TextView.class);
    target.ratioTitleTextView = Utils.findRequiredViewAsType(source, R.id.player_card_ratio_title_tv, "field 'ratioTitleTextView'", TextView.class);
    target.cycleLayout = Utils.findRequiredViewAsType(source, R.id.player_card_cycle_layout, "field 'cycleLayout'", LinearLayout.class);
    target.ratioLayout = Utils.findRequiredViewAsType(source, R.id.player_card_ratio_layout, "field 'ratioLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlayerCardRatioView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.cycleImageView = null;
    target.cycleTextView = null;
    target.ratioValueTextView = null;
    target.ratioTitleTextView = null;
    target.cycleLayout = null;
    target.ratioLayout = null;
  }
}
