/*
 * Fills the three view fields of a GWYLHolder from a root view and clears them again on unbind.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class GuessWhatYouLikeViewTitle$GWYLHolder_ViewBinding implements Unbinder {
  private GuessWhatYouLikeViewTitle.GWYLHolder target;

  public GuessWhatYouLikeViewTitle$GWYLHolder_ViewBinding(GuessWhatYouLikeViewTitle.GWYLHolder target,
          View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these ids throws an exception naming
    // the field.
    target.mTitleDesc = Utils.findRequiredViewAsType(source, R.id.gwyl_title_desc, "field 'mTitleDesc'", TextView.class);
    target.mMoreView = Utils.findRequiredViewAsType(source, R.id.gwyl_more_view, "field 'mMoreView'", ImageView.class);
    target.mMoreHasNew = Utils.findRequiredViewAsType(source, R.id.gwyl_more_has_new, "field 'mMoreHasNew'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuessWhatYouLikeViewTitle.GWYLHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleDesc = null;
    target.mMoreView = null;
    target.mMoreHasNew = null;
  }
}
