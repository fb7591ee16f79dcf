/*
 * Binds the four views that SeniorityFragment5x marks with @BindView. The constructor looks each
 * one up by id in the inflated root and stores it in the fragment's field, and unbind sets those
 * fields back to null. The fragment gets an instance of this class as its Unbinder from
 * ButterKnife.bind.
 */
package com.pelvolio.home.seniority.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.AloadingView;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

public class SeniorityFragment5x_ViewBinding implements Unbinder {
    private SeniorityFragment5x target;

    @UiThread
    public SeniorityFragment5x_ViewBinding(SeniorityFragment5x target, View source) {
        this.target = target;

        // These are required lookups: a missing id or a view of the wrong type makes Utils throw,
        // naming the field in the message.
        target.tabPageIndicator = Utils.findRequiredViewAsType(source, R.id.tabPageIndicator, "field 'tabPageIndicator'", TabPageIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.mainTabTitleView = Utils.findRequiredView(source, R.id.main_tab_title_view, "field 'mainTabTitleView'");
        target.mAloadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mAloadingView'", AloadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SeniorityFragment5x target = this.target;
        // A second unbind fails here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabPageIndicator = null;
        target.viewPager = null;
        target.mainTabTitleView = null;
        target.mAloadingView = null;
    }
}
