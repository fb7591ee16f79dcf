/*
 * Binds the views of BestowFragment's layout to its fields and routes clicks on the back button
 * and the user icon to its onClick, then undoes all of it in unbind. The constructor needs an
 * inflated view that holds every id used here, and unbind may run only once.
 */
package com.pelvolio.bestow;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.PullUpListView;

public class BestowFragment_ViewBinding implements Unbinder {
  private BestowFragment target;

  /**
   * Kept so unbind can detach the click listener it set here; viewUserIcon serves the same
   * purpose.
   */
  private View viewGoBack;

  private View viewUserIcon;

  public BestowFragment_ViewBinding(final BestowFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout missing any of these views fails at
    // bind time and not later.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    viewGoBack = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = Utils.castView(view, R.id.user_icon, "field 'userIcon'", UniversalView.class);
    viewUserIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userVip = Utils.findRequiredViewAsType(source, R.id.user_vip, "field 'userVip'", ImageView.class);
    target.userIconLayout = Utils.findRequiredViewAsType(source, R.id.user_icon_layout, "field 'userIconLayout'", RelativeLayout.class);
    target.userNameAndSex = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameAndSex'", TextView.class);
    target.leafCount = Utils.findRequiredViewAsType(source, R.id.leaf_count, "field 'leafCount'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PullUpListView.class);
  }

  @Override
  public void unbind() {
    BestowFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBack = null;
    target.title = null;
    target.userIcon = null;
    target.userVip = null;
    target.userIconLayout = null;
    target.userNameAndSex = null;
    target.leafCount = null;
    target.listView = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewUserIcon.setOnClickListener(null);
    viewUserIcon = null;
  }
}
