/*
 * Shows a preview card for a live program that has not started yet. Creating the view requests the
 * live detail. When the reply arrives, the dialog either counts down to the start time or
 * dismisses itself as expired. While counting down, it asks the presenter for the anchor's user
 * info to fill in the name, likes, avatar, badges and follow state. Presenter replies for that
 * query (type 24) and for follow or unfollow (25/26) all come back through onTaskResult. Click
 * handlers depend on liveData and anchorId, which are set only once the detail reply arrives.
 * Dismissal stops the timer and cancels requests tagged with this class's simple name.
 */
package com.pelvolio.home.livepreview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.podcast.CountDownTimer2;
import com.pelvolio.presenter.UserCenterPresenter;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.share.ShareDialogHelper;

import org.simple.eventbus.EventBus;

/**
 * Implements OnOperationListener so that both the user info query and follow changes report back
 * to onTaskResult with a type code.
 */
public class LivePreviewDialogFragment extends DialogFragment implements View.OnClickListener, UserCenterPresenter.OnOperationListener {

    private ImageView closeImage;
    private Button followButton;
    private Button shareButton;
    private UniversalView avatarView;
    private ImageView vipImage;
    private ImageView genderImage;
    private TextView heartCountText;
    private TextView nameText;
    private ImageView loadingImage;
    private RelativeLayout loadingLayout;
    /**
     * Set through setFragmentManager, or replaced by the home activity's navigator on an avatar
     * click; showLoginRequired dereferences it, so it must be set before a logged-out user taps
     * follow.
     */
    private FragmentNavigator fragmentManager;
    private TextView liveStartText;
    private TextView countDownText;
    /**
     * Filled from the live detail's uid when the reply arrives and again on each follow click;
     * while empty, an avatar tap only shows a failure toast.
     */
    private String anchorId;
    private long programId;
    /**
     * Stays null until the detail request succeeds; the follow and share branches do nothing while
     * it is null.
     */
    private LiveData liveData;
    /**
     * Null until startCountDown runs; it is reset to null when the timer reports an empty string.
     */
    private CountDownTimer2 countDownTimer;

    private Context context;
    private UserCenterPresenter followPresenter;
    private DismissListener dismissListener;

    /**
     * The id is stored under "program_id_tag", read back in onCreate by readArguments, and later
     * passed to loadLiveDetail as the live id.
     */
    public static LivePreviewDialogFragment newInstance(long id) {
        LivePreviewDialogFragment previewDialogFragment = new LivePreviewDialogFragment();
        Bundle args = new Bundle();
        args.putLong("program_id_tag", id);
        previewDialogFragment.setArguments(args);
        return previewDialogFragment;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling turned off, back and outside touches do not close the card, so it closes
        // only through dismiss calls in this class.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.chat_dialog_style);

        // Created before the view so that the presenter's follow state, read by isFollowed, exists
        // when the click and result handlers need it.
        followPresenter = new UserCenterPresenter(getActivity());

        readArguments();
    }

