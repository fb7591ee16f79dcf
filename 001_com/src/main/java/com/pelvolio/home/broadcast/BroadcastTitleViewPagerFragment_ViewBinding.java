/*
 * Connects BroadcastTitleViewPagerFragment to its layout: the constructor looks up the failure
 * layout and the view pager by id in the given root and stores them in the fragment's fields, and
 * unbind clears both fields.
 */
package com.pelvolio.home.broadcast;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.wheelwidget.NoScrollViewPager;

public class BroadcastTitleViewPagerFragment_ViewBinding implements Unbinder {
  private BroadcastTitleViewPagerFragment target;

  public BroadcastTitleViewPagerFragment_ViewBinding(BroadcastTitleViewPagerFragment target,
      View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_load_fail, "field 'mEmptyView'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.title_view_pager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    BroadcastTitleViewPagerFragment target = this.target;
    // A second unbind throws, because the first one has already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mViewPager = null;
  }
}
