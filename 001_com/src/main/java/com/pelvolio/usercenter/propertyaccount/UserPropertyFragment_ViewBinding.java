/*
 * Connects each view field of UserPropertyFragment to the view with the matching id in the
 * inflated layout, and releases them again. The constructor runs when the fragment calls
 * ButterKnife.bind in onCreateView. It looks up every id in source as the stated type and writes
 * the result straight into the fragment's fields, so those fields cannot be private. unbind nulls
 * the same fields and drops target, so a second call throws. Adding or removing a @BindView field
 * means changing both the lookup list and the clearing list.
 */
package com.pelvolio.usercenter.propertyaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class UserPropertyFragment_ViewBinding implements Unbinder {

    /**
     * Cleared in unbind. A null value marks the bindings as already released.
     */
    private UserPropertyFragment target;

    public UserPropertyFragment_ViewBinding(UserPropertyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from source or its view is not the
        // given type, so the layout must contain all seventeen ids. The quoted string names the
        // field in that error.
        target.headTitleViewBack = Utils.findRequiredViewAsType(source, R.id.head_title_view_back, "field 'headTitleViewBack'", ImageView.class);
        target.headTitleViewTitle = Utils.findRequiredViewAsType(source, R.id.head_title_view_title, "field 'headTitleViewTitle'", TextView.class);
        target.userPropertyGreenLeafCountValue = Utils.findRequiredViewAsType(source, R.id.user_property_green_leaf_count_value, "field 'userPropertyGreenLeafCountValue'", TextView.class);
        target.userPropertyGreenLeafPayBtn = Utils.findRequiredViewAsType(source, R.id.user_property_green_leaf_pay_btn, "field 'userPropertyGreenLeafPayBtn'", TextView.class);
        target.userPropertyTingbiCountValue = Utils.findRequiredViewAsType(source, R.id.user_property_tingbi_count_value, "field 'userPropertyTingbiCountValue'", TextView.class);
        target.userPropertyTingbiPayBtn = Utils.findRequiredViewAsType(source, R.id.user_property_tingbi_pay_btn, "field 'userPropertyTingbiPayBtn'", TextView.class);
        target.userPropertyLivingEarningWithdrawalBtn = Utils.findRequiredViewAsType(source, R.id.user_property_living_earning_withdrawal_btn, "field 'userPropertyLivingEarningWithdrawalBtn'", TextView.class);
        target.userPropertyLivingEarningCountValue = Utils.findRequiredViewAsType(source, R.id.user_property_living_earning_count_value, "field 'userPropertyLivingEarningCountValue'", TextView.class);
        target.userPropertyRewardEarningWithdrawalBtn = Utils.findRequiredViewAsType(source, R.id.user_property_reward_earning_withdrawal_btn, "field 'userPropertyRewardEarningWithdrawalBtn'", TextView.class);
        target.userPropertyRewardEarningCountValue = Utils.findRequiredViewAsType(source, R.id.user_property_reward_earning_count_value, "field 'userPropertyRewardEarningCountValue'", TextView.class);
        target.userPropertyPayEarningWithdrawalBtn = Utils.findRequiredViewAsType(source, R.id.user_property_pay_earning_withdrawal_btn, "field 'userPropertyPayEarningWithdrawalBtn'", TextView.class);
        target.userPropertyPayEarningCountValue = Utils.findRequiredViewAsType(source, R.id.user_property_pay_earning_count_value, "field 'userPropertyPayEarningCountValue'", TextView.class);
        target.userPropertyDealRecordMore = Utils.findRequiredViewAsType(source, R.id.user_property_deal_record_more, "field 'userPropertyDealRecordMore'", ImageView.class);
        target.userPropertyGreenLeafImg = Utils.findRequiredViewAsType(source, R.id.user_property_green_leaf_img, "field 'userPropertyGreenLeafImg'", ImageView.class);
        target.userPropertyTingbiImg = Utils.findRequiredViewAsType(source, R.id.user_property_tingbi_img, "field 'userPropertyTingbiImg'", ImageView.class);
        target.userPropertyLivingEarningGreenImg = Utils.findRequiredViewAsType(source, R.id.user_property_living_earning_green_img, "field 'userPropertyLivingEarningGreenImg'", ImageView.class);
        target.userPropertyRewardEarningGreenImg = Utils.findRequiredViewAsType(source, R.id.user_property_reward_earning_green_img, "field 'userPropertyRewardEarningGreenImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local before clearing the field, so the fields below can still be
        // nulled through it. A second unbind finds null and throws IllegalStateException.
        UserPropertyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field lets the views be collected while the fragment object lives on.
        // Any later use of these fields in the fragment sees null.
        target.headTitleViewBack = null;
        target.headTitleViewTitle = null;
        target.userPropertyGreenLeafCountValue = null;
        target.userPropertyGreenLeafPayBtn = null;
        target.userPropertyTingbiCountValue = null;
        target.userPropertyTingbiPayBtn = null;
        target.userPropertyLivingEarningWithdrawalBtn = null;
        target.userPropertyLivingEarningCountValue = null;
        target.userPropertyRewardEarningWithdrawalBtn = null;
        target.userPropertyRewardEarningCountValue = null;
        target.userPropertyPayEarningWithdrawalBtn = null;
        target.userPropertyPayEarningCountValue = null;
        target.userPropertyDealRecordMore = null;
        target.userPropertyGreenLeafImg = null;
        target.userPropertyTingbiImg = null;
        target.userPropertyLivingEarningGreenImg = null;
        target.userPropertyRewardEarningGreenImg = null;
    }
}
