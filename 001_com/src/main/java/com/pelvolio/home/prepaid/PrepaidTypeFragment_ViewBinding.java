/*
 * Looks up the views of a PrepaidTypeFragment layout by id and stores them in the fragment's
 * fields. unbind() clears the same fields, and can run only once for each binding.
 */
package com.pelvolio.home.prepaid;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.CustomerGridView;
import com.pelvolio.widget.CustomerListView;

public class PrepaidTypeFragment_ViewBinding implements Unbinder {
  private PrepaidTypeFragment target;

  public PrepaidTypeFragment_ViewBinding(PrepaidTypeFragment target, View source) {
    // Kept only for unbind(), which sets it to null.
    this.target = target;

    // Each lookup throws at once if the id is missing from source or the view is of another type.
    // The quoted field name appears in that error.
    target.tvAccountRemain = Utils.findRequiredViewAsType(source, R.id.tv_account_remain, "field 'tvAccountRemain'", TextView.class);
    target.prepaidGridView = Utils.findRequiredViewAsType(source, R.id.prepaid_gridview, "field 'prepaidGridView'", CustomerGridView.class);
    target.prepaidListView = Utils.findRequiredViewAsType(source, R.id.prepaid_listview, "field 'prepaidListView'", CustomerListView.class);
    target.noNetRetryTextView = Utils.findRequiredViewAsType(source, R.id.no_net_retry_textView, "field 'noNetRetryTextView'", TextView.class);
    target.noNetMainLayout = Utils.findRequiredViewAsType(source, R.id.no_net_main_layout, "field 'noNetMainLayout'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    PrepaidTypeFragment target = this.target;
    // Reached on a repeated unbind(), since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccountRemain = null;
    target.prepaidGridView = null;
    target.prepaidListView = null;
    target.noNetRetryTextView = null;
    target.noNetMainLayout = null;
    target.scrollview = null;
    target.mTvTips = null;
  }
}
