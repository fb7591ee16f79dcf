/*
 * Binds CommentFragment's three view fields by id from the inflated root and clears them again on
 * unbind. The constructor's required lookups fail if a view is absent or has the wrong type.
 */
package com.pelvolio.messagecenter.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

public class CommentFragment_ViewBinding implements Unbinder {
  private CommentFragment target;

  @UiThread
  public CommentFragment_ViewBinding(CommentFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabPageIndicator = Utils.findRequiredViewAsType(source, R.id.tabPageIndicator, "field 'mTabPageIndicator'", TabPageIndicator.class);
    target.mCommentNewNumTextView = Utils.findRequiredViewAsType(source, R.id.comment_new_num_textView, "field 'mCommentNewNumTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentFragment target = this.target;
    // The target is nulled before the fields, so a second unbind throws instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabPageIndicator = null;
    target.mCommentNewNumTextView = null;
  }
}
