/*
 * Assigns the location fragment's load-fail layout and area list from the inflated view, and
 * clears both when unbound.
 */
package com.pelvolio.home.broadcast;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class BroadcastLocationfragment_ViewBinding implements Unbinder {
  private BroadcastLocationfragment target;

  public BroadcastLocationfragment_ViewBinding(BroadcastLocationfragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the error
    // message names the field.
    target.mLayoutLoadFail = Utils.findRequiredViewAsType(source, R.id.layout_load_fail, "field 'mLayoutLoadFail'", LinearLayout.class);
    target.mLocationListV = Utils.findRequiredViewAsType(source, R.id.broadcast_location_listV, "field 'mLocationListV'", ListView.class);
  }

  @Override
  public void unbind() {
    BroadcastLocationfragment target = this.target;
    // Unbinding works only once: the target reference is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutLoadFail = null;
    target.mLocationListV = null;
  }
}
