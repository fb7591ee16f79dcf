/*
 * Binds the six row views of GuessWhatYouLikeView.GWYLItemHolder from a row layout by id, and
 * clears them again in unbind(). These include the custom UniversalView image and the TagCloudView
 * tags. The holder is kept in a field only so that unbind() knows which target to clear.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.TagCloudView;

public class GuessWhatYouLikeView$GWYLItemHolder_ViewBinding implements Unbinder {
  private GuessWhatYouLikeView.GWYLItemHolder holder;

  public GuessWhatYouLikeView$GWYLItemHolder_ViewBinding(GuessWhatYouLikeView.GWYLItemHolder target,
      View source) {
    this.holder = target;

    // Lookups are required and typed. A missing id, or a view of another class, makes ButterKnife
    // throw during construction, before the later fields are assigned.
    target.mItemAllLayout = Utils.findRequiredViewAsType(source, R.id.gwyl_item_all_layout, "field 'mItemAllLayout'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.gwyl_item_imageView, "field 'mImageView'", UniversalView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.gwyl_item_name_textView, "field 'mNameTextView'", TextView.class);
    target.mHostTextView = Utils.findRequiredViewAsType(source, R.id.gwyl_item_host_textView, "field 'mHostTextView'", TextView.class);
    target.mCloudView = Utils.findRequiredViewAsType(source, R.id.gwyl_item_lable, "field 'mCloudView'", TagCloudView.class);
    target.mCloseLayout = Utils.findRequiredViewAsType(source, R.id.gwyl_item_close_layout, "field 'mCloseLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GuessWhatYouLikeView.GWYLItemHolder target = this.holder;
    // Clearing the holder reference first means a repeated unbind fails fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.mItemAllLayout = null;
    target.mImageView = null;
    target.mNameTextView = null;
    target.mHostTextView = null;
    target.mCloudView = null;
    target.mCloseLayout = null;
  }
}
