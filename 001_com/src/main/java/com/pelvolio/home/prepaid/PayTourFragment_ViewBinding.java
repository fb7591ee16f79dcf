/*
 * Looks up the views of a PayTourFragment layout by resource id and stores them in the fragment's
 * fields, and later clears those fields again. The constructor fills every field from the given
 * root view in one pass. unbind() nulls the same fields and can run once per binding.
 */
package com.pelvolio.home.prepaid;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.AloadingView;
import com.pelvolio.widget.CustomerGridView;

public class PayTourFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind() can reach the fragment; null after unbind() runs.
   */
  private PayTourFragment target;

  /**
   * source must be the root of the inflated layout. Each id below is searched for inside it.
   */
  public PayTourFragment_ViewBinding(PayTourFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the quoted field in the error. A layout change therefore fails right away when the binding
    // is built, not later as a null field.
    target.prepaidGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'prepaidGridView'", CustomerGridView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", UniversalView.class);
    target.isVImg = Utils.findRequiredViewAsType(source, R.id.isV_img, "field 'isVImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvKeyWords = Utils.findRequiredViewAsType(source, R.id.tv_key_words, "field 'tvKeyWords'", TextView.class);
    target.tvOtherPrice = Utils.findRequiredViewAsType(source, R.id.tv_other_price, "field 'tvOtherPrice'", TextView.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", Button.class);
    target.layoutOtherPrice = Utils.findRequiredViewAsType(source, R.id.layout_other_price, "field 'layoutOtherPrice'", LinearLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", AloadingView.class);
    // This id comes from the com.pelvolio.sdk R class, not the app's R, so the layout has to use
    // that id.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // These two only need to be plain Views, so no type cast is checked.
    target.viewLayout = Utils.findRequiredView(source, R.id.view_layout, "field 'viewLayout'");
    target.viewPayBottom = Utils.findRequiredView(source, R.id.view_pay_bottom, "field 'viewPayBottom'");
  }

  @Override
  public void unbind() {
    PayTourFragment target = this.target;
    // A second unbind() call lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.prepaidGridView = null;
    target.img = null;
    target.isVImg = null;
    target.tvName = null;
    target.tvKeyWords = null;
    target.tvOtherPrice = null;
    target.etPrice = null;
    target.btnPay = null;
    target.layoutOtherPrice = null;
    target.mLoadingView = null;
    target.scrollView = null;
    target.viewLayout = null;
    target.viewPayBottom = null;
  }
}
