/*
 * Connects a MyCoordinatorTabLayout to the views of its layout. The constructor looks up each
 * required view by id under the given source view and stores it in the matching target field, and
 * unbind() later drops all of those references. The class follows ButterKnife's Unbinder contract,
 * so the owner keeps this object and calls unbind() when its views go away. Binding happens once
 * at construction and unbind() works once: after it the target is gone and a further call fails.
 */
package com.pelvolio.home.myradio.util;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.rockerhieu.emojicon.EmojiconTextView;

public class MyCoordinatorTabLayout_ViewBinding implements Unbinder
{
    /**
     * This field is non-null from construction until unbind(), and unbind() uses null here to
     * detect a repeated call.
     */
    private MyCoordinatorTabLayout target;

    public MyCoordinatorTabLayout_ViewBinding(final MyCoordinatorTabLayout target, View source)
    {
        this.target = target;

        // Each lookup goes through ButterKnife's findRequiredViewAsType, which throws if the id is
        // not found under source or the view is not of the named class. The quoted field text only
        // names the field in that error message. Each assignment is independent of the others.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.collapsingtoolbarlayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingtoolbarlayout'", CollapsingToolbarLayout.class);
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        // The layout must declare this id, and the nickname id below, with these exact view
        // classes or subclasses of them; otherwise the object cannot be constructed and binding
        // fails.
        target.ivMyRadioUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_my_radio_user_photo, "field 'ivMyRadioUserPhoto'", UniversalView.class);
        target.ivMyRadioUserAnchorIsVImg = Utils.findRequiredViewAsType(source, R.id.iv_my_radio_user_anchor_isV_img, "field 'ivMyRadioUserAnchorIsVImg'", ImageView.class);
        target.tvMyRadioUnLogin = Utils.findRequiredViewAsType(source, R.id.tv_my_radio_un_login, "field 'tvMyRadioUnLogin'", TextView.class);
        target.tvMyRadioNickName = Utils.findRequiredViewAsType(source, R.id.tv_my_radio_nick_name, "field 'tvMyRadioNickName'", EmojiconTextView.class);
        target.ivMyRadioUserGender = Utils.findRequiredViewAsType(source, R.id.iv_my_radio_user_gender, "field 'ivMyRadioUserGender'", ImageView.class);
        target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
        target.tvMyRadioUserFollower = Utils.findRequiredViewAsType(source, R.id.tv_my_radio_user_follower, "field 'tvMyRadioUserFollower'", TextView.class);
        target.tvMyRadioUserFollowerNumber = Utils.findRequiredViewAsType(source, R.id.tv_my_radio_user_follower_number, "field 'tvMyRadioUserFollowerNumber'", TextView.class);
        target.tvMyRadioUserFans = Utils.findRequiredViewAsType(source, R.id.tv_my_radio_user_fans, "field 'tvMyRadioUserFans'", TextView.class);
        target.tvMyRadioUserFansNumber = Utils.findRequiredViewAsType(source, R.id.tv_my_radio_user_fans_number, "field 'tvMyRadioUserFansNumber'", TextView.class);
        target.tvMyRadioUserCredit = Utils.findRequiredViewAsType(source, R.id.tv_my_radio_user_credit, "field 'tvMyRadioUserCredit'", TextView.class);
        target.tvMyRadioUserCreditNumber = Utils.findRequiredViewAsType(source, R.id.tv_my_radio_user_credit_number, "field 'tvMyRadioUserCreditNumber'", TextView.class);
        target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ImageView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", ImageView.class);
        target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", ImageView.class);
        target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageView.class);
        target.ivMyRadioFansRedConsumed = Utils.findRequiredViewAsType(source, R.id.iv_my_radio_fans_red_consumed, "field 'ivMyRadioFansRedConsumed'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        // The target is copied to a local and the field is cleared before the views are released,
        // so a second unbind() sees null and throws instead of clearing twice.
        MyCoordinatorTabLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field means the target no longer keeps the old views reachable; any
        // later read of these fields gives null until they are bound again.
        target.toolbar = null;
        target.collapsingtoolbarlayout = null;
        target.slidingTabLayout = null;
        target.appBarLayout = null;
        target.ivMyRadioUserPhoto = null;
        target.ivMyRadioUserAnchorIsVImg = null;
        target.tvMyRadioUnLogin = null;
        target.tvMyRadioNickName = null;
        target.ivMyRadioUserGender = null;
        target.imageView2 = null;
        target.tvMyRadioUserFollower = null;
        target.tvMyRadioUserFollowerNumber = null;
        target.tvMyRadioUserFans = null;
        target.tvMyRadioUserFansNumber = null;
        target.tvMyRadioUserCredit = null;
        target.tvMyRadioUserCreditNumber = null;
        target.setting = null;
        target.email = null;
        target.account = null;
        target.scan = null;
        target.ivMyRadioFansRedConsumed = null;
    }
}
