/*
 * Binds GuessWhatYouLikeViewFooter.GWYLHolder, covering only the switch layout and its icon. Both
 * are required lookups by id in the constructor. unbind() nulls them after clearing the holder
 * reference, and throws if it is called a second time.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class GuessWhatYouLikeViewFooter$GWYLHolder_ViewBinding implements Unbinder {
  private GuessWhatYouLikeViewFooter.GWYLHolder holder;

  public GuessWhatYouLikeViewFooter$GWYLHolder_ViewBinding(GuessWhatYouLikeViewFooter.GWYLHolder target,
      View source) {
    this.holder = target;

    target.mSwitchLayout = Utils.findRequiredViewAsType(source, R.id.gwyl_switch_layout, "field 'mSwitchLayout'", LinearLayout.class);
    target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.gwyl_switch_image_view, "field 'mSwitchView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuessWhatYouLikeViewFooter.GWYLHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.mSwitchLayout = null;
    target.mSwitchView = null;
  }
}
