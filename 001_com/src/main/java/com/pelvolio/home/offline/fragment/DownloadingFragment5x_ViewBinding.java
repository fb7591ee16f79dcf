/*
 * Fills DownloadingFragment5x's view fields from an inflated layout and clears them again on
 * unbind. Each field is matched by resource id and expected type. unbind nulls the same seven
 * fields, so the fragment drops its references to the old views.
 */
package com.pelvolio.home.offline.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class DownloadingFragment5x_ViewBinding<T extends DownloadingFragment5x> implements Unbinder {
  protected T target;

  public DownloadingFragment5x_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view is of another type, and the
    // quoted field name appears in that error message.
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'mLeftLayout'", LinearLayout.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'mRightLayout'", LinearLayout.class);
    target.mDownloadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_downloading_view, "field 'mDownloadingRecyclerView'", RecyclerView.class);
    target.mNoNetRetryTextView = Utils.findRequiredViewAsType(source, R.id.no_net_retry_textView, "field 'mNoNetRetryTextView'", TextView.class);
    target.mLayoutLoadFail = Utils.findRequiredViewAsType(source, R.id.layout_load_fail, "field 'mLayoutLoadFail'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.recycle_empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mLayout_title = Utils.findRequiredViewAsType(source, R.id.downloading_layout_title, "field 'mLayout_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftLayout = null;
    target.mRightLayout = null;
    target.mDownloadingRecyclerView = null;
    target.mNoNetRetryTextView = null;
    target.mLayoutLoadFail = null;
    target.mEmptyView = null;
    target.mLayout_title = null;

    this.target = null;
  }
}
