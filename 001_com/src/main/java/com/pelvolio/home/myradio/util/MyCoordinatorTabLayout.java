/*
 * Profile header for the radio screen: a CoordinatorLayout that inflates its own layout, binds
 * views with ButterKnife, makes its toolbar the activity's action bar and routes taps to one
 * OnViewClickListener. Callers wire a ViewPager through setupViewPager, then fill the header from
 * the logged-in user alone (refreshUserInfo) or with counts and shop links from a MyInfoItem
 * (setViewLogin). Each filling path first calls refreshLoginState, which toggles the views shown
 * for the current login state. Logged-out users get showDefaultUserInfo.
 */
package com.pelvolio.home.myradio.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.FansNum;
import com.pelvolio.dao.model.Shop;
import com.pelvolio.dao.model.ShopData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.myradio.adapter.MyRadioPagerAdapter;
import com.pelvolio.home.myradio.modle.MyInfoItem;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlConstants;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.coordinatortablayout.listener.AppBarStateChangeListener;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;

public class MyCoordinatorTabLayout extends CoordinatorLayout {


    @BindView(R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingtoolbarlayout;
    /**
     * Tapping it reports onUserInfoClick, like the avatar and nickname; it is shown only while
     * logged in.
     */
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.tv_my_radio_nick_name)
    EmojiconTextView tvMyRadioNickName;
    @BindView(R.id.iv_my_radio_user_anchor_isV_img)
    ImageView ivMyRadioUserAnchorIsVImg;
    @BindView(R.id.iv_my_radio_user_gender)
    ImageView ivMyRadioUserGender;
    @BindView(R.id.iv_my_radio_user_photo)
    UniversalView ivMyRadioUserPhoto;
    @BindView(R.id.tv_my_radio_user_follower_number)
    TextView tvMyRadioUserFollowerNumber;
    @BindView(R.id.tv_my_radio_user_follower)
    TextView tvMyRadioUserFollower;
    @BindView(R.id.tv_my_radio_user_fans_number)
    TextView tvMyRadioUserFansNumber;
    @BindView(R.id.tv_my_radio_user_fans)
    TextView tvMyRadioUserFans;
    @BindView(R.id.tv_my_radio_user_credit_number)
    TextView tvMyRadioUserCreditNumber;
    @BindView(R.id.tv_my_radio_user_credit)
    TextView tvMyRadioUserCredit;
    @BindView(R.id.tv_my_radio_un_login)
    TextView tvMyRadioUnLogin;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Red dot beside the fans count, toggled only by setFansRedDotVisible.
     */
    @BindView(R.id.iv_my_radio_fans_red_consumed)
    ImageView ivMyRadioFansRedConsumed;
    @BindView(R.id.setting)
    ImageView setting;
    /**
     * Its drawable is swapped by setMessageIcon to show or hide the unread marker.
     */
    @BindView(R.id.email)
    ImageView email;
    @BindView(R.id.account)
    ImageView account;
    @BindView(R.id.scan)
    ImageView scan;

    /**
     * One options instance shared by every avatar load in this view, whether the default drawable
     * or a remote image.
     */
    private ImageOptions imageOptions = new ImageOptions(true);
    private Context context;
    /**
     * Null until setOnViewClickListener is called; every click branch checks it, so taps before
     * then are dropped.
     */
    private OnViewClickListener viewClickListener;

