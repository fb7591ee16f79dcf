/*
 * Wires the six title, header and pager views of UserGiftTabMainFragment from an inflated layout
 * into its fields, and clears them again. The constructor looks up each view by id; a missing view
 * or one of the wrong type raises an exception whose message names the field. unbind nulls all six
 * fields once and throws IllegalStateException if called again.
 */
package com.pelvolio.usercenter.gift;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

public class UserGiftTabMainFragment_ViewBinding implements Unbinder {
    private UserGiftTabMainFragment target;

    public UserGiftTabMainFragment_ViewBinding(UserGiftTabMainFragment target, View source) {
        this.target = target;
        target.mTitleLeftImageView = Utils.findRequiredViewAsType(source, R.id.simple_title_layout_left_img, "field 'mTitleLeftImageView'", ImageView.class);
        target.mTitleMiddleTextView = Utils.findRequiredViewAsType(source, R.id.simple_title_layout_title_tv, "field 'mTitleMiddleTextView'", TextView.class);
        target.userGiftAmount = Utils.findRequiredViewAsType(source, R.id.user_gift_amount_tv, "field 'userGiftAmount'", TextView.class);
        target.userGiftAmountTitle = Utils.findRequiredViewAsType(source, R.id.user_gift_amount_title_tv, "field 'userGiftAmountTitle'", TextView.class);
        target.myRadioIndicator = Utils.findRequiredViewAsType(source, R.id.user_gift_indicator, "field 'myRadioIndicator'", TabPageIndicator.class);
        target.myRadioViewPager = Utils.findRequiredViewAsType(source, R.id.user_gift_viewpager, "field 'myRadioViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        UserGiftTabMainFragment target = this.target;
        // target is nulled right after this check, which is what makes a second unbind fail here
        // instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleLeftImageView = null;
        target.mTitleMiddleTextView = null;
        target.userGiftAmount = null;
        target.userGiftAmountTitle = null;
        target.myRadioIndicator = null;
        target.myRadioViewPager = null;
    }
}
