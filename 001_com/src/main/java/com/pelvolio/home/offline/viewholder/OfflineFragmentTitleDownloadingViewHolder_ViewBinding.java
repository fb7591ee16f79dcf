/*
 * Binds the downloading header holder's layout field and count text field to views found by id in
 * a row view, and unbind nulls both again.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class OfflineFragmentTitleDownloadingViewHolder_ViewBinding implements Unbinder {
  private OfflineFragmentTitleDownloadingViewHolder target;

  /**
   * Fails if either id is missing from source or belongs to a view of another type.
   */
  public OfflineFragmentTitleDownloadingViewHolder_ViewBinding(
      OfflineFragmentTitleDownloadingViewHolder target, View source) {
    this.target = target;

    target.mDownloadingHeaderLayout = Utils.findRequiredViewAsType(source, R.id.layout_offline_downloading, "field 'mDownloadingHeaderLayout'", LinearLayout.class);
    target.mDownloadingCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_offline_downloading_count, "field 'mDownloadingCountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    OfflineFragmentTitleDownloadingViewHolder target = this.target;
    // Only one unbind is allowed per binding; target is cleared first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadingHeaderLayout = null;
    target.mDownloadingCountTextView = null;
  }
}
