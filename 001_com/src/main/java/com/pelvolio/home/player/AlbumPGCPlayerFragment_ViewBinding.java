/*
 * Connects an AlbumPGCPlayerFragment to the views of its inflated layout in the Butter Knife
 * manner. The constructor looks up fifteen ids under the source view and stores each result in a
 * field of the fragment, and unbind later sets those same fields to null. The binding holds the
 * fragment only until unbind, and each binding can be unbound once.
 */
package com.pelvolio.home.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class AlbumPGCPlayerFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment. It is null after unbind, which is how a second unbind is detected.
   */
  private AlbumPGCPlayerFragment target;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here, with the quoted
   * field name in the error, rather than leaving a null field.
   */
  public AlbumPGCPlayerFragment_ViewBinding(AlbumPGCPlayerFragment target, View source) {
    this.target = target;

    target.mDownloadIv = Utils.findRequiredViewAsType(source, R.id.player_download_ib, "field 'mDownloadIv'", ImageButton.class);
    target.mCommentIv = Utils.findRequiredViewAsType(source, R.id.player_comment_ib, "field 'mCommentIv'", ImageButton.class);
    target.mCommentTv = Utils.findRequiredViewAsType(source, R.id.player_comment_tv, "field 'mCommentTv'", TextView.class);
    target.mShareIv = Utils.findRequiredViewAsType(source, R.id.player_share_ib, "field 'mShareIv'", ImageButton.class);
    target.mMoreIv = Utils.findRequiredViewAsType(source, R.id.player_more_ib, "field 'mMoreIv'", ImageButton.class);
    target.mFavoriteIv = Utils.findRequiredViewAsType(source, R.id.player_favorate_ib, "field 'mFavoriteIv'", ImageButton.class);
    // Bound as a plain View with no cast, so any view class under this id is accepted.
    target.mPlayerMainView = Utils.findRequiredView(source, R.id.player_new_main_layout, "field 'mPlayerMainView'");
    target.mPlayerSubscribeLayout = Utils.findRequiredView(source, R.id.player_subscribe_layout, "field 'mPlayerSubscribeLayout'");
    target.mSubscribeTv = Utils.findRequiredViewAsType(source, R.id.player_subscribe_tv, "field 'mSubscribeTv'", TextView.class);
    target.mTitleMiddleLayout = Utils.findRequiredViewAsType(source, R.id.player_title_middle_layout, "field 'mTitleMiddleLayout'", RelativeLayout.class);
    target.mTitleRadioCoverIv = Utils.findRequiredViewAsType(source, R.id.player_title_cover_iv, "field 'mTitleRadioCoverIv'", UniversalView.class);
    target.mRadioNameTv = Utils.findRequiredViewAsType(source, R.id.player_title_subject_tv, "field 'mRadioNameTv'", TextView.class);
    target.mRadioTypeNameTv = Utils.findRequiredViewAsType(source, R.id.player_title_type_tv, "field 'mRadioTypeNameTv'", TextView.class);
    target.mBackTv = Utils.findRequiredViewAsType(source, R.id.radio_player_back_iv, "field 'mBackTv'", ImageView.class);
    target.mPlayerNewMainImageView = Utils.findRequiredViewAsType(source, R.id.player_new_main_imageView, "field 'mPlayerNewMainImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumPGCPlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that any later unbind call throws, even while the
    // fragment object is still alive.
    this.target = null;

    // Each field set in the constructor is nulled here, so the fragment must not touch these views
    // after unbind.
    target.mDownloadIv = null;
    target.mCommentIv = null;
    target.mCommentTv = null;
    target.mShareIv = null;
    target.mMoreIv = null;
    target.mFavoriteIv = null;
    target.mPlayerMainView = null;
    target.mPlayerSubscribeLayout = null;
    target.mSubscribeTv = null;
    target.mTitleMiddleLayout = null;
    target.mTitleRadioCoverIv = null;
    target.mRadioNameTv = null;
    target.mRadioTypeNameTv = null;
    target.mBackTv = null;
    target.mPlayerNewMainImageView = null;
  }
}
