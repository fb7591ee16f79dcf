/*
 * Connects MyFragment's viewPager and myTabLayout fields to the views with those ids under the
 * given root, failing if either view is missing or has another type. unbind clears both fields and
 * may run only once.
 */
package com.pelvolio.home.myradio.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.home.myradio.util.MyCoordinatorTabLayout;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment fragment;

  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.fragment = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.myTabLayout = Utils.findRequiredViewAsType(source, R.id.my_tab_layout, "field 'myTabLayout'", MyCoordinatorTabLayout.class);
  }

  @Override
  public void unbind() {
    MyFragment target = this.fragment;
    // A second call to unbind finds the fragment reference already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.viewPager = null;
    target.myTabLayout = null;
  }
}
