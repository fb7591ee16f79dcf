/*
 * Binds TestLoadingView's top field to R.id.top in the inflated view and throws if that view is
 * missing or is not a LinearLayout; unbind nulls the field and fails if it is called twice.
 */
package com.pelvolio.home.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class TestLoadingView_ViewBinding implements Unbinder {
    private TestLoadingView target;

    @UiThread
    public TestLoadingView_ViewBinding(TestLoadingView target, View source) {
        this.target = target;

        target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TestLoadingView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.top = null;
    }
}
