/*
 * Hosts the login screen: a two-tab pager with account and password at index 0 and phone and
 * verification code at index 1, plus register, close, agreement, WeChat, QQ and Weibo buttons. It
 * implements LoginModeView for LoginModePresenter, attaching it in onCreate and detaching it in
 * onDestroy. The presenter reads credentials through getUserId and getPassword and checks them
 * with validateLogin. Each of these delegates to whichever child fragment the pager currently
 * shows. A weakly referenced handler hides the loading indicator five seconds after every resume.
 */
package com.pelvolio.usercenter.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.socialsdk.tencent.QqLoginHelper;
import com.pelvolio.socialsdk.weibo.WeiboLoginHelper;
import com.pelvolio.socialsdk.weixin.WxUserInfoHelper;
import com.pelvolio.usercenter.RegisterFragment;
import com.pelvolio.usercenter.RetrievePasswordFragment;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.SpanBuilder;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlConstants;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面，包含手机、邮箱、第三方
 */

public class LoginModeFragment extends KaolaBaseFragment implements LoginModePresenter.LoginModeView {

    private ViewPager viewPager;

    private AccountLoginFragment accountFragment;
    private PhoneLoginFragment phoneFragment;
    private TextView protocolText;
    /**
     * Created and attached once in onCreate; login, the third-party buttons and onDestroy all
     * assume it exists.
     */
    private LoginModePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with slideIn in onDestroyView, so the play controller is out of the way while
        // this screen's view exists. Pan mode keeps the focused field visible above the keyboard
        // without resizing the layout.
        PlayControllerManager.getInstance().slideOut();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        LogConfig.log(LoginModeFragment.class, "进入 用户登录界面");
        // The handler must exist before onResume schedules on it; cancelHide releases it in
        // onDestroy.
        handler = new WeakFragmentHandler(this);

        if (presenter == null) {
            presenter = new LoginModePresenter();
        }

        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the login page-indicator theme so the TabPageIndicator in this layout
        // picks up its styling.
        LayoutInflater localInflater = ViewUtils.getThemedInflater(getActivity(), inflater, R.style.Theme_PageIndicatorLoginMode);
        View view = localInflater.inflate(R.layout.fragment_login_mode, container, false);

