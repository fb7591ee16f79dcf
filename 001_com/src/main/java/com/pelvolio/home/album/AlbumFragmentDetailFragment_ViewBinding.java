/*
 * Binds the twelve view fields of AlbumFragmentDetailFragment from an inflated view by id and
 * clears them again. The constructor looks up each id with ButterKnife's
 * Utils.findRequiredViewAsType, which fails, naming the quoted field, when a view is missing or of
 * another type. unbind nulls the same fields and then the stored target, so it may run only once
 * per binding.
 */
package com.pelvolio.home.album;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.NoScrollListView;
import com.pelvolio.widget.RandomTextViews;

public class AlbumFragmentDetailFragment_ViewBinding<T extends AlbumFragmentDetailFragment> implements Unbinder {
  /**
   * Kept until unbind; null means the bindings were already cleared.
   */
  protected T target;

  public AlbumFragmentDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each id must resolve to the declared type, for example album_fragment_random_text must be a
    // RandomTextViews, or the lookup fails here.
    target.albumFragmentTitle = Utils.findRequiredViewAsType(source, R.id.album_fragment_title, "field 'albumFragmentTitle'", TextView.class);
    target.anchorListView = Utils.findRequiredViewAsType(source, R.id.album_fragment_anchor_listv, "field 'anchorListView'", NoScrollListView.class);
    target.albumFragmentCoverImg = Utils.findRequiredViewAsType(source, R.id.album_fragment_cover_img, "field 'albumFragmentCoverImg'", UniversalView.class);
    target.albumFragmentLikeTv = Utils.findRequiredViewAsType(source, R.id.album_fragment_like_tv, "field 'albumFragmentLikeTv'", TextView.class);
    target.albumFragmentTimeTv = Utils.findRequiredViewAsType(source, R.id.album_fragment_time_tv, "field 'albumFragmentTimeTv'", TextView.class);
    target.albumFragmentLikePart = Utils.findRequiredViewAsType(source, R.id.album_fragment_like_part, "field 'albumFragmentLikePart'", TextView.class);
    target.albumFragmentCommentPart = Utils.findRequiredViewAsType(source, R.id.album_fragment_comment_part, "field 'albumFragmentCommentPart'", TextView.class);
    target.albumFragmentDownloadPart = Utils.findRequiredViewAsType(source, R.id.album_fragment_download_part, "field 'albumFragmentDownloadPart'", TextView.class);
    target.albumFragmentSharePart = Utils.findRequiredViewAsType(source, R.id.album_fragment_share_part, "field 'albumFragmentSharePart'", TextView.class);
    target.albumFragmentEditPart = Utils.findRequiredViewAsType(source, R.id.album_fragment_edit_part, "field 'albumFragmentEditPart'", TextView.class);
    target.albumFragmentCancelTv = Utils.findRequiredViewAsType(source, R.id.album_fragment_cancel_tv, "field 'albumFragmentCancelTv'", TextView.class);
    target.albumFragmentRandomTextV = Utils.findRequiredViewAsType(source, R.id.album_fragment_random_text, "field 'albumFragmentRandomTextV'", RandomTextViews.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call ends here with an exception rather than clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.albumFragmentTitle = null;
    target.anchorListView = null;
    target.albumFragmentCoverImg = null;
    target.albumFragmentLikeTv = null;
    target.albumFragmentTimeTv = null;
    target.albumFragmentLikePart = null;
    target.albumFragmentCommentPart = null;
    target.albumFragmentDownloadPart = null;
    target.albumFragmentSharePart = null;
    target.albumFragmentEditPart = null;
    target.albumFragmentCancelTv = null;
    target.albumFragmentRandomTextV = null;

    // Dropping the reference means this binding no longer keeps the fragment reachable.
    this.target = null;
  }
}
