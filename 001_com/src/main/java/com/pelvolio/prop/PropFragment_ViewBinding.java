/*
 * Binds a PropFragment's view fields to views found by id in a source layout and routes clicks on
 * three of them to the fragment's onClick, then undoes all of it on unbind. The constructor fills
 * the fragment's fields and keeps its own references to the clickable views. unbind clears the
 * fragment fields and detaches those listeners, so it must run after the constructor and only
 * once.
 */
package com.pelvolio.prop;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PropFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a second call.
   */
  private PropFragment target;

  /**
   * Kept only so unbind can still remove the click listener from this view after the fragment's
   * own field has been cleared.
   */
  private View postDelayGiftView;

  private View rechargeView;

  private View sendPresentView;

  public PropFragment_ViewBinding(final PropFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is absent or the view
    // has another type, so the layout must contain every id used here.
    target.propLl = Utils.findRequiredViewAsType(source, R.id.prop_ll, "field 'propLl'", LinearLayout.class);
    target.postDelayGiftTv = Utils.findRequiredViewAsType(source, R.id.post_delay_gift_tv, "field 'postDelayGiftTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_delay_gift_ll, "field 'postDelayGiftLl' and method 'onClick'");
    target.postDelayGiftLl = Utils.castView(view, R.id.post_delay_gift_ll, "field 'postDelayGiftLl'", LinearLayout.class);
    postDelayGiftView = view;
    // The debouncing listener passes the clicked view to target.onClick, so the fragment tells the
    // three clickable views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.propPager = Utils.findRequiredViewAsType(source, R.id.prop_pager, "field 'propPager'", ViewPager.class);
    target.leafCount = Utils.findRequiredViewAsType(source, R.id.leaf_count, "field 'leafCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recharge_btn, "field 'rechargeBtn' and method 'onClick'");
    target.rechargeBtn = Utils.castView(view, R.id.recharge_btn, "field 'rechargeBtn'", Button.class);
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_present_btn, "field 'sendPresentBtn' and method 'onClick'");
    target.sendPresentBtn = Utils.castView(view, R.id.send_present_btn, "field 'sendPresentBtn'", Button.class);
    sendPresentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mChatRoomGiftIndicator = Utils.findRequiredViewAsType(source, R.id.chat_room_gift_indicator, "field 'mChatRoomGiftIndicator'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PropFragment target = this.target;
    // Clearing target before the fields means a second unbind throws here instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.propLl = null;
    target.postDelayGiftTv = null;
    target.postDelayGiftLl = null;
    target.propPager = null;
    target.leafCount = null;
    target.rechargeBtn = null;
    target.sendPresentBtn = null;
    target.mChatRoomGiftIndicator = null;

    // Listeners are removed so the views no longer forward clicks to a fragment whose fields are
    // already null.
    postDelayGiftView.setOnClickListener(null);
    postDelayGiftView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    sendPresentView.setOnClickListener(null);
    sendPresentView = null;
  }
}
