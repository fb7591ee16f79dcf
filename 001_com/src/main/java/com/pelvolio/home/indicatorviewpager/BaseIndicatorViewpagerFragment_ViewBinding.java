/*
 * Binds six views of a BaseIndicatorViewpagerFragment from its root view by id and clears them on
 * unbind. It must be constructed after the layout that holds these ids is inflated, and unbind may
 * be called only once.
 */
package com.pelvolio.home.indicatorviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.viewpagerindicator.CategoryTabPageIndicator;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

public class BaseIndicatorViewpagerFragment_ViewBinding implements Unbinder {
  private BaseIndicatorViewpagerFragment target;

  public BaseIndicatorViewpagerFragment_ViewBinding(BaseIndicatorViewpagerFragment target,
          View source) {
    this.target = target;

    // Every lookup is required, so a missing id throws with the field name in the message; each
    // view but the last is also checked against its declared type.
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
    target.mCommonCategoryTabPageIndicator = Utils.findRequiredViewAsType(source, R.id.common_category_tab_page_indicator, "field 'mCommonCategoryTabPageIndicator'", CategoryTabPageIndicator.class);
    target.mCommonTabPageIndicator = Utils.findRequiredViewAsType(source, R.id.common_tab_page_indicator, "field 'mCommonTabPageIndicator'", TabPageIndicator.class);
    target.mCommonViewPager = Utils.findRequiredViewAsType(source, R.id.common_view_pager, "field 'mCommonViewPager'", ViewPager.class);
    target.mCommonLayoutLoadFail = Utils.findRequiredViewAsType(source, R.id.layout_load_fail, "field 'mCommonLayoutLoadFail'", LinearLayout.class);
    // The title view is kept as a plain View, so no type cast is applied.
    target.main_tab_title_view = Utils.findRequiredView(source, R.id.main_tab_title_view, "field 'main_tab_title_view'");
  }

  @Override
  public void unbind() {
    BaseIndicatorViewpagerFragment target = this.target;
    // Clearing target first makes any repeated unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mCommonCategoryTabPageIndicator = null;
    target.mCommonTabPageIndicator = null;
    target.mCommonViewPager = null;
    target.mCommonLayoutLoadFail = null;
    target.main_tab_title_view = null;
  }
}
