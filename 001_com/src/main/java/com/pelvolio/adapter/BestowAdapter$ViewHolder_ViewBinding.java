/*
 * Fills the six view fields of a BestowAdapter.ViewHolder from an inflated row and nulls them
 * again on unbind; ButterKnife.bind in the holder's constructor locates this class by name and
 * runs its constructor.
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

public class BestowAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BestowAdapter.ViewHolder target;

  /**
   * Each lookup is required, so an id missing from item_bestow, or a view there of another type,
   * throws with the field named.
   */
  public BestowAdapter$ViewHolder_ViewBinding(BestowAdapter.ViewHolder target, View source) {
    this.target = target;

    target.userGradleImage = Utils.findRequiredViewAsType(source, R.id.user_gradle_image, "field 'userGradleImage'", ImageView.class);
    target.userGradleText = Utils.findRequiredViewAsType(source, R.id.user_gradle_text, "field 'userGradleText'", TextView.class);
    target.userGradleLayout = Utils.findRequiredViewAsType(source, R.id.user_gradle_layout, "field 'userGradleLayout'", RelativeLayout.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", UniversalView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.leafCount = Utils.findRequiredViewAsType(source, R.id.leaf_count, "field 'leafCount'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a second unbind throw IllegalStateException instead
    // of repeating the work.
    BestowAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userGradleImage = null;
    target.userGradleText = null;
    target.userGradleLayout = null;
    target.userIcon = null;
    target.userName = null;
    target.leafCount = null;
  }
}
