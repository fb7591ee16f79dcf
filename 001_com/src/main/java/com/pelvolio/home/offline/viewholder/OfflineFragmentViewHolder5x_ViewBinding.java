/*
 * Connects the holder's view fields to the views of an inflated row and clears them again. The
 * constructor looks up each id in the source view with a type check. unbind nulls every field and
 * then the stored target, so the holder must not use its views after unbinding.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class OfflineFragmentViewHolder5x_ViewBinding<T extends OfflineFragmentViewHolder5x> implements Unbinder {
  protected T target;

  public OfflineFragmentViewHolder5x_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout missing any of these six views cannot be bound.
    target.mOfflineItemLayout = Utils.findRequiredViewAsType(source, R.id.offline_item_layout, "field 'mOfflineItemLayout'", RelativeLayout.class);
    target.imageRadioPic = Utils.findRequiredViewAsType(source, R.id.img_radio, "field 'imageRadioPic'", UniversalView.class);
    target.imagePlay = Utils.findRequiredViewAsType(source, R.id.offline_img_play, "field 'imagePlay'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_radio_title, "field 'textViewTitle'", TextView.class);
    target.offlineInfo = Utils.findRequiredViewAsType(source, R.id.tv_radio_download_info, "field 'offlineInfo'", TextView.class);
    target.offlineSize = Utils.findRequiredViewAsType(source, R.id.tv_radio_download_size, "field 'offlineSize'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOfflineItemLayout = null;
    target.imageRadioPic = null;
    target.imagePlay = null;
    target.textViewTitle = null;
    target.offlineInfo = null;
    target.offlineSize = null;

    this.target = null;
  }
}