        onViewReady(view);
        initEmpty();
        return view;
    }

    private void initEmpty() {
    }

    @Override
    protected void onViewReady(View view) {
        initTabs(view);
        view.findViewById(R.id.img_close).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_login_register).setOnClickListener(clickListener);
        view.findViewById(R.id.btnLogin).setOnClickListener(clickListener);
        view.findViewById(R.id.img_login_wechat).setOnClickListener(clickListener);
        view.findViewById(R.id.img_login_qq).setOnClickListener(clickListener);
        view.findViewById(R.id.img_login_weibo).setOnClickListener(clickListener);
        initProtocol(view);
    }

    private void initTabs(View v) {
        TabPageIndicator tabPageIndicator = (TabPageIndicator) v.findViewById(R.id.tabLoginMode);
        viewPager = (ViewPager) v.findViewById(R.id.vpLoginMode);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // List order fixes the tab positions: account at 0, phone at 1. login, validateLogin,
        // getUserId, getPassword and the close button all test getCurrentItem() == 1 for phone, so
        // reordering or adding tabs means updating them too.
        ArrayList<Fragment> fragments = new ArrayList<>();
        accountFragment = (AccountLoginFragment) Fragment.instantiate(getContext(), AccountLoginFragment.class.getName());
        // Each child gets this fragment as its parent for toasts, login and navigation.
        accountFragment.setLoginFragment(this);
        phoneFragment = (PhoneLoginFragment) Fragment.instantiate(getContext(), PhoneLoginFragment.class.getName());
        phoneFragment.setLoginFragment(this);

        fragments.add(accountFragment);
        fragments.add(phoneFragment);
        List<String> mLoginModeFragmentTitle = new ArrayList<>();
        mLoginModeFragmentTitle.add(getString(R.string.account_pwd_login));
        mLoginModeFragmentTitle.add(getString(R.string.phone_vcode_login));
        // The adapter object is not kept. The titles list must match the fragments list index for
        // index.
        new TabPagerAdapter(getChildFragmentManager(), tabPageIndicator, viewPager, fragments, mLoginModeFragmentTitle);

        tabPageIndicator.setViewPager(viewPager, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the presenter's UserManager listener so login results stop reaching this
        // fragment, then clears pending hide messages.
        presenter.detachView();
        cancelHide();
    }

    /**
     * 进行登录操作
     */
    public void login() {

        // Any index other than 1 is treated as account login.
        int tabSelectedPosition = viewPager.getCurrentItem();
        LoginMethod type;
        if (tabSelectedPosition == 1) {
            //手机验证码登录
            type = LoginMethod.Phone;
        } else {
            //账号登录
            type = LoginMethod.Account;
        }

        // The presenter pulls the credentials back through getUserId and getPassword and validates
        // them before making any request.
        presenter.login(this, type);
    }

    /**
     * 打开注册页面
     */
    private void openRegister() {
        getNavigator().startFragment(RegisterFragment.class, null);
    }

    /**
     * 显示进度
     */
    private void showProgress() {
        showLoading();
    }


    /**
     * 打开忘记密码界面
     */
    public void openForgotPassword() {
        getNavigator().startFragment(RetrievePasswordFragment.class, null);
    }

    @Override
    public boolean validateLogin(String userId, String pwd) {
        boolean isValid;
        // The keyboard is hidden before validation on both tabs; here
        // accountFragment.onLoginSuccess only hides the keyboard.
        if (viewPager.getCurrentItem() == 1) {
            phoneFragment.hideKeyboard();
            isValid = phoneFragment.validateInput(userId, pwd);
        } else {
            accountFragment.onLoginSuccess();
            isValid = accountFragment.validateLogin(userId, pwd);
        }
        return isValid;
    }

    @Override
    public String getUserId() {
        String result = "";

        if (viewPager.getCurrentItem() == 1) {
            //手机+验证码
            result = phoneFragment.getPhone();
        } else {
            //账号密码
            result = accountFragment.getAccount();
        }

        return result;
    }

    @Override
    public String getPassword() {
        String result = "";
        if (viewPager.getCurrentItem() == 1) {
            //手机+验证码
            result = phoneFragment.getVCode();
        } else {
            //账号密码
            result = accountFragment.getPassword();
        }
        return result;
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Left empty; LoginCallback has already hidden the loading indicator before calling this.
     */
    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onLoginError(String errorMsg) {
        // Empty or null messages are ignored, so a failed login can end with only the loading
        // indicator hidden.
        if (AudioIdUtil.isNotEmpty(errorMsg)) {
            showToastMessage(errorMsg);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume queues a hide 5 seconds later, for example on return from a third-party
        // authorization screen.
        scheduleHide();
    }

    private WeakFragmentHandler handler;

    private void scheduleHide() {
        // Drops any earlier pending message 0 first, so repeated resumes keep a single hide
        // queued, 5000 ms after the latest one.
        handler.removeCallbacks(null);
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    private void cancelHide() {
        handler.removeCallbacks(null);
        handler.removeMessages(0);
        // After this the handler is null; only onCreate recreates it.
        handler = null;
    }

    /**
     * Holds the fragment weakly so a queued delayed message does not keep a destroyed fragment
     * alive. The message is dropped if the fragment has been collected, and only what == 0 is
     * acted on.
     */
    static class WeakFragmentHandler extends Handler {

        WeakReference<LoginModeFragment> fragmentRef;

        WeakFragmentHandler(LoginModeFragment loginModeFragment) {
            this.fragmentRef = new WeakReference<>(loginModeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginModeFragment fragment = this.fragmentRef.get();
            if (fragment != null && msg.what == 0) {
                fragment.hideLoading();
            }

        }
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.btnLogin:
                    login();
                    break;
                case R.id.img_close:
                    // Hides the keyboard of the visible tab before going back, so it does not stay
                    // open over the previous screen.
                    int tabSelectedPosition = viewPager.getCurrentItem();
                    if (tabSelectedPosition == 1) {
                        phoneFragment.hideKeyboard();
                    } else {
                        accountFragment.onLoginSuccess();
                    }
                    getActivity().onBackPressed();
                    break;
                case R.id.tv_login_register:
                    openRegister();
                    break;
                case R.id.img_login_wechat:
                    // Each third-party button binds this fragment to UserManager, shows loading,
                    // then launches that platform's authorization. The result is not handled in
                    // this listener.
                    presenter.registerFragment(LoginModeFragment.this);
                    showProgress();
                    WxUserInfoHelper.startAuthActivity(getActivity(), true, false);
                    break;
                case R.id.img_login_qq:
                    presenter.registerFragment(LoginModeFragment.this);
                    showProgress();
                    QqLoginHelper.launchLogin(getActivity(), true, false);
                    break;
                case R.id.img_login_weibo:
                    presenter.registerFragment(LoginModeFragment.this);
                    showProgress();
                    WeiboLoginHelper.startAuthFromFragment(LoginModeFragment.this, true, false);
                    break;
                case R.id.protocol_text:
                    Bundle bundle = SpecialFragment.newArguments(UrlConstants.userAgreementUrl, false, null, null);
                    getNavigator().startFragment(SpecialFragment.class, bundle);
                    break;
            }
        }
    };

    private void initProtocol(View v) {
        protocolText = (TextView) v.findViewById(R.id.protocol_text);
        Context context = protocolText.getContext();
        // The agreement text is the title string followed by a segment in normal text size and
        // opaque red (ARGB 0xffFF0000). Taps go to the protocol_text case of clickListener, which
        // opens the user agreement URL in SpecialFragment.
        SpanBuilder builder = new SpanBuilder(context.getString(R.string.protocol_title_str))
                .appendWithSpans(context.getString(R.string.protocol_tingban_str),
                        new AbsoluteSizeSpan(getAppResources().getDimensionPixelSize(R.dimen.normal_text_size)),
                        new ForegroundColorSpan(0xffFF0000));
        protocolText.setText(builder);
        protocolText.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlayControllerManager.getInstance().slideIn();
    }

}