    private void readArguments() {
        programId = getArguments().getLong("program_id_tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_preview_card, container, false);
        loadingImage = (ImageView) view.findViewById(R.id.img_login_loading);
        closeImage = (ImageView) view.findViewById(R.id.close_img);
        followButton = (Button) view.findViewById(R.id.left_btn);
        shareButton = (Button) view.findViewById(R.id.right_btn);

        vipImage = (ImageView) view.findViewById(R.id.user_vip_imgv);
        genderImage = (ImageView) view.findViewById(R.id.user_gender_imgv);
        avatarView = (UniversalView) view.findViewById(R.id.user_icon_img);
        heartCountText = (TextView) view.findViewById(R.id.heart_count_tv);
        nameText = (TextView) view.findViewById(R.id.user_name_textv);
        liveStartText = (TextView) view.findViewById(R.id.living_start_text);
        countDownText = (TextView) view.findViewById(R.id.count_down_time_tv);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.dialog_loading_layout);

        closeImage.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Kept invisible but still laid out until a live detail arrives, so showing it later does
        // not shift the card.
        liveStartText.setVisibility(View.INVISIBLE);

        // Must run after the findViewById calls because the request callbacks write to these view
        // fields.
        loadLiveDetail(programId);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Stops the timer so it no longer writes to this dialog's views after dismissal, and drops
        // a detail request still on its way, whose reply would start a new timer.
        if (countDownTimer != null) {
            countDownTimer.release();
        }
        VolleyManager.getInstance(KaolaApplication.appContext).cancelAllRequest(LivePreviewDialogFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Codes 25 and 26 choose follow or unfollow depending on the presenter's current
                // state; the same code returns in onTaskResult to pick the toast and event value.
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    showLoginRequired();
                } else {
                    if (liveData != null) {
                        String userId = UserManager.getInstance().getUserInfo().getUid();
                        anchorId = liveData.getUid();
                        if (!followPresenter.isFollowed()) {
                            followPresenter.changeFollow(25, userId, anchorId, this);
                        } else {
                            //取消关注
                            followPresenter.changeFollow(26, userId, anchorId, this);
                        }
                    }
                }
                break;
            case R.id.right_btn:
                if (liveData != null) {
                    // A locked live cannot be shared; the toast explains why and the forbidden
                    // check is skipped.
                    if (liveData.isLockLive()) {
                        ToastUtil.showShortToast(context, context.getString(R.string.secret_share_text));
                        return;
                    }
                    checkShareAndShare();
                }
                break;
            case R.id.close_img:
                // Dismisses first, then tells the listener, so onClose runs after dismiss has been
                // requested.
                dismiss();
                if(dismissListener != null) {
                    dismissListener.onClose();
                }
                break;
            case R.id.user_icon_img:
                // anchorId is empty until the detail has loaded. The chat stop event is posted
                // before PersonalHomeFragment is added. If no home activity is on the stack, the
                // dialog still closes but nothing opens.
                if (!TextUtils.isEmpty(anchorId)) {
                    dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, anchorId);
                    HomeActivity fragmentActivity = ActivityStack.getInstance().getHomeActivity();
                    if (fragmentActivity != null) {
                        fragmentManager = fragmentActivity.getNavigator();
                        EventBus.getDefault().post(true, "stop_chat_fragment_flag");
                        fragmentManager.addFragment(PersonalHomeFragment.class, bundle);
                    }
                } else {
                    ToastUtil.showShortToast(context, context.getResources().getString(R.string.get_userInfo_failed_str));
                }
                break;
        }
    }

    /**
     * Reads the presenter's follow state after a 25 or 26 result, so the label matches whatever
     * the presenter now holds.
     */
    private void updateFollowButton() {
        if (followPresenter.isFollowed()) {
            followButton.setText(R.string.attention_already);
        } else {
            followButton.setText(R.string.attention);
        }
    }

    /**
     * Closes the card before opening LoginFragment with fade animations through the stored
     * navigator.
     */
    private void showLoginRequired() {
        ToastUtil.showShortToast(getActivity(), getString(R.string.follow_toast_no_login));
        //跳转登录
        dismiss();
        fragmentManager.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
    }

    /**
     * The forbidden check, keyed on the anchor's uid, can answer through either callback; sharing
     * goes ahead when onCanResult gets true or onForbiddenResult gets false, and otherwise the
     * same refusal toast is shown.
     */
    private void checkShareAndShare() {
        if (liveData != null) {
            UserForbiddenUtil.getInstance().checkUserForbidden(new UserForbiddenUtil.UserForbiddenListener() {
                @Override
                public void onCanResult(boolean isCan) {
                    if (isCan) {
                        doShare();
                    } else {
                        ToastUtil.showToast(context, context.getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onForbiddenResult(boolean isForbidden) {
                    if (isForbidden) {
                        ToastUtil.showToast(context, context.getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                    } else {
                        doShare();
                    }
                }
            }, liveData.getUid());
        }
    }

    /**
     * The listener sends a statistics event only after the user picks a share type, carrying that
     * type's code plus the live, album and program ids from liveData.
     */
    private void doShare() {
        ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(context);
        shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {
            @Override
            public void onShareTypeSelected(ShareEntry.ShareType shareType) {
                if (liveData != null) {
                    CommonEvent event = new CommonEvent(context);
                    event.setShareType(ShareDialogHelper.shareTypeToCode(shareType));
                    event.setEventId("200012");
                    event.setPageId("300008");
                    event.setLiveId(String.valueOf(liveData.getLiveId()));
                    event.setAlbumId(String.valueOf(liveData.getAlbumId()));
                    event.setProgramId(String.valueOf(liveData.getProgramId()));
                    event.setContentType(String.valueOf(4));
                    StatisticsManager2.getInstance(context).dispatchEvent(event);
                }
            }
        });
        // The shared helper instance opens the live share dialog for the loaded liveData, with a
        // null final argument.
        shareUtil.showLiveShareDialog(getActivity(), 1, liveData, null);
    }

    /**
     * The spinner runs on loadingImage while the detail loads. The request is tagged with this
     * class's simple name so onDismiss can cancel it. A reply that is not LiveData is handled like
     * an error.
     */
    private void loadLiveDetail(long liveId) {
        loadingLayout.setVisibility(View.VISIBLE);
        Animation animation = RotateAnimUtil.getRotateAnimation(getActivity());
        loadingImage.startAnimation(animation);

        LiveDao liveDao = new LiveDao(getActivity(), LivePreviewDialogFragment.class.getSimpleName());
        liveDao.getLiveDetail(liveId, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof LiveData) {
                    liveData = (LiveData) result;
                    anchorId = liveData.getUid();

                    // A locked live greys out the share button and makes it unclickable, on top of
                    // the check in onClick.
                    if (liveData.isLockLive()) {
                        shareButton.setTextColor(ActivityUtil.getThemeColor(context, R.color.gray_6_color));
                        shareButton.setClickable(false);
                    } else {
                        shareButton.setClickable(true);
                    }
                    ViewUtils.setVisibility(liveStartText, View.VISIBLE);
                    // When the countdown runs, the loading view stays up until onTaskResult answers
                    // the user info query.
                    boolean isShow = startCountDown();
                    if (!isShow) {
                        loadingImage.clearAnimation();
                        ViewUtils.setVisibility(loadingLayout, View.GONE);
                    } else {
                        String userId = liveData.getUid();
                        queryUserInfo(userId);
                    }
                } else {
                    hideLoading();
                    showError("");
                }
            }

            @Override
            public void onError(int status, String message) {
                hideLoading();
                showError("");
            }
        });
    }

    /**
     * 开启倒计时
     */
    private boolean startCountDown() {
        // Returns true when a countdown was started and false when the card was dismissed as
        // expired. Delayed lives start the timer at 0. Otherwise seconds = (startTime - serveTime)
        // / 1000 with integer division; for example, 65,500 ms gives 65. Any result of 0 or less
        // dismisses the card and calls onExpired, and a gap under a second already truncates to 0.
        long countDownTime;
        if (liveData.getStatus() == LiveData.LiveStatusType.TYPE_DELAY.getIndex()) {
            countDownTime = 0;
            startCountDownTimer(countDownTime);
        } else {
            countDownTime = (liveData.getStartTime() - liveData.getServeTime()) / 1000;
            if (countDownTime > 0) {
               startCountDownTimer(countDownTime);
            } else {
                //发送超时
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onExpired();
                }
                return false;
            }
        }
        return true;
    }


    /**
     * The reversed timer counts down from startTime seconds. An empty string from the listener is
     * taken as the end: the timer is released and cleared, the start label is hidden, and the
     * delay message replaces the countdown text.
     */
    private void startCountDownTimer(long startTime) {
        countDownTimer = new CountDownTimer2(getActivity());
        countDownTimer.setReverse(true);
        countDownTimer.setOnCountDownListener(new CountDownTimer2.OnCountDownListener() {

            @Override
            public void onTimeChanged(String countDown) {
                if (!TextUtils.isEmpty(countDown)) {
                    countDownText.setText(countDown);
                } else {
                    countDownTimer.release();
                    countDownTimer = null;
                    liveStartText.setVisibility(View.INVISIBLE);
                    countDownText.setText(getActivity().getString(R.string.auchor_live_dely));
                }
            }
        });
        countDownTimer.start(startTime);
    }

    /**
     * The reply arrives in onTaskResult with type 24.
     */
    private void queryUserInfo(String id) {
        followPresenter.loadUserInfo(id, this);
    }

    @Override
    public void onTaskStart(String message) {
    }

    @Override
    public void onTaskResult(int type, boolean isSuccess, Object result, String msg) {
        hideLoading();
        if (isSuccess && result != null) {
            switch (type) {
                case 24:
                    UserCenterUserInfoData infoData = (UserCenterUserInfoData) result;
                    bindUserInfo(infoData);
                    break;
                case 25:
                    updateFollowButton();
                    EventBus.getDefault().post(true, "operation_follow_user_flag");
                    ToastUtil.showShortToast(context, context.getString(R.string.follow_success));
                    break;
                case 26:
                    ToastUtil.showShortToast(context, context.getString(R.string.unfollow_success));
                    EventBus.getDefault().post(false, "operation_follow_user_flag");
                    updateFollowButton();
                    break;
            }
        } else {
            showError(msg);
        }
    }

    private void bindUserInfo(UserCenterUserInfoData infoData) {
        nameText.setText(infoData.getNickName());
        heartCountText.setText(formatLikeCount(Long.valueOf(infoData.getLikeNum())));
        //关注
        String subscribeStates = infoData.getRelation();
        boolean isSubscribe = false;
        // Only the exact string "1" counts as followed; any other value, including null, shows the
        // plain follow label.
        if ("1".equals(subscribeStates)) {
            isSubscribe = true;
        }
        //如果当前登录的人展示的是自己 关注按钮也要变色
        String loginUserId = UserManager.getInstance().getUserInfo().getUid();
        String liveUserId = liveData.getUid();
        // When the card shows the logged-in user's own profile, the button gets a pressed look and
        // is made unclickable so users cannot follow themselves.
        if (!TextUtils.isEmpty(loginUserId) && loginUserId.equals(liveUserId)) {
            followButton.setText(R.string.attention);
            followButton.setPressed(true);
            followButton.setClickable(false);
        } else {
            if (isSubscribe) {
                followButton.setText(R.string.attention_already);
            } else {
                followButton.setText(R.string.attention);
            }
        }

        ImageOptions options = new ImageOptions(true);
        ImageLoader loader = ImageLoader.getInstance();

        // The URI is set only when one exists; display still runs with whatever URI the view
        // already holds.
        if (!TextUtils.isEmpty(infoData.getAvatar())) {
            avatarView.setUri(infoData.getAvatar());
        }
        avatarView.setOptions(options);
        loader.display(avatarView);

        if (infoData.isUserVanchor()) {
            vipImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(R.drawable.v_anchor);
        } else {
            vipImage.setVisibility(View.GONE);
        }

        if (infoData.isUserMale()) {
            genderImage.setImageResource(R.drawable.man);
        } else if (infoData.isUserFemale()) {
            genderImage.setImageResource(R.drawable.woman);
        } else {
            // A user who is neither male nor female gets the gender icon hidden.
            genderImage.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化数字化的个数
     */
    private String formatLikeCount(long likeCount) {
        // Uses the app's listen-count formatter, so like counts appear in the same abbreviated
        // style as play counts.
        return PlayCountFormatter.formatListenCount(context, likeCount);
    }

    /**
     * Hides the loading layout; the detail callback hides it on its own path when no user info
     * query follows.
     */
    private void hideLoading() {
        loadingLayout.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * An empty message is replaced by the generic user info failure text. The application context
     * is used rather than the fragment's, so the toast does not depend on the fragment still being
     * attached.
     */
    private void showError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = KaolaApplication.appContext.getString(R.string.get_userInfo_failed_str);
        }
        ToastUtil.showShortToast(KaolaApplication.appContext, msg);
    }

    /**
     * Supplies the navigator used when a logged-out user must be sent to login.
     */
    public void setFragmentManager(FragmentNavigator fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * onClose fires after the close button; onExpired fires when the start time has already
     * passed. Neither is called when the card closes for the avatar or login paths.
     */
    public interface DismissListener {
        void onClose();
        void onExpired();
    }
}
