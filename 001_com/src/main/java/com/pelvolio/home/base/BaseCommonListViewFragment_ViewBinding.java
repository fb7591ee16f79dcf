/*
 * Assigns the base list fragment's list, retry text, load-fail, empty and title views from an
 * inflated layout, and nulls them on unbind.
 */
package com.pelvolio.home.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.PullUpListView;

public class BaseCommonListViewFragment_ViewBinding implements Unbinder {
  private BaseCommonListViewFragment target;

  public BaseCommonListViewFragment_ViewBinding(BaseCommonListViewFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type raises an exception naming
    // the field, so the layout must contain all five views.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.base_common_listview, "field 'mListView'", PullUpListView.class);
    target.mNoNetRetryTextView = Utils.findRequiredViewAsType(source, R.id.no_net_retry_textView, "field 'mNoNetRetryTextView'", TextView.class);
    target.mLayoutLoadFail = Utils.findRequiredViewAsType(source, R.id.layout_load_fail, "field 'mLayoutLoadFail'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.base_Listview_empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mLayout_title = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayout_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseCommonListViewFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views once they are unbound.
    target.mListView = null;
    target.mNoNetRetryTextView = null;
    target.mLayoutLoadFail = null;
    target.mEmptyView = null;
    target.mLayout_title = null;
  }
}
