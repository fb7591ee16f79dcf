/*
 * Binds OpenLiveFragment's five view fields to views found in the inflated layout and clears them
 * again on unbind. The constructor needs each id to exist with the given type, and unbind may run
 * only once.
 */
package com.pelvolio.fragment.anchor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class OpenLiveFragment_ViewBinding implements Unbinder {
  private OpenLiveFragment target;

  public OpenLiveFragment_ViewBinding(OpenLiveFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or of another
    // type.
    target.ivLivingBg = Utils.findRequiredViewAsType(source, R.id.iv_living_bg, "field 'ivLivingBg'", UniversalView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.etProject = Utils.findRequiredViewAsType(source, R.id.et_project, "field 'etProject'", EditText.class);
    target.btnOpenLiving = Utils.findRequiredViewAsType(source, R.id.btn_open_living, "field 'btnOpenLiving'", Button.class);
    target.layout_project = Utils.findRequiredViewAsType(source, R.id.layout_project, "field 'layout_project'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OpenLiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the check above and throws
    // instead of clearing again.
    this.target = null;

    target.ivLivingBg = null;
    target.ivDelete = null;
    target.etProject = null;
    target.btnOpenLiving = null;
    target.layout_project = null;
  }
}
