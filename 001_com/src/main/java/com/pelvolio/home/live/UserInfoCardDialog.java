/*
 * Shows a frameless card dialog with a user's avatar, name, gender, VIP badge and follow, fan and
 * like counts, and lets the viewer follow or unfollow that user, open their personal page, or, for
 * an anchor viewing another non-robot user, mute or unmute them in the live room. newInstance
 * packs the user id, anchor flag and LiveData into the argument Bundle; onCreateView binds the
 * views, and onViewCreated then calls initData, which reads the arguments back, decides which
 * controls apply and starts requests through a UserCenterPresenter. The presenter is given this
 * dialog as its listener, so onTaskStart shows the loading overlay and onTaskResult hides it and
 * uses an integer operation code to choose which part of the card to refresh.
 */
package com.pelvolio.home.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.ChatUserInfo;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.presenter.UserCenterPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

/**
 * 用户信息卡片弹窗
 */
public class UserInfoCardDialog extends DialogFragment implements View.OnClickListener,
        UserCenterPresenter.OnOperationListener, UserManager.OnUserInfoChangedListener {

    private ImageView closeImage;
    private UniversalView userIcon;
    private ImageView vipImage;
    private ImageView genderImage;
    private RelativeLayout followLayout;
    private ImageView followStatusFlag;
    private TextView followStatusText;
    private TextView userNameText;
    private TextView followText;
    private TextView fansText;
    private TextView likeText;
    private Button banButton;
    private boolean isAnchor;
    private String userId;
    private UserCenterPresenter followPresenter;
    private boolean isBroadcastRadio;
    /**
     * Navigator used only to open the login page when a logged-out user taps follow; it is cleared
     * on dismiss and destroy.
     */
    private FragmentNavigator mngrContext;
    private ChatUserInfo chatUserInfo;
    private boolean robotUser;
    private LiveData liveData;
    /**
     * Navigator used to open the personal page; if it was never set, onClick fills it from the
     * HomeActivity on the activity stack.
     */
    private FragmentNavigator fragmentMgr;
    private View loadingLayout;
    /**
     * While false, the loading overlay consumes every touch so the card beneath cannot be tapped
     * during a request.
     */
    boolean allowTouch = false;

    /**
     * 实例化
     *
     * @param pageNum              数量
     * @param isAnchor             是否是主播
     * @param userId               用户id
     * @param liveData             直播数据
     * @param isBroadcastRadioData 是否是电台直播
     * @param isRobotUser          是否是机器人用户
     * @return 弹窗实例
     */
    public static UserInfoCardDialog newInstance(int pageNum, boolean isAnchor,String userId,
                                                 LiveData liveData, boolean isBroadcastRadioData,boolean isRobotUser) {
        UserInfoCardDialog f = new UserInfoCardDialog();
        // These two flags are held only in fields, unlike the Bundle values, which initData reads
        // back from the arguments.
        f.isBroadcastRadio = isBroadcastRadioData;
        f.robotUser = isRobotUser;
        Bundle args = new Bundle();
        args.putInt("num", pageNum);
        args.putBoolean("userAnchor", isAnchor);
        args.putString("userId", userId);
        args.putParcelable("liveData", liveData);
        f.setArguments(args);
        return f;
    }


    /**
     * Return the environment to use. Never returns null.
     */
    private Context getSafeContext() {
        // getActivity() is null once the fragment is detached, so callers that run late still get
        // the application context and can load resources.
        Context context = getActivity();
        if (context == null) {
            context = KaolaApplication.instance;
        }

        return context;
    }

    /**
     * 获取资源
     *
     * @return 资源
     */
    private Resources getSafeResources() {
        return getSafeContext().getResources();
    }

    /**
     * 设置context
     *
     * @param kaolaMngrContext
     */
    public void setMngrContext(FragmentNavigator kaolaMngrContext) {
        this.mngrContext = kaolaMngrContext;
    }

    public void setFragmentMgr(FragmentNavigator fragmentMgr) {
        this.fragmentMgr = fragmentMgr;
    }

    public void setChatUserInfo(ChatUserInfo chatUserInfo) {
        this.chatUserInfo = chatUserInfo;
    }

    /**
     * 注册用户信息监听并设置弹窗样式
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this dialog with UserManager; both onDismiss and onDestroy() remove it again, so each
        // exit path unregisters.
        super.onCreate(savedInstanceState);
        UserManager.getInstance().addListener(this);
        setStyle(STYLE_NO_FRAME, R.style.chat_dialog_style);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading overlay starts hidden and is only shown by showLoading when a request
        // starts.
        View view = inflater.inflate(R.layout.dialog_user_info_card, container, false);
        loadingLayout = view.findViewById(R.id.dialog_loading_layout);
        loadingLayout.setVisibility(View.GONE);
        closeImage = (ImageView) view.findViewById(R.id.close_imgv);
        userIcon = (UniversalView) view.findViewById(R.id.user_icon_imgv);
        vipImage = (ImageView) view.findViewById(R.id.user_vip_imgv);
        genderImage = (ImageView) view.findViewById(R.id.user_gender_imgv);
        followLayout = (RelativeLayout) view.findViewById(R.id.follow_layout);
        followStatusText = (TextView) view.findViewById(R.id.follow_status_text);
        followStatusFlag = (ImageView) view.findViewById(R.id.follow_status_flag);
        closeImage.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        userNameText = (TextView) view.findViewById(R.id.user_name_textv);
        followText = (TextView) view.findViewById(R.id.follow_textv);
        fansText = (TextView) view.findViewById(R.id.fans_textv);
        likeText = (TextView) view.findViewById(R.id.like_textv);
        banButton = (Button) view.findViewById(R.id.forbiden_text_v);
        banButton.setOnClickListener(this);
        /** 给加载进度界面设置TOuch监听事件，拦截给其下方的界面 */
        setLoadingTouchListener();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.mngrContext = null;
        UserManager.getInstance().removeListener(this);
    }

    /**
     * 释放引用并注销监听
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mngrContext = null;
        UserManager.getInstance().removeListener(this);
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            dismiss();//点击关闭旧的dialog
        } else if (v == userIcon) {
            // The dialog is dismissed before navigating so it does not stay on top of the personal
            // page.
            if (isVisible()) {
                dismiss();
            }
            Bundle bundle = new Bundle();
            bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, userId);
            // Falls back to the home activity's navigator when no fragmentMgr was supplied through
            // setFragmentMgr.
            if (fragmentMgr == null) {
                HomeActivity homeActivity = ActivityStack.getInstance().getHomeActivity();
                fragmentMgr = homeActivity.getNavigator();
            }
            // The chat activity is finished before the fragment is added, so the personal page
            // opens in the home activity's navigator with the user id under PERSONAL_ID_KEY.
            ActivityStack.getInstance().finishChatActivity();
            fragmentMgr.addFragment(PersonalHomeFragment.class, bundle);
        } else if (v == followLayout) {
            if (!UserManager.getInstance().isUserLoggedIn()) {
                showLoginPrompt();
            } else {
                // The operation code depends on the presenter's current follow state: 25 is sent
                // while the user is not followed and 26 while they are; either result is handled
                // in onTaskResult by updateFollowState.
                String loginUserId = UserManager.getInstance().getUserInfo().getUid();
                if (!followPresenter.isFollowed()) {//处于未被关注状态，点击进行关注
                    followPresenter.changeFollow(25, loginUserId, userId, this);
                } else {//处于已关注状态，点击取消关注
                    followPresenter.changeFollow(26, loginUserId, userId, this);
                }

            }
        } else if (v == banButton) {
            // Only acts when the mute button is showing, which initData allows only for an anchor
            // viewing another non-robot user; 29 is sent while the user is muted and 28 otherwise,
            // both keyed by the live id from liveData.
            if (banButton.getVisibility() == View.VISIBLE
                    && banButton.getText() != null) {
                if (followPresenter.isMuted()) {
                    followPresenter.changeMute(29, String.valueOf(
                            liveData.getLiveId()), userId, this);
                } else {
                    followPresenter.changeMute(28, String.valueOf(
                            liveData.getLiveId()), userId, this);
                }
            }
        }
    }

    /**
     * 专项提示登录
     */
    private void showLoginPrompt() {
        ToastUtil2.showShortToast(getActivity(), getSafeResources().getString(R.string.follow_toast_no_login));
        dismiss();
        //登录并且Fragment切换
        mngrContext.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Arguments must have been set by newInstance; the presenter is rebuilt here each time the
        // view is created.
        Bundle bundle = getArguments();
        isAnchor = bundle.getBoolean("userAnchor");
        userId = bundle.getString("userId");
        liveData = bundle.getParcelable("liveData");
        followPresenter = new UserCenterPresenter(getActivity());
        boolean isSelf = false;
        //若用户信息不为空，则判断点击头像的是自己不是别人，则禁止做关注操作
        String loginUserId = UserManager.getInstance().getUserInfo().getUid();
        if (loginUserId != null) {
            // isSelf stays false when no logged-in uid is available, so the card then behaves as
            // if viewing someone else.
            isSelf = loginUserId.equals(userId);//与当前登录用户相同即为自己
        }
        // The mute button starts hidden for every case and is made visible only in the
        // anchor-viewing-another-non-robot branch below.
        ViewUtils.setVisibility(banButton, View.GONE);
        // Requested for every user, including self; the result arrives in onTaskResult carrying a
        // UserCenterUserInfoData.
        followPresenter.loadUserInfo(userId, this);
        if (isSelf) {
            if (this.isAnchor) {//若是主播点击自己的头像
                userIcon.setOnClickListener(null);//则不跳转
            }
            // Hiding the follow layout also makes updateFollowState a no-op, since it only updates
            // a visible layout.
            ViewUtils.setVisibility(followLayout, View.GONE);//禁止添加关注
        } else {
            if (this.isAnchor) {//若不是自己的头像，为主播，禁止跳转
                userIcon.setOnClickListener(null);
                if (!robotUser) {//不是机器人用户才可禁言
                    ViewUtils.setVisibility(banButton, View.VISIBLE);//将禁言设为可见
                    // Operation 30 asks for the current mute state; its result refreshes the
                    // button text through updateBanState.
                    followPresenter.queryMuted(30,
                            liveData, userId, this);
                }
            }
        }
    }

    /**
     * 更新关注状态
     */
    private void updateFollowState() {
        // Reads the follow state from followPresenter rather than from a result object, so it
        // reflects whatever the presenter holds at the time it is called.
        if (followLayout.getVisibility() == View.VISIBLE) {
            if (followPresenter.isFollowed()) {
                followStatusFlag.setVisibility(View.GONE);
                followStatusText.setText(R.string.attention_already);
                followStatusText.setTextColor(getSafeResources().getColor(R.color.gray_92_color));
                followLayout.setBackgroundResource(R.drawable.unfocus_icon);
            } else {
                followStatusFlag.setVisibility(View.VISIBLE);
                followStatusText.setText(R.string.attention);
                followStatusText.setTextColor(getSafeResources().getColor(R.color.kaola_red));
                followLayout.setBackgroundResource(R.drawable.focus_icon);
            }
        }
    }

    /**
     * 更新禁言状态
     */
    private void updateBanState() {
        // The label shows the action the next tap will perform: unban while muted, ban otherwise.
        if (banButton.getVisibility() == View.VISIBLE) {
            if (followPresenter.isMuted()) {
                banButton.setText(R.string.unban);
            } else {
                banButton.setText(R.string.ban);
            }
        }
    }

    /**
     * 绑定用户信息
     * 展示view
     *
     * @param userInfo 用户信息
     */
    private void bindUserInfo(UserCenterUserInfoData userInfo) {
        ImageOptions option = new ImageOptions(true);
        ImageLoader imageLoader = ImageLoader.getInstance();
        String iconUrl = userInfo.getAvatar();
        String name = userInfo.getNickName();
        // The avatar URI is only replaced when non-empty, but display is still called, so options
        // are applied even without a new URI.
        if (!TextUtils.isEmpty(iconUrl)) {
            userIcon.setUri(iconUrl);
        }
        userIcon.setOptions(option);
        imageLoader.display(userIcon);
        // Each count arrives as a string and goes through Long.parseLong, which throws
        // NumberFormatException for null or non-numeric text, before formatting.
        followText.setText(PlayCountFormatter.formatListenCount(
                getActivity(), Long.parseLong(userInfo.getFollowedNum())));
        fansText.setText(PlayCountFormatter.formatListenCount(
                getActivity(), Long.parseLong(userInfo.getFansNum())));
        likeText.setText(PlayCountFormatter.formatListenCount(
                getActivity(), Long.parseLong(userInfo.getLikeNum())));
        userNameText.setText(name);
        if (userInfo.isUserMale()) {
            genderImage.setImageResource(R.drawable.man);
        } else if (userInfo.isUserFemale()) {
            genderImage.setImageResource(R.drawable.woman);
        } else {
            // Gender icon is hidden when the user is neither male nor female.
            genderImage.setVisibility(View.GONE);
        }
        if (userInfo.isUserVanchor()) {
            vipImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(R.drawable.v_anchor);
        } else {
            vipImage.setVisibility(View.GONE);
        }
        // Refreshes the follow button once profile data arrives, since this is the first result
        // after the dialog opens.
        updateFollowState();
    }


    /**
     * 设置加载进度的TOUch事件
     */
    private void setLoadingTouchListener() {
        /** 拦截加载进度界面屏幕touch事件 */
        if (loadingLayout != null) {
            loadingLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the event; with allowTouch false every touch on the
                    // overlay stops there.
                    return !allowTouch;
                }
            });
        }
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        Animation rotateAnim =
                RotateAnimUtil.getRotateAnimation(getActivity());
        View loadingImageView =
                loadingLayout.findViewById(R.id.img_login_loading);
        loadingImageView.startAnimation(rotateAnim);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        // Null check covers a result arriving before onCreateView has bound the overlay.
        if (loadingLayout != null) {
            View loadingImageView =
                    loadingLayout.findViewById(R.id.img_login_loading);
            loadingImageView.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 任务开始时显示加载动画
     */
    @Override
    public void onTaskStart(String msg) {
        showLoading();
    }

    /**
     * 操作结果回调
     */
    @Override
    public void onTaskResult(int operationType, boolean isSuccess, Object object, String errorMsg) {
        // The overlay is hidden first, whether the operation succeeded or failed.
        hideLoading();
        if (isSuccess) {
            switch (operationType) {
                case 25:
                    updateFollowState();
                    break;
                case 26:
                    updateFollowState();
                    break;
                case 28:
                    updateBanState();
                    break;
                case 29:
                    updateBanState();
                    break;
                // Only the profile-load case reads the object argument, casting it to
                // UserCenterUserInfoData; all other cases refresh from the presenter's state.
                case 24:
                    UserCenterUserInfoData userInfo = (UserCenterUserInfoData) object;
                    bindUserInfo(userInfo);
                    break;
                case 30:
                    updateBanState();
                    break;
                default:
                    break;

            }

        } else {
            /*
            失败且没有错误信息、也没有返回对象时，隐藏禁言按钮
             */
            if (TextUtils.isEmpty(errorMsg) && object == null) {
                // A failure with neither message nor object is treated as the mute feature not
                // applying, so the button is removed; any other failure shows errorMsg as a toast.
                ViewUtils.setVisibility(banButton, View.GONE);
            } else {
                ToastUtil2.showShortToast(getActivity(), errorMsg);
            }

        }

    }

    /**
     * 特定操作或错误码时关闭弹窗
     */
    @Override
    public void onActionResult(int operation, String mediaType,
                               boolean actionResult, String errorCode) {
        // Closes the dialog for operation 23 or 20, or when errorCode is the string "8", whatever
        // actionResult is.
        if (operation == 23
                || operation == 20
                || TextUtils.equals("8", errorCode)) {
            dismiss();
        }
    }

    @Override
    public void onUserInfoChanged() {
    }
}
