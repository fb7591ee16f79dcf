/*
 * Looks up each of DownloadingViewHolder5x's thirteen view fields in a row layout and releases
 * them on unbind. The constructor assigns every field by id and expected type, and unbind clears
 * the same set. A field added to the holder therefore needs a matching line in both places.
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

public class DownloadingViewHolder5x_ViewBinding<T extends DownloadingViewHolder5x> implements Unbinder {
  protected T target;

  public DownloadingViewHolder5x_ViewBinding(T target, View source) {
    // target is kept so unbind knows which holder to clear, and its null state shows whether
    // unbind has already run.
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the row layout or holds a different
    // view type, and names the field in the message. For example, a layout without
    // tv_resource_size fails when this binder is constructed.
    target.downloadingItemTitleImage = Utils.findRequiredViewAsType(source, R.id.downloading_item_title_image, "field 'downloadingItemTitleImage'", UniversalView.class);
    target.downloadingItemTitleState = Utils.findRequiredViewAsType(source, R.id.downloading_item_title_state, "field 'downloadingItemTitleState'", ImageView.class);
    // closeCircleLoading is filled from downloading_circle_loading; the field name and id differ,
    // and only the id ties the field to the layout.
    target.closeCircleLoading = Utils.findRequiredViewAsType(source, R.id.downloading_circle_loading, "field 'closeCircleLoading'", CompletedView.class);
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
    T target = this.target;
    // Calling unbind twice throws, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.downloadingItemTitleImage = null;
    target.downloadingItemTitleState = null;
    target.closeCircleLoading = null;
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

    // Clearing target last lets the guard above catch any later unbind.
    this.target = null;
  }
}