    /**
     * One instance serves all sixteen views wired in bindClickListeners; repeated taps reach
     * onValidClick only as ThrottledClickListener lets them through.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            // Dispatch by view id, with several ids sharing one callback, e.g. both the follower
            // number and its label call onFollowersClick. The V badge and gender icon get this
            // listener too but hit default and do nothing.
            switch (v.getId()) {
                case R.id.iv_my_radio_user_photo:
                case R.id.tv_my_radio_nick_name:
                case R.id.imageView2:
                    if (viewClickListener != null) {
                        viewClickListener.onUserInfoClick();
                    }
                    break;
                case R.id.tv_my_radio_un_login:
                    if (viewClickListener != null) {
                        viewClickListener.onLoginClick();
                    }
                    break;
                case R.id.tv_my_radio_user_follower_number:
                case R.id.tv_my_radio_user_follower:
                    if (viewClickListener != null) {
                        viewClickListener.onFollowersClick();
                    }
                    break;
                case R.id.tv_my_radio_user_fans_number:
                case R.id.tv_my_radio_user_fans:
                    if (viewClickListener != null) {
                        viewClickListener.onFansClick();
                    }
                    break;
                case R.id.tv_my_radio_user_credit_number:
                case R.id.tv_my_radio_user_credit:
                    if (viewClickListener != null) {
                        viewClickListener.onCreditClick();
                    }
                    break;
                case R.id.setting:
                    if (viewClickListener != null) {
                        viewClickListener.onSettingClick();
                    }
                    break;
                case R.id.email:
                    if (viewClickListener != null) {
                        viewClickListener.onEmailClick();
                    }
                    break;
                case R.id.account:
                    if (viewClickListener != null) {
                        viewClickListener.onAccountClick();
                    }
                    break;
                case R.id.scan:
                    if (viewClickListener != null) {
                        viewClickListener.onScanClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Callbacks for header taps; the implementer decides what each tap opens, and this view only
     * reports which area was hit.
     */
    public interface OnViewClickListener {

        /**
         * 账户中心点击事件
         */
        void onAccountClick();

        /**
         * 未登陆点击事件
         */
        void onLoginClick();

        /**
         * 用户信息点击事件
         */
        void onUserInfoClick();

        /**
         * 关注数点击事件
         */
        void onFollowersClick();

        /**
         * 粉丝数点击事件
         */
        void onFansClick();

        /**
         * 积分点击事件
         */
        void onCreditClick();

        /**
         * 设置点击事件
         */
        void onSettingClick();

        /**
         * 消息点击事件
         */
        void onEmailClick();

        /**
         * 扫描点击事件
         */
        void onScanClick();

    }

