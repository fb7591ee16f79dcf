/*
 * Runs the "my" page: a header tab layout showing the user and shortcut buttons, above a ViewPager
 * of four child lists (history, subscriptions, likes, paid items). When the view is created it
 * builds the pager, registers a login listener and a network listener, then runs onFirstLoad; when
 * a user is logged in, that asks MyPresenter for profile data, which comes back through
 * showDetail. The login and network callbacks switch the page between a logged-in and a logged-out
 * state, and both states call refresh methods on the child fragments, so initTabs must run before
 * either callback can fire. Header clicks open other screens through the fragment stack, most of
 * them after a network check and a login check. A scanned code is checked by host before a
 * bound-state query, and the query's callback URL opens in SpecialFragment.
 */
package com.pelvolio.home.myradio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.NetworkMonitor;
import com.pelvolio.dao.UserBoundDao;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.dao.model.UserQueryBoundStateBean;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.MyFansFragment;
import com.pelvolio.home.MyFollowsFragment;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.home.myradio.adapter.MyRadioPagerAdapter;
import com.pelvolio.home.myradio.modle.MyInfoItem;
import com.pelvolio.home.myradio.presenter.MyPresenter;
import com.pelvolio.home.myradio.util.MyCoordinatorTabLayout;
import com.pelvolio.home.myradio.view.MyRadioDetailView;
import com.pelvolio.home.polling.RedPointStatusManager;
import com.pelvolio.messagecenter.chat.MsgCenterFragment;
import com.pelvolio.setting.RichScanActivity;
import com.pelvolio.setting.SettingFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.usercenter.propertyaccount.UserPropertyFragment;
import com.pelvolio.util.AppInitializer;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.DeviceUtil2;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UrlConstants;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 我的界面
 */
