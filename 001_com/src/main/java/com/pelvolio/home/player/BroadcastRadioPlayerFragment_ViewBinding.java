/*
 * Connects a BroadcastRadioPlayerFragment to its layout the way Butter Knife does. The constructor
 * resolves sixteen required ids under the source view and assigns each to a fragment field, and
 * unbind nulls all sixteen and drops the fragment reference. The fragment's views are usable only
 * between these two calls.
 */
package com.pelvolio.home.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class BroadcastRadioPlayerFragment_ViewBinding implements Unbinder {
  private BroadcastRadioPlayerFragment target;

  /**
   * Lookups run in order. The first id missing from the layout, or a view of the wrong class,
   * stops binding with an error naming that field, leaving later fields unset.
   */
  public BroadcastRadioPlayerFragment_ViewBinding(BroadcastRadioPlayerFragment target,
      View source) {
    this.target = target;

    // player_subscribe_layout, player_comment_layout and player_new_main_layout are taken as plain
    // View, so their concrete layout class is not checked.
    target.mPlayerSubscribeLayout = Utils.findRequiredView(source, R.id.player_subscribe_layout, "field 'mPlayerSubscribeLayout'");
    target.mSubscribeTextView = Utils.findRequiredViewAsType(source, R.id.player_subscribe_tv, "field 'mSubscribeTextView'", TextView.class);
    target.mTitleRadioCoverIv = Utils.findRequiredViewAsType(source, R.id.player_title_cover_iv, "field 'mTitleRadioCoverIv'", UniversalView.class);
    target.mRadioTitle = Utils.findRequiredViewAsType(source, R.id.player_title_subject_tv, "field 'mRadioTitle'", TextView.class);
    target.mRadioTypeNameTv = Utils.findRequiredViewAsType(source, R.id.player_title_type_tv, "field 'mRadioTypeNameTv'", TextView.class);
    target.mBackTv = Utils.findRequiredViewAsType(source, R.id.radio_player_back_iv, "field 'mBackTv'", ImageView.class);
    target.mDownloadIv = Utils.findRequiredViewAsType(source, R.id.player_download_ib, "field 'mDownloadIv'", ImageButton.class);
    // The player_comment_ib id is typed here as ImageButton and stored in mChatRoomTextView. A
    // layout that changes that view's class breaks this cast.
    target.mChatRoomTextView = Utils.findRequiredViewAsType(source, R.id.player_comment_ib, "field 'mChatRoomTextView'", ImageButton.class);
    target.mChatRoomLayout = Utils.findRequiredView(source, R.id.player_comment_layout, "field 'mChatRoomLayout'");
    target.mCommentNumTextView = Utils.findRequiredViewAsType(source, R.id.player_comment_tv, "field 'mCommentNumTextView'", TextView.class);
    target.mChatRoomNumTextView = Utils.findRequiredViewAsType(source, R.id.player_radio_chat_room_number_tv, "field 'mChatRoomNumTextView'", TextView.class);
    target.mShareTextView = Utils.findRequiredViewAsType(source, R.id.player_share_ib, "field 'mShareTextView'", ImageButton.class);
    target.mMoreIv = Utils.findRequiredViewAsType(source, R.id.player_more_ib, "field 'mMoreIv'", ImageButton.class);
    target.mFavoriteIv = Utils.findRequiredViewAsType(source, R.id.player_favorate_ib, "field 'mFavoriteIv'", ImageButton.class);
    target.mPlayerMainView = Utils.findRequiredView(source, R.id.player_new_main_layout, "field 'mPlayerMainView'");
    target.mPlayerNewMainImageView = Utils.findRequiredViewAsType(source, R.id.player_new_main_imageView, "field 'mPlayerNewMainImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    BroadcastRadioPlayerFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These resets match the constructor's assignments one for one. A field added there needs its
    // reset here too.
    target.mPlayerSubscribeLayout = null;
    target.mSubscribeTextView = null;
    target.mTitleRadioCoverIv = null;
    target.mRadioTitle = null;
    target.mRadioTypeNameTv = null;
    target.mBackTv = null;
    target.mDownloadIv = null;
    target.mChatRoomTextView = null;
    target.mChatRoomLayout = null;
    target.mCommentNumTextView = null;
    target.mChatRoomNumTextView = null;
    target.mShareTextView = null;
    target.mMoreIv = null;
    target.mFavoriteIv = null;
    target.mPlayerMainView = null;
    target.mPlayerNewMainImageView = null;
  }
}
