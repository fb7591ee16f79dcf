/*
 * Shows the third-party accounts the user has bound, one row per party, and lets them bind or
 * unbind each from a row button. On creation it registers with the shared UserInfoPresenter as
 * bind-info listener and user-info listener, then requests the bind list; onBindInfoLoaded creates
 * or refreshes BindAdapter. A row click disables every button, shows loading and either starts the
 * party's auth flow (QqLoginHelper, WxUserInfoHelper, WeiboLoginHelper) or asks the presenter to
 * unbind. Buttons come back through the presenter's action result or through a handler message
 * posted one second after the click. onDestroy removes both listeners.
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
import com.pelvolio.presenter.UserInfoPresenter;
import com.pelvolio.socialsdk.tencent.QqLoginHelper;
import com.pelvolio.socialsdk.weibo.WeiboLoginHelper;
import com.pelvolio.socialsdk.weixin.WxUserInfoHelper;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.WeakHandler;

import java.util.ArrayList;

/**
 * 第三方绑定UI层
 */
public class ThirdPartyBindFragment extends KaolaBaseFragment
        implements View.OnClickListener, UserInfoPresenter.BindInfoListener, WeakHandler.MessageListener {
    /**
     * UI
     */
    //后退按钮
    private ImageView backButton;
    /**
     * Taken from UserInfoPresenter.getInstance(); its bind-party count also sets the adapter's row
     * count.
     */
    private UserInfoPresenter bindPresenter;
    //加载绑定第三方ListView
    private ListView listView;

    /**
     * 绑定变化回调
     */
    private UserManager.OnUserInfoChangedListener bindCallback = new UserManager.OnUserInfoChangedListener() {

        // Only types 10, 11 and 12 are handled; any other type is ignored. Each handled type
        // re-enables the buttons and hides loading, a success reloads bind info and user info, and
        // only 10 and 11 report a toast or an error.
        @Override
        public void onActionResult(int operationType, String userType, boolean result, String msgExtra) {
            // 10: 绑定, 11: 解绑, 12: 获取绑定信息
            if (operationType == 10 ||
                    operationType == 11 ||
                    operationType == 12) {
                operationEnabled = true;
                hideLoading();
                if (result) {
                    // Reloads so rows reflect the new state; refreshAdapter below redraws with the
                    // current list until onBindInfoLoaded hands in the new one.
                    bindPresenter.loadThirdPartyBindInfo();
                    bindPresenter.loadUserInfo(getActivity());
                }
                if (operationType == 10) {
                    if (result) {
                        showToast(R.string.toast_bind_success);
                    } else {
                        showBindError(msgExtra);
                    }
                } else if (operationType == 11) {
                    if (result) {
                        showToast(R.string.toast_unbind_success);
                    } else {
                        showBindError(msgExtra);
                    }
                }
                refreshAdapter();
            }
        }

        @Override
        public void onUserInfoChanged() {
            // Loading shown here is hidden again by onActionResult or by the delayed message in
            // onMessage.
            showLoading();
        }
    };
    /**
     * Null until the first successful bind-info load, which refreshAdapter allows for.
     */
    private BindAdapter bindAdapter;
    /**
     * Shared by all rows: false from a row click until an action result or the one-second message,
     * so every bind button stays disabled while an operation is pending.
     */
    private boolean operationEnabled = true;
    /**
     * Set in onViewCreated; row clicks post to it, so they rely on the view having been created.
     */
    private WeakHandler handler;


    /**
     * 刷新数据显示
     */
    private void refreshAdapter() {
        if (bindAdapter != null) {
            bindAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //初始化
        View view = inflater.inflate(R.layout.fragment_bind_third_party, container, false);

        TitleBarHelper titleStyleUtil = new TitleBarHelper();

        titleStyleUtil.getMiddleTextView(view).setText(R.string.title_user_bind_third_party);
        backButton = titleStyleUtil.getLeftImageView(view);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        //加载绑定第三方ListView
        listView = (ListView) view.findViewById(R.id.bindListView);

        // The listeners are registered before the first load request so its answer reaches
        // onBindInfoLoaded.
        bindPresenter = UserInfoPresenter.getInstance();
        bindPresenter.setBindInfoListener(this);
        bindPresenter.addUserInfoChangedListener(bindCallback);
        bindPresenter.loadThirdPartyBindInfo();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化
        handler = new WeakHandler<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both listeners added in onCreateView so the shared presenter stops calling back
        // into this fragment.
        bindPresenter.clearBindInfoListener();
        bindPresenter.removeUserInfoChangedListener(bindCallback);

    }

    @Override
    public void onBindInfoLoaded(boolean result, ArrayList<ThirdPartyBindItemUserInfo> thirdPartyBindItemUserInfos) {
        // On failure the list keeps whatever adapter it had.
        if (!result) {
            showToastMessage("加载数据失败");
        } else {
            // The adapter is created only on the first successful load.
            // Later loads reuse it with the new list.
            if (bindAdapter == null) {
                // The adapter is built with the activity as context for its inflater.
                bindAdapter = new BindAdapter(getActivity(), thirdPartyBindItemUserInfos);
            } else {
                bindAdapter.items = thirdPartyBindItemUserInfos;
            }
            // setAdapter runs on every successful load, rebinding the list even when the adapter
            // is reused.
            listView.setAdapter(bindAdapter);
        }
    }

    /**
     * Code "8" opens a dialog with the token-expired text. Confirm closes this screen and
     * UserProfileFragment and opens LoginFragment, while cancel only closes the two. Any other
     * extraMsg is shown as a toast.
     */
    private void showBindError(String extraMsg) {
        // "8": token失效
        if (!"8".equals(extraMsg)) {
            showToastMessage(extraMsg);
        } else {
            CommonDialogUtil dialog = new CommonDialogUtil();
            dialog.setOperationListener(
                    new CommonDialogUtil.OperationListener() {

                        @Override
                        public void onConfirm() {
                            getFragmentStack().removeFragment(ThirdPartyBindFragment.class);
                            getFragmentStack().removeFragment(UserProfileFragment.class);
                            getFragmentStack().addFragment(LoginFragment.class, null);
                        }

                        @Override
                        public void onCancel() {
                            getFragmentStack().removeFragment(ThirdPartyBindFragment.class);
                            getFragmentStack().removeFragment(UserProfileFragment.class);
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
        operationEnabled = true;
        refreshAdapter();
        hideLoading();
    }

    /**
     * 加载数据显示的适配器
     */
    public class BindAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater;

        /**
         * Replaced by onBindInfoLoaded on later loads; row positions index straight into it.
         */
        private ArrayList<ThirdPartyBindItemUserInfo> items;

        public BindAdapter(Context context, ArrayList<ThirdPartyBindItemUserInfo> thirdPartyBindItemUserInfos) {
            inflater = LayoutInflater.from(context);
            this.items = thirdPartyBindItemUserInfos;
        }

        @Override
        public int getCount() {
            // Row count comes from the presenter, not items.size(); getView indexes items by
            // position, so the two must agree.
            return bindPresenter.getBindPartyCount();
        }

        @Override
        public Object getItem(int position) {
            // Rows read items directly in getView and onClick, so no item object is returned here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ThirdPartyBindItemUserInfo data = items.get(position);
            // A new row is inflated on every call; convertView is not reused.
            View view = inflater.inflate(R.layout.item_bind_third_party, parent,
                    false);

            //绑定第三方图标
            ImageView bindThirdPartyImg = (ImageView) view.findViewById(R.id.bindThirdPartyImg);
            bindThirdPartyImg.setImageResource(data.thirdPartyImgRes);

            //绑定第三方名字
            TextView titleText = (TextView) view.findViewById(R.id.bindTitle);
            titleText.setText(data.titleValue);

            //立即绑定
            TextView bindOperationBtn = (TextView) view.findViewById(R.id.bindOperationBtn);
            bindOperationBtn.setOnClickListener(this);
            // Every row follows the shared flag, so after one click refreshAdapter draws all rows
            // disabled.
            if (operationEnabled) {
                bindOperationBtn.setEnabled(true);
            } else {
                bindOperationBtn.setEnabled(false);
            }
            // The position is stored in the tag so the adapter's single onClick can tell which row
            // was tapped.
            bindOperationBtn.setTag(position);
            boolean isBind = data.isBind;
            if (isBind) {
                bindOperationBtn.setText("已绑定");
                bindOperationBtn.setTextColor(CompatUtils.getThemeColorWithTheme(getContext(), R.color.kaola_red, null));
                bindOperationBtn.setBackgroundResource(R.drawable.bind_third_party_bind);
            } else {
                bindOperationBtn.setText("立即绑定");
                bindOperationBtn.setTextColor(CompatUtils.getThemeColorWithTheme(getContext(), R.color.white, null));
                bindOperationBtn.setBackgroundResource(R.drawable.bind_third_party_unbind);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Buttons are disabled and redrawn and loading shown before anything else. Message
            // 1000 is posted with a 1000 ms delay so the buttons return even if the action below
            // never reports back.
            operationEnabled = false;
            refreshAdapter();
            showLoading();
            handler.sendEmptyMessageDelayed(1000, 1000);

            int position = (Integer) v.getTag();
            boolean isBind = items.get(position).isBind;
            String uid = bindPresenter.getUserCenterInfo().getUid();
            // Position picks the party: 0 unbinds with the QQ id and type "3", 1 with the Weixin
            // id and "4", 2 with the Sina Weibo id and "2", each as operation 11. Any other
            // position only gets the delayed message.
            switch (position) {
                case 0:
                    if (isBind) {
                        // Unbinding is refused when no account other than the login account is
                        // bound. The flag is reset at once, and the rows show it when the delayed
                        // message redraws them.
                        if (bindPresenter.getUserCenterInfo().isAnyAccountBoundExceptTheLoginAccount()) {
                            bindPresenter.unbindAccount(11,
                                    bindPresenter.getUserCenterInfo().getQqId(), uid,
                                    "3");
                        } else {
                            operationEnabled = true;
                            showToast(R.string.toast_cant_unbind_unless_bind);
                        }
                    } else {
                        // An unbound row starts the party's login or auth flow instead; this
                        // handler does not wait for its outcome.
                        QqLoginHelper.launchLogin(
                                getActivity(), false, true);
                    }
                    break;
                case 1:
                    if (isBind) {
                        if (bindPresenter.getUserCenterInfo().isAnyAccountBoundExceptTheLoginAccount()) {
                            bindPresenter.unbindAccount(11,
                                    bindPresenter.getUserCenterInfo().getWeixinId(), uid,
                                    "4");
                        } else {
                            operationEnabled = true;
                            showToast(R.string.toast_cant_unbind_unless_bind);
                        }
                    } else {
                        WxUserInfoHelper.startAuthActivity(getActivity(),
                                false, true);
                    }
                    break;
                case 2:
                    if (isBind) {
                        if (bindPresenter.getUserCenterInfo().isAnyAccountBoundExceptTheLoginAccount()) {
                            bindPresenter.unbindAccount(11,
                                    bindPresenter.getUserCenterInfo().getSinaweiboId(), uid,
                                    "2");
                        } else {
                            operationEnabled = true;
                            showToast(R.string.toast_cant_unbind_unless_bind);
                        }
                    } else {
                        WeiboLoginHelper.startAuthActivity(getActivity(), false, true);
                    }
                    break;
            }
        }
    }
}
