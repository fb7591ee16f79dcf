/*
 * Connects each field of an AnchorListAdapter.ViewHolder to its view in an inflated anchor row and
 * later clears them again. ButterKnife.bind, called from the holder's constructor, finds this
 * class by name and runs its constructor with the holder and the row; unbind reverses that and may
 * run only once.
 */
package com.pelvolio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class AnchorListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AnchorListAdapter.ViewHolder target;

  /**
   * Every lookup is required: findRequiredViewAsType throws, naming the field, if the row layout
   * lacks the id or holds a view of a different type, so the layout and the holder's field types
   * must change together.
   */
  public AnchorListAdapter$ViewHolder_ViewBinding(AnchorListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.newAnchorsUniversalView = Utils.findRequiredViewAsType(source, R.id.newAnchors_universalView, "field 'newAnchorsUniversalView'", UniversalView.class);
    target.newAnchorsIsVanchorImageView = Utils.findRequiredViewAsType(source, R.id.newAnchors_is_vanchor_imageView, "field 'newAnchorsIsVanchorImageView'", ImageView.class);
    target.anchorLivingStatus = Utils.findRequiredViewAsType(source, R.id.anchor_living_status, "field 'anchorLivingStatus'", ImageView.class);
    target.newAnchorsAnchorsNameTextView = Utils.findRequiredViewAsType(source, R.id.newAnchors_anchorsName_textView, "field 'newAnchorsAnchorsNameTextView'", TextView.class);
    target.newAnchorsIntroTextView = Utils.findRequiredViewAsType(source, R.id.newAnchors_intro_textView, "field 'newAnchorsIntroTextView'", TextView.class);
    target.newAnchorsFansTextView = Utils.findRequiredViewAsType(source, R.id.newAnchors_fans_textView, "field 'newAnchorsFansTextView'", TextView.class);
    target.newAnchorsImageView = Utils.findRequiredViewAsType(source, R.id.newAnchors_imageView, "field 'newAnchorsImageView'", ImageView.class);
    target.newAnchorsMainLayout = Utils.findRequiredViewAsType(source, R.id.newAnchors_main_layout, "field 'newAnchorsMainLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads and nulls target before touching the fields, so a second unbind finds null and throws
    // instead of silently clearing again.
    AnchorListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newAnchorsUniversalView = null;
    target.newAnchorsIsVanchorImageView = null;
    target.anchorLivingStatus = null;
    target.newAnchorsAnchorsNameTextView = null;
    target.newAnchorsIntroTextView = null;
    target.newAnchorsFansTextView = null;
    target.newAnchorsImageView = null;
    target.newAnchorsMainLayout = null;
  }
}
