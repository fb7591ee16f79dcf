/*
 * Connects the BindView fields of BaseNormalListViewFragment to the views of an inflated layout,
 * and clears them again. The constructor, called through ButterKnife.bind, looks up each view by
 * its id and assigns it to the target fragment; unbind sets the same fields and the target back to
 * null.
 */
package com.pelvolio.home.offline;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class BaseNormalListViewFragment_ViewBinding<T extends BaseNormalListViewFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws IllegalStateException if the id is missing from source or the view is not
   * of the stated type; the quoted field name is used in that error message.
   */
  public BaseNormalListViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mHeaderViewContainerAboveListView = Utils.findRequiredViewAsType(source, R.id.header_view_container_above_listview, "field 'mHeaderViewContainerAboveListView'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mNoNetRetryTextView = Utils.findRequiredViewAsType(source, R.id.no_net_retry_textView, "field 'mNoNetRetryTextView'", TextView.class);
    target.mLayoutLoadFail = Utils.findRequiredViewAsType(source, R.id.layout_load_fail, "field 'mLayoutLoadFail'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.base_Listview_empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mLayout_title = Utils.findRequiredViewAsType(source, R.id.downloading_layout_title, "field 'mLayout_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderViewContainerAboveListView = null;
    target.mListView = null;
    target.mNoNetRetryTextView = null;
    target.mLayoutLoadFail = null;
    target.mEmptyView = null;
    target.mLayout_title = null;

    this.target = null;
  }
}