    /**
     * Only calls super and stores the context; unlike the attribute constructors it neither
     * inflates the layout nor binds views.
     */
    public MyCoordinatorTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MyCoordinatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Skipped in the layout editor preview, so inflation, binding and toolbar setup run only
        // on a real device or emulator.
        if (!isInEditMode()) {
            initView(context);
            initAttributes(context, attrs);
        }
    }

    public MyCoordinatorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (!isInEditMode()) {
            initView(context);
            initAttributes(context, attrs);
        }
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this CoordinatorLayout
        // and the returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.my_view_coordinatortab_layout, this, true);
        ButterKnife.bind(this, view);
        // The toolbar, app bar listener and click wiring all read bound fields, so they must run
        // after ButterKnife.bind.
        initToolbar();
        initAppBarListener();
        bindClickListeners();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorTabLayout);
        TypedValue typedValue = new TypedValue();
        this.context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // The TypedArray is recycled once read, as the framework requires for obtained attribute
        // arrays.
        typedArray.recycle();
    }

    /**
     * Casts the context, so the hosting context must be an AppCompatActivity or this throws
     * ClassCastException.
     */
    private void initToolbar() {
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
    }

    public MyCoordinatorTabLayout setupViewPager(ViewPager viewPager) {
        // Tab titles come from MyRadioPagerAdapter.TITLES; SlidingTabLayout expects as many titles
        // as the pager has pages.
        slidingTabLayout.setViewPager(viewPager, MyRadioPagerAdapter.TITLES);
        // Starts on the second tab (index 1) rather than the first.
        slidingTabLayout.setCurrentTab(1);
        slidingTabLayout.notifyDataSetChanged();
        return this;
    }

    /**
     * Replaces any earlier listener; returns this so calls can be chained with setupViewPager.
     */
    public MyCoordinatorTabLayout setOnViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener;
        return this;
    }

    /**
     * Switches the header between its logged-in and logged-out view sets from UserManager's
     * current state. The logged-out branch also loads the bundled default avatar; neither branch
     * touches text or counts.
     */
    private void refreshLoginState(){
        if (UserManager.getInstance().isUserLoggedIn()){
            ViewUtils.setVisibility(tvMyRadioUnLogin, View.GONE);
            ViewUtils.setVisibility(ivMyRadioUserAnchorIsVImg, View.VISIBLE);
            ViewUtils.setVisibility(tvMyRadioNickName, View.VISIBLE);
            ViewUtils.setVisibility(ivMyRadioUserGender, View.VISIBLE);
            ViewUtils.setVisibility(imageView2, View.VISIBLE);
        }else {
            ViewUtils.setVisibility(tvMyRadioUnLogin, View.VISIBLE);
            ViewUtils.setVisibility(ivMyRadioUserAnchorIsVImg, View.GONE);
            ViewUtils.setVisibility(tvMyRadioNickName, View.GONE);
            ViewUtils.setVisibility(ivMyRadioUserGender, View.GONE);
            ViewUtils.setVisibility(imageView2, View.GONE);
            // 默认头像地址
            String imageUrl = StringUtils
                    .concat(new Object[]{"res://", "", File.separator,
                            String.valueOf(
                                    R.drawable.ic_not_login_kaola)});
            ivMyRadioUserPhoto.setOptions(imageOptions);
            ivMyRadioUserPhoto.setUri(imageUrl);
            ImageLoader.getInstance().display(ivMyRadioUserPhoto);
        }


    }

    /**
     * Fills avatar, V badge, gender and nickname from UserManager's cached user info, leaving the
     * counts as they are. A logged-out user goes to showDefaultUserInfo instead, which also zeroes
     * the counts.
     */
    public void refreshUserInfo() {
        UserManager userSetting = UserManager.getInstance();
        if (!userSetting.isUserLoggedIn()) {
            showDefaultUserInfo();
        } else {
            refreshLoginState();
            // Used without a null check, so a logged-in state is taken to mean the user info is
            // cached.
            UserCenterUserInfoData userCenterUserInfoData = userSetting.getUserInfo();
            String imageUrl = userCenterUserInfoData.getAvatar();
            if (StringUtils.isEmpty(imageUrl)) {
                // 默认头像地址
                imageUrl = StringUtils
                        .concat(new Object[]{"res://", "", File.separator,
                                String.valueOf(
                                        R.drawable.ic_not_login_kaola)});
            } else {
                // 用户头像
                imageUrl = UrlUtil2.resizeImageUrl("/250_250", imageUrl);
            }
            // Remote avatars are requested through resizeImageUrl with a 250 by 250 suffix; an
            // empty avatar falls back to the bundled drawable.
            ivMyRadioUserPhoto.setOptions(imageOptions);
            ivMyRadioUserPhoto.setUri(imageUrl);
            ImageLoader.getInstance().display(ivMyRadioUserPhoto);
            // The badge shows for isVanchor 1, in blue when userType is 2. A value other than 0 or
            // 1 keeps the VISIBLE state refreshLoginState gave it.
            if (userCenterUserInfoData.getIsVanchor() == 1) {
                ViewUtils.setVisibility(ivMyRadioUserAnchorIsVImg, View.VISIBLE);
                if (userCenterUserInfoData.getUserType() == 2) {
                    ivMyRadioUserAnchorIsVImg.setBackgroundResource(R.drawable.v_anchor_blue);
                } else {
                    ivMyRadioUserAnchorIsVImg.setBackgroundResource(R.drawable.v_anchor);
                }
            } else if (userCenterUserInfoData.getIsVanchor() == 0) {
                ViewUtils.setVisibility(ivMyRadioUserAnchorIsVImg, View.GONE);
            }
            String gender = userCenterUserInfoData.getGender();
            // Defaults to 0, so a null or non-numeric gender shows the man icon: parseInt throws
            // NumberFormatException for both and the catch keeps 0. E.g. "1" shows the woman icon
            // and "2" hides the icon.
            int genderInt = 0;
            try {
                genderInt = Integer.parseInt(gender);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            if (genderInt == 0) {
                ViewUtils.setVisibility(ivMyRadioUserGender, View.VISIBLE);
                ivMyRadioUserGender.setImageResource(R.drawable.man);
            } else if (genderInt == 1) {
                ViewUtils.setVisibility(ivMyRadioUserGender, View.VISIBLE);
                ivMyRadioUserGender.setImageResource(R.drawable.woman);
            } else {
                ViewUtils.setVisibility(ivMyRadioUserGender, View.GONE);
            }

            tvMyRadioNickName.setText(userCenterUserInfoData.getNickName());
        }
    }

    /**
     * Repeats the avatar, badge, gender and nickname steps of refreshUserInfo, then caches shop
     * URLs and shows the fans, follower and score counts. A null item or a logged-out user goes to
     * showDefaultUserInfo.
     */
    public void setViewLogin(MyInfoItem myInfoItem) {
        if (myInfoItem == null) {
            showDefaultUserInfo();
        } else {

            UserManager userSetting = UserManager.getInstance();
            if (!userSetting.isUserLoggedIn()) {
                showDefaultUserInfo();
            } else {
                refreshLoginState();
                UserCenterUserInfoData userCenterUserInfoData = userSetting.getUserInfo();
                String imageUrl = userCenterUserInfoData.getAvatar();
                if (StringUtils.isEmpty(imageUrl)) {
                    // 默认头像地址
                    imageUrl = StringUtils
                            .concat(new Object[]{"res://", "", File.separator,
                                    String.valueOf(
                                            R.drawable.ic_not_login_kaola)});
                } else {
                    // 用户头像
                    imageUrl = UrlUtil2.resizeImageUrl("/250_250", imageUrl);
                }
                ivMyRadioUserPhoto.setOptions(imageOptions);
                ivMyRadioUserPhoto.setUri(imageUrl);
                ImageLoader.getInstance().display(ivMyRadioUserPhoto);
                if (userCenterUserInfoData.getIsVanchor() == 1) {
                    ViewUtils.setVisibility(ivMyRadioUserAnchorIsVImg, View.VISIBLE);
                    if (userCenterUserInfoData.getUserType() == 2) {
                        ivMyRadioUserAnchorIsVImg.setBackgroundResource(R.drawable.v_anchor_blue);
                    } else {
                        ivMyRadioUserAnchorIsVImg.setBackgroundResource(R.drawable.v_anchor);
                    }
                } else if (userCenterUserInfoData.getIsVanchor() == 0) {
                    ViewUtils.setVisibility(ivMyRadioUserAnchorIsVImg, View.GONE);
                }
                String gender = userCenterUserInfoData.getGender();
                int genderInt = 0;
                try {
                    genderInt = Integer.parseInt(gender);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                if (genderInt == 0) {
                    ViewUtils.setVisibility(ivMyRadioUserGender, View.VISIBLE);
                    ivMyRadioUserGender.setImageResource(R.drawable.man);
                } else if (genderInt == 1) {
                    ViewUtils.setVisibility(ivMyRadioUserGender, View.VISIBLE);
                    ivMyRadioUserGender.setImageResource(R.drawable.woman);
                } else {
                    ViewUtils.setVisibility(ivMyRadioUserGender, View.GONE);
                }

                tvMyRadioNickName.setText(userCenterUserInfoData.getNickName());

                cacheShopUrls(myInfoItem.getShopData());

                FansNum fansNum = myInfoItem.getFansNum();
                if (fansNum != null){
                    // formatListenCount turns the raw count into display text; a null FansNum
                    // leaves the previous text in place.
                    tvMyRadioUserFansNumber.setText(PlayCountFormatter.formatListenCount(getContext(), fansNum.getCount()));
                }
                FansNum followersNum = myInfoItem.getFollowersNum();
                if (followersNum != null){
                    tvMyRadioUserFollowerNumber.setText(PlayCountFormatter.formatListenCount(getContext(), followersNum.getCount()));
                }

                // Fetched again and null-checked here, while the earlier steps use the same user
                // info without a check.
                UserCenterUserInfoData userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null){
                    String score = userInfo.getScore();
                    // The score is shown only when isNumeric accepts it and parseLong succeeds.
                    // Otherwise, e.g. a value beyond long range, the Throwable is swallowed and
                    // the credit text keeps its prior value.
                    if (StringUtils.isNumeric(score)){
                        try {
                            long lScore = Long.parseLong(score);
                            String lScoreStr = PlayCountFormatter.formatListenCount(getContext(), lScore);
                            tvMyRadioUserCreditNumber.setText(lScoreStr);
                        } catch (Throwable t){
                        }
                    }
                }



            }
        }
    }


    /**
     * Writes static UrlConstants fields, which are shared app-wide. The integral URL is updated
     * only when a non-empty shopping URL is present too. Null or empty values never overwrite
     * earlier ones.
     */
    private void cacheShopUrls(ShopData data) {
        if (data != null) {
            Shop shop = data.getShop();
            if (shop != null) {
                String shopIndexUrl = shop.getShoppingUrl();
                if (!TextUtils.isEmpty(shopIndexUrl)) {
                    UrlConstants.shopIndexUrl = shopIndexUrl;
                    String integralHistoryUrl = shop.getIntegralUrl();
                    if (!TextUtils.isEmpty(integralHistoryUrl)) {
                        UrlConstants.integralHistoryUrl = integralHistoryUrl;
                    }
                }
            }
        }
    }


    /**
     * Sets all three counters to "0". refreshLoginState still checks the real login state, so a
     * null MyInfoItem with a logged-in user leaves the logged-in views visible while the counts
     * read 0.
     */
    public void showDefaultUserInfo() {
        refreshLoginState();
        tvMyRadioUserFansNumber.setText("0");
        tvMyRadioUserFollowerNumber.setText("0");
        tvMyRadioUserCreditNumber.setText("0");
    }


    public MyCoordinatorTabLayout getSelf() {
        return this;
    }

    public MyCoordinatorTabLayout setMessageIcon(boolean hasNewMsg){
        // Picks the red-dot drawable when there is a new message and the plain one otherwise;
        // returns this for chaining.
        email.setImageResource(hasNewMsg?R.drawable.btn_msg_red_point:R.drawable.btn_msg);
        return this;
    }

    public MyCoordinatorTabLayout setFansRedDotVisible(boolean isShown){
        // Only toggles visibility; the fans count text is left unchanged.
        if (isShown){
            ViewUtils.setVisibility(ivMyRadioFansRedConsumed, View.VISIBLE);
        }else {
            ViewUtils.setVisibility(ivMyRadioFansRedConsumed, View.GONE);
        }
        return this;
    }

    /**
     * 监听AppBarLayout偏移变化
     */
    public void initAppBarListener() {
        // AppBarStateChangeListener reports expanded or collapsed states as the app bar offset
        // changes.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                } else if (state == State.COLLAPSED) {
                }
            }
        });
    }

    /**
     * 绑定对应事件
     */
    private void bindClickListeners() {
        // Every view here shares clickListener, and onValidClick picks the callback by view id.
        ivMyRadioUserPhoto.setOnClickListener(clickListener);
        ivMyRadioUserAnchorIsVImg.setOnClickListener(clickListener);
        tvMyRadioUnLogin.setOnClickListener(clickListener);
        tvMyRadioNickName.setOnClickListener(clickListener);
        ivMyRadioUserGender.setOnClickListener(clickListener);
        imageView2.setOnClickListener(clickListener);
        tvMyRadioUserFollower.setOnClickListener(clickListener);
        tvMyRadioUserFollowerNumber.setOnClickListener(clickListener);
        tvMyRadioUserFans.setOnClickListener(clickListener);
        tvMyRadioUserFansNumber.setOnClickListener(clickListener);
        tvMyRadioUserCredit.setOnClickListener(clickListener);
        tvMyRadioUserCreditNumber.setOnClickListener(clickListener);
        setting.setOnClickListener(clickListener);
        email.setOnClickListener(clickListener);
        account.setOnClickListener(clickListener);
        scan.setOnClickListener(clickListener);

    }
}
