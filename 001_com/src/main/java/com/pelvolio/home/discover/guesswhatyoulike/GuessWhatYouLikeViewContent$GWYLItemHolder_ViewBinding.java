/*
 * Binds GuessWhatYouLikeViewContent.GWYLItemHolder in generated form. The constructor resolves
 * seven row views by id, one more than the plain GuessWhatYouLikeView row holder. The extra one is
 * the left corner mark, which the content view uses for the pay-type badge. unbind() nulls all
 * seven fields and forgets the holder.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.TagCloudView;

public class GuessWhatYouLikeViewContent$GWYLItemHolder_ViewBinding implements Unbinder {
  private GuessWhatYouLikeViewContent.GWYLItemHolder holder;

  /**
   * Lookups run in field order and each is required. A layout that lacks an id, or holds a view of
   * the wrong class, throws at this point and leaves the later fields unset.
   */
  public GuessWhatYouLikeViewContent$GWYLItemHolder_ViewBinding(
      GuessWhatYouLikeViewContent.GWYLItemHolder target, View source) {
    this.holder = target;

    target.mItemAllLayout = Utils.findRequiredViewAsType(source, R.id.gwyl_item_all_layout, "field 'mItemAllLayout'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.gwyl_item_imageView, "field 'mImageView'", UniversalView.class);
    target.gwylItemLeftCornerMark = Utils.findRequiredViewAsType(source, R.id.gwyl_item_left_corner_mark, "field 'gwylItemLeftCornerMark'", ImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.gwyl_item_name_textView, "field 'mNameTextView'", TextView.class);
    target.mHostTextView = Utils.findRequiredViewAsType(source, R.id.gwyl_item_host_textView, "field 'mHostTextView'", TextView.class);
    target.mCloudView = Utils.findRequiredViewAsType(source, R.id.gwyl_item_lable, "field 'mCloudView'", TagCloudView.class);
    target.mCloseLayout = Utils.findRequiredViewAsType(source, R.id.gwyl_item_close_layout, "field 'mCloseLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GuessWhatYouLikeViewContent.GWYLItemHolder target = this.holder;
    // A null holder means unbind has already run; the exception makes a double unbind visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.mItemAllLayout = null;
    target.mImageView = null;
    target.gwylItemLeftCornerMark = null;
    target.mNameTextView = null;
    target.mHostTextView = null;
    target.mCloudView = null;
    target.mCloseLayout = null;
  }
}
