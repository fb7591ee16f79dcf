/*
 * ButterKnife binder for BaseCoordinatorTabLayout: the constructor looks up each bound view by id
 * under source and assigns it to the matching field, and unbind clears those fields again.
 */
package com.pelvolio.widget.coordinatortablayout;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.beltevel.myradio.R;

public class BaseCoordinatorTabLayout_ViewBinding implements Unbinder {
  private BaseCoordinatorTabLayout target;

  public BaseCoordinatorTabLayout_ViewBinding(BaseCoordinatorTabLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted field name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingtoolbarlayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingtoolbarlayout'", CollapsingToolbarLayout.class);
    target.tl1 = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout, "field 'tl1'", SlidingTabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    BaseCoordinatorTabLayout target = this.target;
    // Unbinding works once: target is dropped on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.collapsingtoolbarlayout = null;
    target.tl1 = null;
    target.appBarLayout = null;
  }
}
