/*
 * Binds WithdrawTipDialog's tip text, OK button and close icon from a source view, and routes both
 * clicks to the dialog's onClick. The two clickable views are kept so unbind can take their
 * listeners off again; unbind also clears the dialog's fields and can run only once.
 */
package com.pelvolio.usercenter.withdraw;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

/**
 * ButterKnife binding for WithdrawTipDialog: the tip, and OK and close, which both answer onClick.
 */
public class WithdrawTipDialog_ViewBinding implements Unbinder {
  private WithdrawTipDialog target;

  private View confirmView;

  private View closeView;

  public WithdrawTipDialog_ViewBinding(final WithdrawTipDialog target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, when the id is missing from the source view.
    target.withdrawTips = Utils.findRequiredViewAsType(source, R.id.withdraw_tips, "field 'withdrawTips'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    confirmView = view;
    // The debouncing listener drops a repeat click that comes before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons share onClick, which gets the clicked view and can tell them apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_imgv, "field 'closeImgv' and method 'onClick'");
    target.closeImgv = Utils.castView(view, R.id.close_imgv, "field 'closeImgv'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawTipDialog target = this.target;
    // A second unbind throws, since the target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdrawTips = null;
    target.confirmBtn = null;
    target.closeImgv = null;

    // The listeners are removed so the views no longer hold a reference to the dialog.
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