public class MyFragment extends PresenterFragment implements ViewPager.OnPageChangeListener,
        MyRadioDetailView {
    /**
     * Filled by ButterKnife in onCreateView, together with myTabLayout below; both are null before
     * that, and every later step depends on them.
     */
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.my_tab_layout)
    MyCoordinatorTabLayout myTabLayout;

    /**
     * Handed to MyRadioPagerAdapter in this order, so pager positions 0 to 3 are history,
     * subscription, like and payment, which is the order onPageSelected switches on.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The four pages are kept as typed fields so that the login, network and hidden-state
     * callbacks can call their refresh methods directly.
     */
    private MyHistoryFragment historyFragment;
    private MyLikeFragment likeFragment;
    private MySubscriptionFragment subscriptionFragment;
    private AlreadyPaymentFragment paymentFragment;
    /**
     * Request code given to startActivityForResult when opening the scanner; onActivityResult only
     * handles results that carry it.
     */
    private static final int REQUEST_CAMERA = 66;

    /**
     * Created on the first call to loadRedDotState and reused after that.
     */
    private RedPointStatusManager redDotPresenter;

    /**
     * Handles clicks in the header. Most handlers first pass NetworkUtils.checkNetwork, then send
     * a user who is not logged in to LoginFragment with fade animations.
     */
    private MyCoordinatorTabLayout.OnViewClickListener tabListener = new MyCoordinatorTabLayout.OnViewClickListener() {
        @Override
        public void onSettingClick() {
            // Settings opens with no network or login check, then a statistics event with fixed
            // page and event codes is dispatched.
            getFragmentStack().addFragment(SettingFragment.class, null);
            CommonEvent commonEvent = new CommonEvent();
            commonEvent.setPage("200001");
            commonEvent.setEventCode("300086");
            commonEvent.setAreaTag("1");
            StatisticsManager2.getInstance(getSafeContext()).dispatchEvent((StatisticsEvent) commonEvent);
        }

        @Override
        public void onEmailClick() {
            // The message centre opens only when the network check passes and a user is logged in,
            // and only then is the click event recorded.
            if (NetworkUtils.checkNetwork(getContext(), true)) {
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    getFragmentStack().addFragment(MsgCenterFragment.class, null);
                    CommonEvent commonEvent = new CommonEvent();
                    commonEvent.setPage("200001");
                    commonEvent.setEventCode("300091");
                    StatisticsManager2.getInstance(getSafeContext()).dispatchEvent((StatisticsEvent) commonEvent);
                }
            }
        }
        @Override
        public void onScanClick() {
            if (NetworkUtils.checkNetwork(getContext(), true)) {
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    // ZXing is set up before the scanner activity starts. Without camera
                    // permission, a dialog is shown instead; it can lead the user to the app's
                    // system settings.
                    AppInitializer.initZxing(KaolaApplication.appContext);
                    if (UserManager.getInstance().isUserLoggedIn()) {
                        if (DeviceUtil2.hasCameraPermission()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), RichScanActivity.class);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            showCameraPermissionDialog();
                        }
                    } else {
                        getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                                FragmentNavigator.AnimConfig.fadeAnims);
                    }
                }
            }
        }
        @Override
        public void onAccountClick() {
            if (NetworkUtils.checkNetwork(getContext(), true)) {
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    getFragmentStack().addFragment(UserPropertyFragment.class, null);
                }
            }
        }

        @Override
        public void onLoginClick() {
            if (NetworkUtils.checkNetwork(getContext(), true)) {
                getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                        FragmentNavigator.AnimConfig.fadeAnims);
            }
        }

        @Override
        public void onUserInfoClick() {
            if (NetworkUtils.checkNetwork(getContext(), true)) {
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance()
                            .getUserInfo();
                    // The personal home page opens only when the cached user info exists and its
                    // uid is not an empty string; otherwise an error toast is shown.
                    if (userCenterUserInfoData != null && !userCenterUserInfoData.getUid().equals(
                            "")) {
                        Bundle bundle = new Bundle();
                        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY,
                                UserManager.getInstance().getUserInfo().getUid());
                        getFragmentStack().addFragment(PersonalHomeFragment.class, bundle);
                    } else {
                        ToastUtil.showToastRes(getActivity(), R.string.toast_personal_error,
                                Toast.LENGTH_SHORT);
                    }
                }
            }
        }

        @Override
        public void onFollowersClick() {
            if (NetworkUtils.checkNetwork(getContext(), true)) {
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    Bundle bundle = new Bundle();
                    // The follows page and the fans page both receive the current user's uid under
                    // the key "uid".
                    bundle.putString("uid", UserManager.getInstance().getUserInfo().getUid());
                    getFragmentStack().addFragment(MyFollowsFragment.class, bundle);
                }
            }
        }

        @Override
        public void onFansClick() {
            if (NetworkUtils.checkNetwork(getContext(), true)) {
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", UserManager.getInstance().getUserInfo().getUid());
                    getFragmentStack().addFragment(MyFansFragment.class, bundle);
                }
            }
        }

        @Override
        public void onCreditClick() {
            if (NetworkUtils.checkNetwork(getContext(), true)) {
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    // The credit history URL opens in SpecialFragment through HomeActivity's
                    // navigator rather than getFragmentStack, so the host activity must be a
                    // HomeActivity or the cast throws ClassCastException.
                    Bundle bundle = SpecialFragment.newArguments(UrlConstants.integralHistoryUrl,
                            false, null, null);
                    ((HomeActivity) getActivity()).getNavigator().addFragment(
                            SpecialFragment.class, bundle);
                    CommonEvent commonEvent = new CommonEvent();
                    commonEvent.setPage("200001");
                    commonEvent.setEventCode("300049");
                    StatisticsManager2.getInstance(getSafeContext()).dispatchEvent((StatisticsEvent) commonEvent);
                }
            }
        }
    };

    // 监听登录登出
    private UserManager.OnUserInfoChangedListener loginListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged() {
        }

        // Codes 20 and 21 lead to the logged-in refresh only if a user really is logged in. Codes
        // 22 and 23 reset to the logged-out state, and 24 only reloads profile data. After any
        // code, the header user info is refreshed whenever someone is logged in.
        @Override
        public void onActionResult(int operationType, String userType, boolean result,
                String extraMsg) {
            switch (operationType) {
                case 20:
                case 21:
                    if (UserManager.getInstance().isUserLoggedIn()) {
                        showLoggedInState();
                    }
                    break;
                case 22:
                case 23:
                    showLoggedOutState();
                    break;
                case 24:
                    ((MyPresenter) presenter).loadMyInfo();
                    break;
                default:
                    break;
            }
            if (UserManager.getInstance().isUserLoggedIn()) {
                myTabLayout.refreshUserInfo();
            }
        }
    };

    // 监听网络变化 刷新页面
    NetworkMonitor.OnNetworkStatusChangedListener networkStatusListener = (newStatus, oldStatus) -> {
        // Only new statuses 1 and 2 trigger a reload; other values are ignored. The loading
        // indicator shown here is hidden again in showDetail once the presenter delivers data.
        if (newStatus == 1
                || newStatus == 2) {
            if (UserManager.getInstance().isUserLoggedIn()) {
                showLoading();
                showLoggedInState();
            } else {
                showLoggedOutState();
            }
        }
    };

    /**
     * 消息中心红点更新状态回调
     */
    private RedPointStatusManager.MsgStatusListener tabBadgeListener = hasRed -> {
        // Passes the message-centre red dot state from RedPointStatusManager to the header's
        // message icon.
        myTabLayout.setMessageIcon(hasRed);
    };

    /**
     * 粉丝页红点更新状态回调
     */
    private RedPointStatusManager.FansStatusListener tabRedDotListener = hasRed -> {
        myTabLayout.setFansRedDotVisible(hasRed);
    };

    @Override
    protected BasePresenter createPresenter() {
        return createMyPresenter();
    }

    protected MyPresenter createMyPresenter() {
        return new MyPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment machinery
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initTabs runs first because the listeners registered next, and onFirstLoad, all reach
        // into the child fragments it creates.
        initTabs();
        UserManager.getInstance().addListener(loginListener);
        NetworkMonitor.getInstance(getContext()).registerNetworkStatusChangeListener(
                networkStatusListener);
        onFirstLoad();
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        if (UserManager.getInstance().isUserLoggedIn()) {
            myTabLayout.refreshUserInfo();
            ((MyPresenter) presenter).loadMyInfo();
            refreshUserState();
        } else {
            myTabLayout.showDefaultUserInfo();
        }
        ((MyPresenter) presenter).checkPersonalLive();
    }

    private void initTabs() {
        historyFragment = new MyHistoryFragment();
        likeFragment = new MyLikeFragment();
        subscriptionFragment = new MySubscriptionFragment();
        paymentFragment = new AlreadyPaymentFragment();

        fragments.add(historyFragment);
        fragments.add(subscriptionFragment);
        fragments.add(likeFragment);
        fragments.add(paymentFragment);

        MyRadioPagerAdapter fragmentPagerAdapter = new MyRadioPagerAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 4 is at least the three neighbours needed, so all four pages stay alive.
        // setCurrentItem(1) opens on the subscription page rather than history.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(this);
        // The tab layout is tied to the pager before the click listener is set on the object that
        // setupViewPager returns.
        myTabLayout.setupViewPager(viewPager).setOnViewClickListener(tabListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                historyFragment.onFirstLoad();
                break;
            case 1:
                subscriptionFragment.onFirstLoad();
                break;
            case 2:
                likeFragment.onFirstLoad();
                break;
            case 3:
                paymentFragment.onFirstLoad();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(loginListener);
        NetworkMonitor.getInstance(getContext()).removeNetworkStatusChangeListener(
                networkStatusListener);
    }

    //----------------------------------接口回调实现--------------------------------------------//
    @Override
    public void showDetail(MyInfoItem myInfoItem) {
        hideLoading();
        myTabLayout.setViewLogin(myInfoItem);
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void setLoading(boolean isShow) {
        if (isShow) {
            myTabLayout.getSelf();
        }
    }
    //------------------------------------------------------------------------------------------//

    private void showLoggedInState() {
        refreshUserState();
        ((MyPresenter) presenter).loadMyInfo();
        historyFragment.refreshHistory();
        subscriptionFragment.reloadData();
        likeFragment.loadMore();
        paymentFragment.refreshData();
    }

    /**
     * Resets the header to defaults and resets the subscription, like and payment pages; the
     * history page is left as it is.
     */
    private void showLoggedOutState() {
        myTabLayout.showDefaultUserInfo();
        subscriptionFragment.retryLoad();
        likeFragment.clearList();
        paymentFragment.reloadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA&&data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    handleScanResult(result);
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtil.showToastRes(getSafeContext(), R.string.get_rich_scan_result_error,
                            android.widget.Toast.LENGTH_LONG);
                }
            }
        }
    }

    private void handleScanResult(String scanResultStr) {
        // The scanned text must have a host that matches UrlConstants.trustedDomains before any
        // request is made; otherwise only an error toast is shown.
        if (!isValidScanResult(scanResultStr)) {
            ToastUtil.showToastRes(getSafeContext(), R.string.get_rich_scan_result_error,
                    android.widget.Toast.LENGTH_LONG);
        } else {
            final UserBoundDao userBoundDao = new UserBoundDao(getActivity(), simpleName);
            userBoundDao.queryBoundState(scanResultStr, new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    // A null result and an object of an unexpected type both show the network
                    // error toast. A UserQueryBoundStateBean whose callback_url is null does
                    // nothing at all.
                    if(obj == null) {
                        ToastUtil.showToastRes(getSafeContext(),
                                R.string.get_rich_scan_result_network_error,
                                android.widget.Toast.LENGTH_LONG);
                    } else if(obj instanceof UserQueryBoundStateBean) {
                        String url = ((UserQueryBoundStateBean) obj).getCallback_url();
                        if (url != null) {
                            Bundle bundle = SpecialFragment.newArguments(url, false, null, "");
                            getFragmentStack().addFragment(SpecialFragment.class, bundle);
                        }
                    } else {
                        ToastUtil.showToastRes(getSafeContext(),
                                R.string.get_rich_scan_result_network_error,
                                android.widget.Toast.LENGTH_LONG);
                    }
                }
                @Override
                public void onError(int error, String errorMsg) {
                    ToastUtil.showToastRes(getSafeContext(),
                            R.string.get_rich_scan_result_network_error,
                            android.widget.Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * Returns true only when the host of the trimmed string matches one entry of
     * UrlConstants.trustedDomains. The comparison ignores case, and null or empty entries are
     * skipped.
     */
    private boolean isValidScanResult(String scanResultStr) {
        boolean isValid = false;
        if (scanResultStr == null) {
            return false;
        }
        // Text without a host, such as plain words or a path with no scheme, parses to a null host
        // and is rejected before the domain loop.
        String host = Uri.parse(scanResultStr.trim()).getHost();
        if (host == null || host.isEmpty()) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (int i = 0; i < UrlConstants.trustedDomains.length; i++) {
            String validStr = UrlConstants.trustedDomains[i];
            if (validStr == null || validStr.isEmpty()) {
                continue;
            }
            validStr = validStr.toLowerCase(Locale.US);
            // An entry without a leading dot matches itself and its subdomains: "example.com"
            // accepts "example.com" and "a.example.com" but not "badexample.com". An entry with a
            // leading dot matches only subdomains: ".example.com" accepts "a.example.com" but not
            // "example.com".
            if (validStr.startsWith(".") ? host.endsWith(validStr)
                    : (host.equals(validStr) || host.endsWith("." + validStr))) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Confirming the dialog opens the app's system settings page, where camera permission can be
     * granted; cancelling does nothing. The last argument, false, is passed to
     * showContentDialogWithTip unchanged.
     */
    private void showCameraPermissionDialog() {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                openAppSettings();
            }
            @Override
            public void onCancel() {
            }
        });
        commonDialogUtil.showContentDialogWithTip(
                getActivity()
                , R.string.get_rich_camera_error
                , R.string.get_rich_camera_error_setting
                , R.string.add_tag_dialog_back
                , false
        );
    }

    private void openAppSettings() {
        // The "package:" URI names this app for ACTION_APPLICATION_DETAILS_SETTINGS.
        // FLAG_ACTIVITY_NEW_TASK opens the settings screen as its own task.
        Uri packageURI = Uri.parse("package:" + getSafeContext().getApplicationInfo()
                .packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 不是隐藏 就调用
        if (!hidden) {
            PlayControllerManager.getInstance().show();
            if (subscriptionFragment != null) {
                subscriptionFragment.onFirstLoad();
            }
            if (likeFragment != null) {
                likeFragment.onFirstLoad();
            }
        }

        // Forwards the hidden flag to HomeActivity's tab bar; this is skipped while the fragment
        // is not attached to an activity.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setTabBarHidden(hidden);
        }
    }

    /**
     * Starts red dot polling for the current uid when logged in; otherwise it only hides the fans
     * red dot.
     */
    private void refreshUserState() {
        if (UserManager.getInstance().isUserLoggedIn()) {
            loadRedDotState(UserManager.getInstance().getUserInfo().getUid());
        } else {
            myTabLayout.setFansRedDotVisible(false);
        }
    }

    /**
     * Both listeners and the user are set again on each call, so a repeat call after a login uses
     * the new uid on the same manager instance.
     */
    private void loadRedDotState(String uid) {
        if (redDotPresenter == null) {
            redDotPresenter = new RedPointStatusManager();
        }
        redDotPresenter.setMsgListener(tabBadgeListener);
        redDotPresenter.setFansListener(tabRedDotListener);
        redDotPresenter.setUser(getActivity(), uid);
    }
}
