/*
 * Connects a DownloadingViewHolder to the views inside one row layout and later disconnects it.
 * The constructor looks up each required view in the source view by resource id and writes it into
 * the matching field of the holder. unbind reverses this by nulling the same fields. The binding
 * keeps the holder in target between the two calls, and unbind may run only once per binding.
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
import com.pelvolio.util.CompletedView;

public class DownloadingViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. unbind sets it to null, which is how a second unbind
   * is detected.
   */
  private DownloadingViewHolder target;

  /**
   * Every lookup here is required: if an id is absent from source, or the view found there is not
   * of the given class, the lookup fails and the holder is left partly bound, with fields from
   * earlier lines already set. The quoted field name only names the field in that failure.
   */
  public DownloadingViewHolder_ViewBinding(DownloadingViewHolder target, View source) {
    this.target = target;

    target.downloadingItemTitleImage = Utils.findRequiredViewAsType(source, R.id.downloading_item_title_image, "field 'downloadingItemTitleImage'", UniversalView.class);
    target.downloadingItemTitleState = Utils.findRequiredViewAsType(source, R.id.downloading_item_title_state, "field 'downloadingItemTitleState'", ImageView.class);
    target.circleLoading = Utils.findRequiredViewAsType(source, R.id.downloading_circle_loading, "field 'circleLoading'", CompletedView.class);
    target.downloadingPicLayout = Utils.findRequiredViewAsType(source, R.id.downloading_pic_layout, "field 'downloadingPicLayout'", RelativeLayout.class);
    target.downloadingStateTextView = Utils.findRequiredViewAsType(source, R.id.downloading_state_text_view, "field 'downloadingStateTextView'", TextView.class);
    target.downloadingLeftLayout = Utils.findRequiredViewAsType(source, R.id.downloading_left_layout, "field 'downloadingLeftLayout'", RelativeLayout.class);
    target.downloadingItemTitleTv = Utils.findRequiredViewAsType(source, R.id.downloading_item_title_tv, "field 'downloadingItemTitleTv'", TextView.class);
    target.downloadingAlbumNameTv = Utils.findRequiredViewAsType(source, R.id.downloading_album_name_tv, "field 'downloadingAlbumNameTv'", TextView.class);
    target.tvResourceSize = Utils.findRequiredViewAsType(source, R.id.tv_resource_size, "field 'tvResourceSize'", TextView.class);
    target.downloadingDeleteImage = Utils.findRequiredViewAsType(source, R.id.downloading_delete_image, "field 'downloadingDeleteImage'", ImageView.class);
    target.downloadingRightLayout = Utils.findRequiredViewAsType(source, R.id.downloading_right_layout, "field 'downloadingRightLayout'", RelativeLayout.class);
    target.listDivider = Utils.findRequiredViewAsType(source, R.id.list_divider, "field 'listDivider'", TextView.class);
    target.layoutItemMain = Utils.findRequiredViewAsType(source, R.id.layout_item_main, "field 'layoutItemMain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local so the holder's fields can still be nulled after the field itself
    // is cleared. A later call then sees null and throws.
    DownloadingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadingItemTitleImage = null;
    target.downloadingItemTitleState = null;
    target.circleLoading = null;
    target.downloadingPicLayout = null;
    target.downloadingStateTextView = null;
    target.downloadingLeftLayout = null;
    target.downloadingItemTitleTv = null;
    target.downloadingAlbumNameTv = null;
    target.tvResourceSize = null;
    target.downloadingDeleteImage = null;
    target.downloadingRightLayout = null;
    target.listDivider = null;
    target.layoutItemMain = null;
  }
}
