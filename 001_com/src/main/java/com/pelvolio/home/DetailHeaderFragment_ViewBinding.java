/*
 * Connects DetailHeaderFragment's view fields to the views of its inflated header layout, and
 * clears them again. The constructor looks up each id under source with
 * Utils.findRequiredViewAsType, which throws when a view is missing or has another type, and
 * writes the view into the matching fragment field. unbind sets the same fields to null and drops
 * the target, so a second call throws IllegalStateException.
 */
package com.pelvolio.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class DetailHeaderFragment_ViewBinding implements Unbinder {
  private DetailHeaderFragment target;

  /**
   * Runs every lookup in the constructor, so a layout without one of these ids fails at bind time
   * rather than at first use; the fragment's onCreateView calls bind right after inflating.
   */
  public DetailHeaderFragment_ViewBinding(DetailHeaderFragment target, View source) {
    this.target = target;

    target.mTextAttention = Utils.findRequiredViewAsType(source, R.id.attention_text, "field 'mTextAttention'", TextView.class);
    target.listenNumTextView = Utils.findRequiredViewAsType(source, R.id.radio_detail_header_listen, "field 'listenNumTextView'", TextView.class);
    target.picImageView = Utils.findRequiredViewAsType(source, R.id.radio_detail_header_img, "field 'picImageView'", UniversalView.class);
    target.mAttentionLayout = Utils.findRequiredViewAsType(source, R.id.attention_layout, "field 'mAttentionLayout'", LinearLayout.class);
    target.mDownloadLayout = Utils.findRequiredViewAsType(source, R.id.download_layout, "field 'mDownloadLayout'", LinearLayout.class);
    target.mAlbumAnchorName = Utils.findRequiredViewAsType(source, R.id.radio_detail_album_anchor_name, "field 'mAlbumAnchorName'", TextView.class);
    target.mAlbumAnchorCover = Utils.findRequiredViewAsType(source, R.id.radio_detail_album_anchor_cover, "field 'mAlbumAnchorCover'", UniversalView.class);
    target.mAlbumAnchorLayout = Utils.findRequiredViewAsType(source, R.id.album_anchor_layout, "field 'mAlbumAnchorLayout'", LinearLayout.class);
    target.mCategoryName = Utils.findRequiredViewAsType(source, R.id.radio_detail_category_name, "field 'mCategoryName'", TextView.class);
    target.mAlbumImgLayout = Utils.findRequiredViewAsType(source, R.id.layout_detail_header_img, "field 'mAlbumImgLayout'", RelativeLayout.class);
    target.mAlbumInfoLayout = Utils.findRequiredViewAsType(source, R.id.detail_album_info, "field 'mAlbumInfoLayout'", LinearLayout.class);
    target.mHeaderImgListen = Utils.findRequiredViewAsType(source, R.id.detail_header_img_listen, "field 'mHeaderImgListen'", TextView.class);
    target.mHeaderBtnLayout = Utils.findRequiredViewAsType(source, R.id.layout_button, "field 'mHeaderBtnLayout'", LinearLayout.class);
    target.mImageViewArrowRight = Utils.findRequiredViewAsType(source, R.id.radio_detail_album_anchor_arrow_right, "field 'mImageViewArrowRight'", ImageView.class);
    target.mDownloadImageView = Utils.findRequiredViewAsType(source, R.id.radio_detail_header_download_button, "field 'mDownloadImageView'", ImageView.class);
    target.mDownloadText = Utils.findRequiredViewAsType(source, R.id.radio_detail_header_download_text, "field 'mDownloadText'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailHeaderFragment target = this.target;
    // The target is cleared before the fields, so a second unbind fails at once instead of
    // clearing an already-cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any later use of these fields in the fragment, for example from an event-bus or
    // login callback, sees null views.
    target.mTextAttention = null;
    target.listenNumTextView = null;
    target.picImageView = null;
    target.mAttentionLayout = null;
    target.mDownloadLayout = null;
    target.mAlbumAnchorName = null;
    target.mAlbumAnchorCover = null;
    target.mAlbumAnchorLayout = null;
    target.mCategoryName = null;
    target.mAlbumImgLayout = null;
    target.mAlbumInfoLayout = null;
    target.mHeaderImgListen = null;
    target.mHeaderBtnLayout = null;
    target.mImageViewArrowRight = null;
    target.mDownloadImageView = null;
    target.mDownloadText = null;
  }
}
