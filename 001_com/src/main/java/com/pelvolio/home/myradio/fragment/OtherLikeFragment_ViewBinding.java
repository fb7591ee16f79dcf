/*
 * Connects OtherLikeFragment's list, back arrow and title fields to the views with those ids in an
 * inflated layout, throwing if any is missing or of another type. unbind nulls all three fields
 * and refuses a second call with IllegalStateException, because target is cleared on the first.
 */
package com.pelvolio.home.myradio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class OtherLikeFragment_ViewBinding implements Unbinder {
  private OtherLikeFragment target;

  public OtherLikeFragment_ViewBinding(OtherLikeFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the error message it raises.
    target.myLikeRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_like_recycler_view, "field 'myLikeRecyclerView'", RecyclerView.class);
    target.headTitleViewBack = Utils.findRequiredViewAsType(source, R.id.head_title_view_back, "field 'headTitleViewBack'", ImageView.class);
    target.headTitleViewTitle = Utils.findRequiredViewAsType(source, R.id.head_title_view_title, "field 'headTitleViewTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    OtherLikeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myLikeRecyclerView = null;
    target.headTitleViewBack = null;
    target.headTitleViewTitle = null;
  }
}
