/*
 * Wires the DownloadingFragment view fields to their views and clears them again. The constructor
 * looks up each id in the inflated view and assigns it to the matching field, throwing if a view
 * is missing or has the wrong type. unbind sets every field back to null and can run only once.
 */
package com.pelvolio.home.offline.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class DownloadingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind and acts as the marker that prevents a second unbind.
   */
  private DownloadingFragment fragment;

  public DownloadingFragment_ViewBinding(DownloadingFragment target, View source) {
    fragment = target;

    // Each lookup is required, so the layout must contain all eight ids with the declared view
    // types.
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'mLeftLayout'", LinearLayout.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'mRightLayout'", LinearLayout.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
    target.mRightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'mRightImage'", ImageView.class);
    target.mDownloadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_downloading_view, "field 'mDownloadingRecyclerView'", RecyclerView.class);
    target.mNoNetRetryTextView = Utils.findRequiredViewAsType(source, R.id.no_net_retry_textView, "field 'mNoNetRetryTextView'", TextView.class);
    target.mLayoutLoadFail = Utils.findRequiredViewAsType(source, R.id.layout_load_fail, "field 'mLayoutLoadFail'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.recycle_empty_view, "field 'mEmptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DownloadingFragment target = fragment;
    // A second call throws, because the fragment reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    // Clearing the fields makes the null checks in updateToggleButton return early after teardown.
    target.mLeftLayout = null;
    target.mRightLayout = null;
    target.mRightText = null;
    target.mRightImage = null;
    target.mDownloadingRecyclerView = null;
    target.mNoNetRetryTextView = null;
    target.mLayoutLoadFail = null;
    target.mEmptyView = null;
  }
}
