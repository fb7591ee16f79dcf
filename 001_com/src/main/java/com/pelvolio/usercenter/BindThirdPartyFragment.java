/*
 * Shows the third-party accounts (QQ, WeChat and Weibo at row positions 0 to 2) and lets the user
 * bind or unbind each one. onCreateView registers this fragment with the UserInfoManager singleton
 * and asks it for bind data, and onBindInfoLoaded then builds or refreshes the adapter. A button
 * tap disables every row button through the shared bindOpEnabled flag, starts either an unbind
 * request or that platform's login, and posts a delayed message so that onMessage re-enables the
 * buttons. bindListener also re-enables them when the manager reports the outcome, and both
 * listeners are removed in onDestroy.
 */
package com.pelvolio.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.ThirdPartyBindItemUserInfo;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.presenter.UserInfoManager;
import com.pelvolio.socialsdk.tencent.QqLoginHelper;
import com.pelvolio.socialsdk.weibo.WeiboLoginHelper;
import com.pelvolio.socialsdk.weixin.WxUserInfoHelper;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.WeakHandler;

import java.util.ArrayList;

public class BindThirdPartyFragment extends KaolaBaseFragment implements View.OnClickListener,
        UserInfoManager.UserBindInfoListener, WeakHandler.MessageListener {

    private ImageView backButton;
    private ListView bindListView;
    private UserInfoManager bindManager;
    private BindThirdPartyAdapter adapter;
    /**
     * Shared by every row: while false, getView draws all bind buttons disabled. A tap clears it,
     * and onActionResult, onMessage after the delay, or a refused unbind sets it back.
     */
    private boolean bindOpEnabled = true;
    /**
     * Created in onViewCreated; the adapter's onClick posts a delayed message through it, so taps
     * rely on the view having been created.
     */
    private WeakHandler handler;

    private UserManager.OnUserInfoChangedListener bindListener
            = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onActionResult(int operationType, String userType, boolean result,
                                   String msgExtra) {
            // Only operation types 10, 11 and 12 are handled, and any other type is ignored. All
            // three hide the loading view and reopen the buttons, but only 10 and 11 show a toast.
            if (operationType == 10
                    || operationType == 11
                    || operationType == 12) {
                bindOpEnabled = true;
                BindThirdPartyFragment.this.hideLoading();
                if (result) {//操作成功的情况下需要重新加载信息，更新UI
                    //上面请求数据是为了刷新 UI显示Bind状态，下面的获取用户信息是为了可能后面需要的
                    bindManager.refreshThirdPartyBinds();
                    bindManager.loadUserInfo(getActivity());
                }
                if (operationType == 10) {
                    if (result) {
                        BindThirdPartyFragment.this.showToast(R.string.toast_bind_success);
                    } else {
                        // On failure the extra string is either shown as a toast or, when it
                        // equals "8", turned into a re-login dialog (see showBindError).
                        BindThirdPartyFragment.this.showBindError(msgExtra);
                    }
                } else if (operationType == 11) {
                    if (result) {
                        BindThirdPartyFragment.this.showToast(R.string.toast_unbind_success);
                    } else {
                        BindThirdPartyFragment.this
                                .showBindError(msgExtra);
                    }
                }
                // Redraws the rows so the buttons pick up bindOpEnabled = true, even when the
                // operation failed and no new data was requested.
                refreshAdapter();
            }
        }

        @Override
        public void onUserInfoChanged() {
            // The loading view shown here stays up until onActionResult or onMessage hides it.
            showLoading();
        }
    };

    /**
     * notifyDataSetChanged makes the ListView call getView again, which is how both the bind
     * labels and the enabled state of the buttons are redrawn.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_third_party, container, false);
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView title = titleStyleUtil.getMiddleTextView(view);
        title.setText(R.string.title_user_bind_third_party);
        backButton = titleStyleUtil.getLeftImageView(view);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        bindListView = (ListView) view.findViewById(R.id.bindListView);
        bindManager = UserInfoManager.getInstance();
        bindManager.setUserBindInfoPrepareListener(this);
        bindManager.addUserInfoChangedListener(bindListener);
        // Both listeners are registered before this request, so the loaded result can reach
        // onBindInfoLoaded.
        bindManager.refreshThirdPartyBinds();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new WeakHandler<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both listeners so the singleton manager stops calling back into this
        // destroyed fragment.
        bindManager.clearUserBindInfoListener();
        bindManager.removeUserInfoChangedListener(bindListener);
    }

    @Override
    public void onBindInfoLoaded(boolean result,
                                 ArrayList<ThirdPartyBindItemUserInfo> thirdPartyBindItemUserInfos) {
        // On failure the current adapter, if there is one, keeps its old list.
        if (!result) {
            showToastMessage("加载数据失败");
        } else {
            // The adapter is built only once. Later loads reattach it with the new list.
            if (adapter == null) {
                adapter = new BindThirdPartyAdapter(getActivity(), thirdPartyBindItemUserInfos);
            } else {
                adapter.bindInfos = thirdPartyBindItemUserInfos;
            }
            // Reattaching the adapter makes the ListView rebuild every row from the new list.
            bindListView.setAdapter(adapter);
        }
    }

    private void showBindError(String extraMsg) {
        // Any extra message other than "8" is shown directly as a toast.
        if (!"8".equals(extraMsg)) {//不是8
            showToastMessage(extraMsg);
        } else {//是8的情况，尝试去登录
            // For "8", a dialog with the token_expired text appears: confirming pops this page and
            // the profile detail page and opens LoginFragment, while cancelling only pops the two
            // pages.
            CommonDialogUtil dialog = new CommonDialogUtil();
            dialog.setOperationListener(new CommonDialogUtil.OperationListener() {
                @Override
                public void onConfirm() {
                    //去掉本页
                    getFragmentStack().removeFragment(BindThirdPartyFragment.class);
                    getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                    getFragmentStack().showFragment(LoginFragment.class, null);
                }

                @Override
                public void onCancel() {
                    //去掉本页
                    getFragmentStack().removeFragment(BindThirdPartyFragment.class);
                    //退出UserProfileDetailFragment
                    getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                }
            });
            dialog.showCommonDialogWithResId(getActivity(), R.string.token_expired);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Handles the message posted one second after a tap. It reopens the buttons and hides the
        // loading view whether or not the bind operation has reported back, so a login flow that
        // never returns cannot leave the page locked.
        bindOpEnabled = true;
        refreshAdapter();
        hideLoading();
    }

    /**
     * Rows are read from bindInfos by position, while the row count comes from the manager.
     */
    public class BindThirdPartyAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        /**
         * onBindInfoLoaded replaces this list directly on later loads.
         */
        private ArrayList<ThirdPartyBindItemUserInfo> bindInfos;

        public BindThirdPartyAdapter(Context context,
                                     ArrayList<ThirdPartyBindItemUserInfo> thirdPartyBindItemUserInfos) {
            inflater = LayoutInflater.from(context);
            bindInfos = thirdPartyBindItemUserInfos;
        }

        @Override
        public int getCount() {
            // The count comes from the manager rather than bindInfos, so getView assumes bindInfos
            // holds at least that many entries; otherwise get(position) throws.
            return bindManager.getBindPartyCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ThirdPartyBindItemUserInfo data = bindInfos.get(position);
            View view = inflater.inflate(R.layout.item_bind_third_party, parent, false);
            ImageView bindThirdPartyImg = (ImageView) view.findViewById(R.id.bindThirdPartyImg);
            bindThirdPartyImg.setImageResource(data.thirdPartyImgRes);
            TextView titleText = (TextView) view.findViewById(R.id.bindTitle);
            titleText.setText(data.titleValue);
            TextView bindOperationBtn = (TextView) view.findViewById(R.id.bindOperationBtn);
            bindOperationBtn.setOnClickListener(this);
            // Every row reads the same flag, so one tap disables all the buttons once the list is
            // redrawn.
            if (bindOpEnabled) {
                bindOperationBtn.setEnabled(true);
            } else {
                bindOperationBtn.setEnabled(false);
            }
            // The row position is stored on the button, and onClick reads it back to choose the
            // platform and the bindInfos entry.
            bindOperationBtn.setTag(position);
            boolean isBind = data.isBind;
            // A bound row shows red text on the bound background, and an unbound row shows white
            // text on the unbound background.
            if (isBind) {
                bindOperationBtn.setText("已绑定");
                bindOperationBtn.setTextColor(
                        ActivityUtil.getThemeColorWithTheme(getContext(), R.color.kaola_red, null));
                bindOperationBtn.setBackgroundResource(R.drawable.bind_third_party_bind);
            } else {
                bindOperationBtn.setText("立即绑定");
                bindOperationBtn.setTextColor(
                        ActivityUtil.getThemeColorWithTheme(getContext(), R.color.white, null));
                bindOperationBtn.setBackgroundResource(R.drawable.bind_third_party_unbind);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // The buttons are disabled and redrawn, and the loading view is shown, before any
            // branch runs, so a repeated tap during the request finds them disabled.
            bindOpEnabled = false;
            refreshAdapter();//这里要这样做，马上设置为不可用
            showLoading();
            // The message's what value is 1000, and onMessage reacts to any message regardless of
            // it.
            handler.sendEmptyMessageDelayed(1000, 1000);//为了去除LoadingView 防止绑定没成功不能取消
            int position = (int) v.getTag();
            boolean isBind = bindInfos.get(position).isBind;
            String uid = bindManager.getUserInfo().getUid();
            // Positions map to platforms: 0 uses the QQ id and QqLoginHelper, 1 the WeChat id and
            // WxUserInfoHelper, 2 the Weibo id and WeiboLoginHelper. A bound row requests an
            // unbind (operation 11) only when some account other than the login account is bound,
            // and an unbound row launches that platform's login to bind it.
            switch (position) {
                case 0:
                    if (isBind) {//是绑定的情况下，点击按钮是要解除绑定
                        if (bindManager.getUserInfo().isAnyAccountBoundExceptTheLoginAccount()) {
                            //需要判断是否允许将本账号qq号解绑，如果允许，则进行下一步，否则，显示类似如下提示”骚年，你只绑了QQ，没法让你解绑，否则以后无法进入系统
                            bindManager.updateBindState(11,
                                    bindManager.getUserInfo().getQqId(), uid,
                                    "3");
                        } else {
                            // When the unbind is refused, the flag is restored at once, but the
                            // buttons stay disabled on screen and the loading view stays up until
                            // the delayed message reaches onMessage.
                            bindOpEnabled = true;
                            showToast(R.string.toast_cant_unbind_unless_bind);
                        }
                    } else {//没有绑定的情况下，去启动本地登录
                        QqLoginHelper.launchLogin(getActivity(), false, true);
                    }
                    break;
                case 1:
                    if (isBind) {//是绑定的情况下，点击按钮是要解除绑定
                        if (bindManager.getUserInfo().isAnyAccountBoundExceptTheLoginAccount()) {
                            //需要判断是否允许将本账号微信号解绑，如果允许，则进行下一步，否则，显示类似如下提示”骚年，你只绑了微信，没法让你解绑，否则以后无法进入系统
                            bindManager.updateBindState(11,
                                    bindManager.getUserInfo().getWeixinId(), uid,
                                    "4");
                        } else {
                            bindOpEnabled = true;
                            showToast(R.string.toast_cant_unbind_unless_bind);
                        }
                    } else {//没有绑定的情况下，去启动本地登录
                        WxUserInfoHelper.startAuthActivity(getActivity(), false, true);
                    }
                    break;
                case 2:
                    if (isBind) {//是绑定的情况下，点击按钮是要解除绑定
                        if (bindManager.getUserInfo().isAnyAccountBoundExceptTheLoginAccount()) {
                            //需要判断是否允许将本账号微博号解绑，如果允许，则进行下一步，否则，显示类似如下提示”骚年，你只绑了微博，没法让你解绑，否则以后无法进入系统
                            bindManager.updateBindState(
                                    11,
                                    bindManager.getUserInfo().getSinaweiboId(), uid,
                                    "2");
                        } else {
                            bindOpEnabled = true;
                            showToast(R.string.toast_cant_unbind_unless_bind);
                        }
                    } else {//没有绑定的情况下，去启动本地登录
                        WeiboLoginHelper.startAuthActivity(getActivity(), false, true);
                    }
                    break;
                // For positions beyond 2, the buttons stay disabled until the delayed message
                // reopens them.
                default:
                    break;
            }
        }
    }
}
