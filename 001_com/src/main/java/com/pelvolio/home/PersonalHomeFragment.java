/*
 * Shows one user's home page and lets the viewer act on it. The page holds a profile header with
 * follow and fan counts, a social link, the latest live programme, album and subscription rows,
 * liked audio and a reward summary. The user id comes from the fragment arguments in onCreate.
 * When the enter animation ends, onFirstLoad asks PersonalHomePresenter.loadAll for data, and the
 * presenter answers through the MyRadioView callbacks, each of which fills one section. The bound
 * results (userInfo, liveData, liveStatus, likeData, isFollowed, rewardCount) stay in fields, and
 * two throttled click listeners read them later. EventBus keeps follow state and play icons in
 * step with other screens.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.anchors.NewAnchorListFragment;
import com.pelvolio.dao.bean.MsgCenterChatHistoryListBean;
import com.pelvolio.dao.bean.RewardShortBean;
import com.pelvolio.dao.bean.UserPayTourRecordBean;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.LiveListData;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.dao.model.MyRadioSubscribeData;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.dao.model.PersonalLikedNumBean;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.fragment.anchor.AnchorAlbumFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.myradio.fragment.OtherLikeFragment;
import com.pelvolio.home.myradio.fragment.OtherSubscriptionFragment;
import com.pelvolio.home.other.profile.PersonalHomePresenter;
import com.pelvolio.home.other.view.MyRadioView;
import com.pelvolio.home.paytour.PayTourRankTabMainFragment;
import com.pelvolio.home.prepaid.PayTourFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.messagecenter.privatechat.PrivateChatFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.usercenter.UserProfileDetailFragment;
import com.pelvolio.usercenter.UserProfileFragment;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.DiscoverPageOpener;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.ScalingUtilities;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.share.ShareDialogHelper;
import com.pelvolio.widget.MarqueeText;

import java.util.LinkedList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The presenter field inherited from PresenterFragment is always the object built in
 * createPersonalHomePresenter, so click handlers cast it to PersonalHomePresenter. The MyRadioView
 * methods near the end of the class are the presenter's way back into this fragment.
 */
public class PersonalHomeFragment extends PresenterFragment implements MyRadioView {

    private View rootView;

    private String userId;
    /**
     * Argument key under which callers pass the viewed user's id; onCreate reads it into userId.
     * It is a public non-final static, so any code can reassign the key for every instance.
     */
    public static String PERSONAL_ID_KEY = "personal_id";
    /**
     * Shared by album covers (bindItemView) and liked-audio covers (bindLikeSection); onCreate
     * configures it once with the all_image_radius_size dimension before any section is bound.
     */
    private ImageOptions imageOptions = new ImageOptions();


    private MarqueeText niceName;
    private TextView companyName;
    private ImageView vanchorImg;

    private TextView followNum;
    private TextView fansNum;
    private UniversalView headImg;
    private TextView hostIntro;
    private ImageView arrowIcon;
    /**
     * True while the introduction shows in full; the arrow_icon branch of viewClickListener flips
     * it, and bindUserInfo resets it to false when it sees long text.
     */
    private boolean isIntroExpanded;
    private LinearLayout socialTitleLayout;
    private ImageView weiboIcon;

    /**
     * Three fixed slots for subscribed items, bound by updateSubscribe through
     * bindSubscribeSection; the loop there indexes this array by list position.
     */
    private RelativeLayout[] picItems = new RelativeLayout[3];
    /**
     * Three fixed slots for the user's albums, bound by showSubscribeList through
     * bindSubscribeSection.
     */
    private RelativeLayout[] albumItems = new RelativeLayout[3];

    private TextView albumTitle;
    private TextView albumFullText;
    private TextView collectionTitle;
    /**
     * Three rows for liked audio; bindLikeSection fills them and refreshAudioPlayState later
     * re-reads them by the same index as likeData's list.
     */
    private View[] listItems = new View[3];

    private LinearLayout loadFailLayout;
    private LinearLayout rewardRedPacketLayout;
    private LinearLayout hisLiveLayout;
    private ImageView livePic;
    private ImageView liveStatusImg;
    /**
     * 直播开始时间的文本控件
     */
    private TextView playTime;
    private MarqueeText proName;
    private TextView liveForecastText;
    private TextView liveListenerNum;
    private TextView livePraiseNum;

    /**
     * Width in pixels of one grid cell, computed in onCreateView before onViewReady so the album
     * and subscription slots can be sized; bindItemView also uses it for both sides of the square
     * cover.
     */
    private int itemWidth;
    private TextView orderTitle;
    private TextView orderFullText;
    private View orderTitleItem;
    private View albumTitleItem;
    private View collectionTitleItem;

    /**
     * Last profile delivered by showUserInfo; most click handlers refuse to navigate and show
     * toast_get_user_info_error while this is null.
     */
    private UserCenterUserInfoData userInfo;
    /**
     * Kept after showLikeList so refreshAudioPlayState can repaint play icons when a play_state
     * event arrives.
     */
    private MyRadioLikeData likeData;

    /**
     * Mirror of the follow button; set only by updateFocusButton, and read by the focus_layout
     * branch to choose between follow and unfollow.
     */
    private boolean isFollowed;
    private TextView focusText;
    private TextView titleView;
    /**
     * Set by the presenter through setLoading; when true, a follow tap shows a forbidden toast
     * instead of calling follow.
     */
    private boolean isForbidden = false;
    private RelativeLayout focusLayout;
    private RelativeLayout priChatLayout;

    /**
     * Handles taps on content cells. bindItemView and bindLikeSection store the item's data in the
     * view tag, and this listener picks the action from the tag's runtime type.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View view) {
            // A tag of any other type, or no tag, falls through both branches and the tap does
            // nothing.
            Object itemData = view.getTag();
            if (itemData instanceof MyRadioSubscribeItemData) {
                MyRadioSubscribeItemData operateData = (MyRadioSubscribeItemData) itemData;
                Bundle bundle = new Bundle();
                // The album page receives the id and type as strings under these keys, and
                // openAlbumPage gets the pay type as well.
                bundle.putString("KEY_RADIO_ID", String.valueOf(operateData.getId()));
                bundle.putString("KEY_RESOURCE_TYPE", String.valueOf(operateData.getType()));
                PayControlUtil.getInstance().openAlbumPage(PersonalHomeFragment.this.getActivity(), bundle, operateData.getPayType(),
                    String.valueOf(operateData.getId()), 0);
            } else if (itemData instanceof AudioInfo) {
                AudioInfo audioInfo = (AudioInfo) itemData;
                // Liked-audio rows are played directly by audio id with the type string "1", which
                // is also the type refreshAudioPlayState passes when it looks up the matching
                // icon.
                PlaybackHelper.playByType(audioInfo.getAudioId(), "1");
            }
        }

    };

    /**
     * 相关直播
     */
    private View liveTitleItem;
    /**
     * 左侧的覆盖色,随直播状态变化
     */
    private ImageView colorGradientLeft;
    /**
     * 加锁直播的覆盖图
     */
    private ImageView colorGradientLock;
    /**
     * 右边的从有到无渐变的色值
     */
    private ImageView liveRightImg;
    /**
     * First entry of the last live list bound by bindLiveList; the live_content_layout branch
     * reads it together with liveStatus to decide what a tap opens.
     */
    private LiveData liveData;
    /**
     * 直播状态:直播开始则为1
     */
    private int liveStatus;
    /**
     * 直播入口
     */
    private RelativeLayout liveContentLayout;

    /**
     * 是否在当前用户的个人主页
     */
    private boolean isSelf() {
        // Needs all three checks: a non-null id, a logged-in session, and an id equal to the
        // session's uid. So the page counts as "own" only while logged in. Title bar and button
        // choices made in onViewReady follow the login state at view creation.
        return this.userId != null && UserManager.getInstance().isUserLoggedIn()
            && this.userId.equals(UserManager.getInstance().getUserInfo().getUid());
    }

    /**
     * Registered in onCreateView and removed in onDestroy, so it outlives onDestroyView and can
     * trigger reloads while the view is torn down.
     */
    UserManager.OnUserInfoChangedListener userStatusListener = new UserManager.OnUserInfoChangedListener() {

        @Override
        public void onUserInfoChanged() {
        }

        @Override
        public void onActionResult(int type, String action, boolean isSucceed, String msg) {
            // Reloads the whole page through onFirstLoad for action types 20 and 21 whatever their
            // outcome, and for type 4 only when it succeeded; every other action type is ignored.
            if (type == 20
                || type == 21
                || (type == 4 && isSucceed)) {
                PersonalHomeFragment.this.onFirstLoad();
            }
        }

    };

    /**
     * The reward summary. bindReward toggles rewardLayout, and it fills the three avatar views in
     * order from the reward record list.
     */
    private RelativeLayout rewardLayout;
    private FrameLayout rewardUserPicLayout;
    private UniversalView rewardPicFirst;
    private UniversalView rewardPicSecond;
    private UniversalView rewardPicThirdly;
    private TextView rewardText;
    /**
     * 打赏中 图片的个数
     */
    private int rewardCount = 0;
    /**
     * Nickname from the last bindUserInfo, null replaced by an empty string; openPrivateChat
     * copies it into the chat bean.
     */
    private String nickName;

    /**
     * 是否已显示toast,防止重复执行
     */
    private boolean isLoginToastPending = false;

    /**
     * Dispatches every tap on this page's chrome by view id. Most branches bail out early when the
     * network is down, the user is not logged in, or userId or userInfo has not loaded yet.
     */
    private ThrottledClickListener viewClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.title_left_imageView:
                    getActivity().onBackPressed();
                    break;
                case R.id.layout_load_fail:
                    PersonalHomeFragment.this.onFirstLoad();
                    break;
                case R.id.follow_btn_layout:

                    // Passing true makes isNetworkAvailable report the missing network itself, so
                    // this branch just returns.
                    if (!NetworkUtils.isNetworkAvailable(PersonalHomeFragment.this.getActivity(), true)) {
                        return;
                    }
                    // checkLogin returns true when logged out and has already queued the login
                    // page, so the body runs only for logged-in viewers.
                    if (!checkLogin(view, true, getSafeContext().getString(R.string.personal_login_tips))) {
                        if (TextUtils.isEmpty(PersonalHomeFragment.this.userId) || PersonalHomeFragment.this.userInfo == null) {
                            PersonalHomeFragment.this.showToast(R.string.toast_get_user_info_error);
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", PersonalHomeFragment.this.userId);
                        bundle.putString("usernickname", PersonalHomeFragment.this.userInfo.getNickName());
                        // Opens the followed-users list for the viewed user, passing uid and
                        // nickname as arguments.
                        PersonalHomeFragment.this.getFragmentStack()
                            .addFragment(MyFollowsFragment.class, bundle);
                    }
                    break;
                case R.id.fans_btn_layout:
                    if (!NetworkUtils.isNetworkAvailable(PersonalHomeFragment.this.getActivity(), true)) {
                        return;
                    }
                    if (!checkLogin(view, true, getSafeContext().getString(R.string.personal_login_tips))) {
                        if (TextUtils.isEmpty(PersonalHomeFragment.this.userId) || PersonalHomeFragment.this.userInfo == null) {
                            PersonalHomeFragment.this.showToast(R.string.toast_get_user_info_error);
                            return;
                        }
                        Bundle bundle = new Bundle();

                        bundle.putString("uid", PersonalHomeFragment.this.userId);
                        bundle.putString("usernickname", PersonalHomeFragment.this.userInfo.getNickName());
                        // Same guards and arguments as the follow list, but opens the fans list.
                        PersonalHomeFragment.this.getFragmentStack().addFragment(MyFansFragment.class, bundle);
                    }
                    break;
                case R.id.title_third_right_imageView:
                    // This title slot means two things. On one's own page it leads to profile
                    // editing; on another user's page initTitleBar gives it the accusation icon,
                    // and it opens a discover page of type 5 for that user.
                    if (PersonalHomeFragment.this.isSelf()) {
                        if (UserManager.getInstance().isUserLoggedIn()) {
                            if (NetworkUtils.isNetworkAvailable(view.getContext(), true)) {
                                if (UserManager.getInstance().isUserLoggedIn()) {
                                    // User type 2 gets UserProfileFragment and every other type
                                    // gets UserProfileDetailFragment. bindUserInfo uses the same
                                    // value of 2 to show a company name.
                                    if (UserManager.getInstance().getUserType() == 2) {
                                        //企业用户
                                        getFragmentStack().addFragment(UserProfileFragment.class,
                                            null);
                                    } else {
                                        getFragmentStack().addFragment(UserProfileDetailFragment.class,
                                            null);
                                    }
                                } else {
                                    getFragmentStack().addFragmentWithAnims(LoginFragment.class,
                                        null, FragmentNavigator.AnimConfig.fadeAnims);
                                }
                            }
                        } else {
                            // A logged-out viewer cannot reach this branch through isSelf, which
                            // requires a login. So this path is taken only if the session ended
                            // after the title bar was set up.
                            getFragmentStack().addFragmentWithAnims(LoginFragment.class,
                                null, FragmentNavigator.AnimConfig.fadeAnims);
                        }
                    } else {
                        DiscoverPageOpener.getInstance()
                            .openPageByType(getSafeContext(),
                                5,
                                PersonalHomeFragment.this.userId);
                    }
                    break;
                case R.id.sinweibo:
                    if (!NetworkUtils.isNetworkAvailable(PersonalHomeFragment.this.getActivity(), true)) {
                        return;
                    }
                    // The icon is only wired when the profile's sina flag is "1", but the id
                    // itself is still checked here before the link is built.
                    if (PersonalHomeFragment.this.userInfo == null
                        || TextUtils.isEmpty(PersonalHomeFragment.this.userInfo.getSinaweiboId())) {
                        PersonalHomeFragment.this.showToast(R.string.toast_get_user_info_error);
                        return;
                    }

                    // The profile id is appended to a fixed web address, and the page is opened
                    // with ACTION_VIEW, which hands it to whatever app handles such links.
                    String url = "http://weibo.com/" + PersonalHomeFragment.this.userInfo.getSinaweiboId();

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    // Logged as a share click with type "10", the same event trackShareClick uses
                    // elsewhere.
                    PersonalHomeFragment.this.trackShareClick("10");

                    break;
                case R.id.user_pic_reward_layout:
                    // rewardCount is zero until bindReward has seen at least one record, so an
                    // empty reward list leaves this tap inert.
                    if (rewardCount <= 0 || TextUtils.isEmpty(PersonalHomeFragment.this.userId)
                        || PersonalHomeFragment.this.getFragmentStack() == null) {
                        return;
                    }
                    // PayTourRankTabMainFragment.newArgs builds the arguments from the viewed
                    // user's id.
                    PersonalHomeFragment.this.getFragmentStack().addFragment(PayTourRankTabMainFragment.class,
                        PayTourRankTabMainFragment.newArgs(PersonalHomeFragment.this.userId));

                    // Analytics only; the event has type "1" and the same page code as the other
                    // events on this screen.
                    CommonEvent commonEvent = new CommonEvent();
                    commonEvent.setEventCode("300071");
                    commonEvent.setPage("200030");
                    commonEvent.setEventType("1");
                    StatisticsManager2.getInstance(view.getContext()).dispatchEvent((StatisticsEvent) commonEvent);

                    break;
                case R.id.pri_chat_layout:
                    if (!NetworkUtils.isNetworkAvailable(PersonalHomeFragment.this.getActivity(), true)) {
                        return;
                    }
                    // Before opening a chat, any PrivateChatFragment already on the stack is
                    // inspected. If the first one found is a chat with this same user, the
                    // fragments above that class are removed through removeFragmentAbove. A new
                    // chat is then pushed in every case.
                    if (!checkLogin(view, true, getSafeContext().getString(R.string.follow_toast_no_login))) {
                        List<KaolaBaseFragment> fList = PersonalHomeFragment.this.getFragmentStack()
                            .getFragments(PrivateChatFragment.class);
                        if (!ListUtil.isEmpty(fList)) {
                            PrivateChatFragment f = (PrivateChatFragment) fList.get(0);
                            if (!StringUtils.isEmpty(f.getFromId())
                                && f.getFromId().equals(PersonalHomeFragment.this.userId)) {
                                PersonalHomeFragment.this.getFragmentStack().removeFragmentAbove(PrivateChatFragment.class);
                            }
                        }
                        openPrivateChat();
                    }
                    break;
                case R.id.title_right_imageView:
                    ((TitleBarCallback) PersonalHomeFragment.this.getActivity()).onTitleRightClick();
                    Activity activityPlay = PersonalHomeFragment.this.getActivity();
                    if (activityPlay != null) {
                        StatisticsManager2.getInstance(activityPlay).logPageEvent(activityPlay, "300042", "200030");
                    }
                    break;

                case R.id.live_content_layout:
                    Bundle bundles = new Bundle();
                    // The action depends on liveStatus. Status 0 or 8 replays a finished show if
                    // playback is allowed, and status 1 enters the live room. Any other status
                    // shows the forecast dialog, unless the live programme belongs to the
                    // logged-in user, in which case nothing happens.
                    if ((PersonalHomeFragment.this.liveStatus == 0)
                        || (PersonalHomeFragment.this.liveStatus == 8)) {
                        if (PersonalHomeFragment.this.liveData != null
                            && PersonalHomeFragment.this.liveData.canPlayBack()) {
                            // The same LiveData goes in the bundle under playBackData and is also
                            // passed directly to openLiveChannel.
                            bundles.putParcelable("playBackData", PersonalHomeFragment.this.liveData);
                            PageNavigator.openLiveChannel(getSafeContext(), getFragmentStack(), bundles, PersonalHomeFragment.this.liveData, true);
                        } else {
                            ToastUtil2.showToastRes(getSafeContext(), R.string.can_not_playback, Toast.LENGTH_SHORT);
                        }
                    } else if (PersonalHomeFragment.this.liveStatus == 1) {
                        if (PersonalHomeFragment.this.liveData != null) {
                            bundles.putParcelable("KEY_LIVE_DATA", PersonalHomeFragment.this.liveData);
                            PageNavigator.openLiveRoom(getSafeContext(), getFragmentStack(), bundles,
                                PersonalHomeFragment.this.liveData, true);
                        }
                    } else {
                        // When liveData is null the dialog is shown without reading the session
                        // user; otherwise the uid of the logged-in user is compared with the live
                        // programme's owner.
                        if (PersonalHomeFragment.this.liveData == null
                            || !StringUtils.isEqual(PersonalHomeFragment.this.liveData.getUid(),
                            UserManager.getInstance().getUserInfo().getUid())) {
                            CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
                            // The confirm callback is empty, so the dialog only informs.
                            commonDialogUtil.setSingleOperationListener(new CommonDialogUtil.SingleOperationListener() {

                                @Override
                                public void onConfirm() {
                                }

                            });
                            commonDialogUtil.showLiveForecastDialog(PersonalHomeFragment.this.getActivity());
                        }
                    }

                    break;
                case R.id.title_second_right_imageView:
                    // The share slot only gets this listener when bindUserInfo sees an isAnchor
                    // value of "1". shareUser checks the network again before doing anything.
                    Context context = getSafeContext();
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtil2.showToastRes(context, R.string.no_net_error_str, Toast.LENGTH_SHORT);
                    } else {
                        shareUser();
                    }
                    break;
                case R.id.btn_player_reward_red_packet_layout:
                    if (TextUtils.isEmpty(PersonalHomeFragment.this.userId)
                        || PersonalHomeFragment.this.getFragmentStack() == null) {
                        return;
                    }
                    // The analytics event is sent before the login check, so logged-out taps are
                    // counted too.
                    CommonEvent commonEvent2 = new CommonEvent();
                    commonEvent2.setEventCode("300070");
                    commonEvent2.setPage("200030");

                    StatisticsManager2.getInstance(view.getContext()).dispatchEvent((StatisticsEvent) commonEvent2);

                    if (!UserManager.getInstance().isUserLoggedIn()) {
                        // Unlike the other branches, this one does not go through checkLogin, so
                        // no toast is shown and isLoginToastPending is not involved.
                        getFragmentStack().addFragmentWithAnims(LoginFragment.class,
                            null, FragmentNavigator.AnimConfig.fadeAnims);
                    } else {
                        Bundle rewardBundle = new Bundle();
                        rewardBundle.putString("ANCHOR_ID", PersonalHomeFragment.this.userId);
                        PersonalHomeFragment.this.getFragmentStack().addFragment(PayTourFragment.class, rewardBundle);
                    }

                    break;
                case R.id.arrow_icon:
                    // Toggles between full text and a three-line summary. Expanded uses no
                    // ellipsis and a cap of 1000 lines; collapsed uses an end ellipsis and 3
                    // lines, the same limit bindUserInfo applies.
                    if (!PersonalHomeFragment.this.isIntroExpanded) {
                        PersonalHomeFragment.this.isIntroExpanded = true;
                        PersonalHomeFragment.this.hostIntro.setEllipsize(null);
                        PersonalHomeFragment.this.hostIntro.setMaxLines(1000);
                        PersonalHomeFragment.this.arrowIcon.setImageResource(R.drawable.arrow_up);
                    } else {
                        PersonalHomeFragment.this.isIntroExpanded = false;
                        PersonalHomeFragment.this.hostIntro.setEllipsize(TextUtils.TruncateAt.END);
                        PersonalHomeFragment.this.hostIntro.setMaxLines(3);
                        PersonalHomeFragment.this.arrowIcon.setImageResource(R.drawable.arrow_down);
                    }
                    break;

                case R.id.focus_layout:
                    if (!NetworkUtils.isNetworkAvailable(PersonalHomeFragment.this.getActivity(), true)) {
                        return;
                    }
                    // The choice comes from isFollowed, which updateFocusButton sets. The
                    // presenter's answer comes back through setSubscribeResult (follow) or
                    // setLikeResult (unfollow), and only those change the button.
                    if (PersonalHomeFragment.this.isFollowed) {
                        if (!checkLogin(view, true, getSafeContext().getString(R.string.follow_toast_no_login))) {
                            if (PersonalHomeFragment.this.userInfo == null
                                || TextUtils.isEmpty(PersonalHomeFragment.this.userInfo.getUid())) {
                                PersonalHomeFragment.this.showToast(R.string.toast_get_user_info_error);
                                return;
                            }
                            ((PersonalHomePresenter) PersonalHomeFragment.this.presenter).unfollow(
                                PersonalHomeFragment.this.userInfo.getUid());
                        }
                    } else {
                        if (!checkLogin(view, true, getSafeContext().getString(R.string.follow_toast_no_login))) {
                            // A forbidden viewer may still unfollow, since this check sits only on
                            // the follow path.
                            if (PersonalHomeFragment.this.isForbidden) {
                                ToastUtil2.showToast(getContext(), getString(R.string.user_is_forbidden_attention_not_allow_str), Toast.LENGTH_LONG);
                            } else {
                                if (PersonalHomeFragment.this.userInfo == null
                                    || TextUtils.isEmpty(PersonalHomeFragment.this.userInfo.getUid())) {
                                    PersonalHomeFragment.this.showToast(R.string.toast_get_user_info_error);
                                    return;
                                }
                                ((PersonalHomePresenter) PersonalHomeFragment.this.presenter).follow(
                                    PersonalHomeFragment.this.userInfo.getUid());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected BasePresenter createPresenter() {
        // Routes through a protected factory so the presenter type can be replaced by overriding
        // createPersonalHomePresenter.
        return createPersonalHomePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the shared image options once from the app context's resources, so they are
        // ready before any section binds images.
        this.imageOptions.setRotation(KaolaApplication.appContext.getResources()
            .getDimensionPixelOffset(R.dimen.all_image_radius_size));
        PlayerButtonAnimator.getInstance(getSafeContext()).onDestroy();
        // Arguments may be absent, and then userId stays null and onFirstLoad does nothing.
        registerEventBus();
        if (this.getArguments() != null) {
            this.userId = getArguments().getString(PERSONAL_ID_KEY);
        }
    }

    protected PersonalHomePresenter createPersonalHomePresenter() {
        return new PersonalHomePresenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the page calls resetResources on the shared player-button animator. Showing it
        // again calls onDestroy on the animator, the same call made in onCreate and onResume.
        if (hidden) {
            PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();
        } else {
            PlayerButtonAnimator.getInstance(getSafeContext()).onDestroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_home_page, container, false);
        Resources res = getActivity().getResources();
        // Three cells share the short screen side minus four spacings (two edges and two gaps).
        // With a short side of 1080 px and a space_12 of 36 px this gives (1080 - 144) / 3 = 312
        // px per cell.
        itemWidth = (DeviceInfo.getShortSide(getActivity()) - res.getDimensionPixelOffset(R.dimen.space_12) * 4) / 3;
        // onViewReady must run after itemWidth is set, because it writes that width into the slot
        // layout params.
        onViewReady(rootView);
        UserManager.getInstance().addListener(userStatusListener);
        // Registers for the play_state and follow-change subscriptions; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        // Loading waits until the enter animation has finished, so the first request starts only
        // once the page is on screen.
        onFirstLoad();
    }

    public String getUserId() {
        return this.userId;
    }

    @Override
    protected void onViewReady(View view) {
        // Looks up every view once and stores it in fields, then attaches viewClickListener to the
        // tappable ones. The bind methods later assume these fields are set.
        this.vanchorImg = (ImageView) view.findViewById(R.id.user_is_vanchor_img);
        this.headImg = (UniversalView) view.findViewById(R.id.user_head_img);
        this.niceName = (MarqueeText) view.findViewById(R.id.user_nice_name);
        this.companyName = (TextView) view.findViewById(R.id.user_company_name);
        this.focusText = (TextView) view.findViewById(R.id.focus_text);
        this.followNum = (TextView) view.findViewById(R.id.follow_num);
        view.findViewById(R.id.follow_btn_layout).setOnClickListener(this.viewClickListener);
        this.fansNum = (TextView) view.findViewById(R.id.fans_num);
        view.findViewById(R.id.fans_btn_layout).setOnClickListener(this.viewClickListener);
        this.hostIntro = (TextView) view.findViewById(R.id.host_introduction);
        this.arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
        this.arrowIcon.setOnClickListener(this.viewClickListener);
        this.rewardRedPacketLayout = (LinearLayout) view.findViewById(R.id.btn_player_reward_red_packet_layout);
        this.rewardRedPacketLayout.setOnClickListener(this.viewClickListener);

        this.socialTitleLayout = (LinearLayout) view.findViewById(R.id.social_title_layout);
        this.weiboIcon = (ImageView) view.findViewById(R.id.sinweibo);

        // Section titles share one include layout, so each title is found by discover_title_name
        // inside its own container and styled grey and bold.
        TextView socialTextView = (TextView) view.findViewById(R.id.social_title_include).findViewById(R.id.discover_title_name);
        socialTextView.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.gray_5_color));
        socialTextView.getPaint().setFakeBoldText(true);

        // Both helpers read rootView and call isSelf, so they run after rootView is assigned in
        // onCreateView.
        initTitleBar();
        initFocusButtons();

        this.hisLiveLayout = (LinearLayout) view.findViewById(R.id.his_live_layout);
        this.liveContentLayout = (RelativeLayout) view.findViewById(R.id.live_content_layout);
        this.liveContentLayout.setOnClickListener(this.viewClickListener);
        this.liveTitleItem = view.findViewById(R.id.live_title_item_layout);
        this.livePic = (ImageView) view.findViewById(R.id.live_pic);
        this.liveStatusImg = (ImageView) view.findViewById(R.id.live_status_img);
        this.colorGradientLock = (ImageView) view.findViewById(R.id.color_gradient_lock);
        this.colorGradientLeft = (ImageView) view.findViewById(R.id.color_gradient_left);
        this.liveRightImg = (ImageView) view.findViewById(R.id.live_right_img);
        TextView listTextView = (TextView) this.liveTitleItem.findViewById(R.id.discover_title_name);
        listTextView.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.gray_5_color));
        listTextView.getPaint().setFakeBoldText(true);
        this.playTime = (TextView) view.findViewById(R.id.play_time);
        this.proName = (MarqueeText) view.findViewById(R.id.pro_name);
        this.liveForecastText = (TextView) view.findViewById(R.id.live_forecast_text);
        this.liveListenerNum = (TextView) view.findViewById(R.id.live_listener_num);
        this.livePraiseNum = (TextView) view.findViewById(R.id.live_praise_num);

        this.albumTitleItem = view.findViewById(R.id.his_ablum_title_layout);
        this.albumTitle = (TextView) this.albumTitleItem.findViewById(R.id.discover_title_name);
        // Album, subscription and collection titles hide the shared description view; only the
        // name and a "more" area stay.
        ViewUtils.setVisibility(this.albumTitleItem.findViewById(R.id.discover_title_desc), View.GONE);
        this.albumFullText = (TextView) this.albumTitleItem.findViewById(R.id.full_text);

        this.albumTitle.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.gray_5_color));
        this.albumTitle.getPaint().setFakeBoldText(true);
        this.albumItems[0] = (RelativeLayout) view.findViewById(R.id.ablum_item_1);
        this.albumItems[1] = (RelativeLayout) view.findViewById(R.id.ablum_item_2);
        this.albumItems[2] = (RelativeLayout) view.findViewById(R.id.ablum_item_3);

        // All three album slots take the computed itemWidth; the parent must be a LinearLayout for
        // these casts to hold.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.albumItems[0].getLayoutParams();
        layoutParams.width = this.itemWidth;
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) this.albumItems[1].getLayoutParams();
        layoutParams1.width = this.itemWidth;
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.albumItems[2].getLayoutParams();
        layoutParams2.width = this.itemWidth;

        this.orderTitleItem = view.findViewById(R.id.order_title_item_layout);
        this.orderTitle = (TextView) this.orderTitleItem.findViewById(R.id.discover_title_name);
        ViewUtils.setVisibility(this.orderTitleItem.findViewById(R.id.discover_title_desc), View.GONE);
        this.orderFullText = (TextView) this.orderTitleItem.findViewById(R.id.full_text);

        this.orderTitle.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.gray_5_color));
        this.orderTitle.getPaint().setFakeBoldText(true);

        this.picItems[0] = (RelativeLayout) view.findViewById(R.id.pic_item_1);
        this.picItems[1] = (RelativeLayout) view.findViewById(R.id.pic_item_2);
        this.picItems[2] = (RelativeLayout) view.findViewById(R.id.pic_item_3);

        // Subscription slots get the same width as the album slots, so the two grids line up.
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.picItems[0].getLayoutParams();
        layoutParams3.width = this.itemWidth;
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) this.picItems[1].getLayoutParams();
        layoutParams4.width = this.itemWidth;
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) this.picItems[2].getLayoutParams();
        layoutParams5.width = this.itemWidth;

        this.collectionTitleItem = view.findViewById(R.id.collection_title_item_layout);
        // Only the collection title gets this bottom padding.
        this.collectionTitleItem.setPadding(0, 0, 0, getAppResources().getDimensionPixelOffset(R.dimen.standard_xs_small_margin));
        this.collectionTitle = (TextView) this.collectionTitleItem.findViewById(R.id.discover_title_name);
        ViewUtils.setVisibility(this.collectionTitleItem.findViewById(R.id.discover_title_desc), View.GONE);
        this.collectionTitle.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.gray_5_color));
        this.collectionTitle.getPaint().setFakeBoldText(true);

        this.listItems[0] = view.findViewById(R.id.list_item_1);
        this.listItems[1] = view.findViewById(R.id.list_item_2);
        this.listItems[2] = view.findViewById(R.id.list_item_3);
        this.loadFailLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);
        // Tapping the failure layout re-runs onFirstLoad, which is the page's retry.
        this.loadFailLayout.setOnClickListener(this.viewClickListener);
        this.rewardLayout = (RelativeLayout) view.findViewById(R.id.personal_reward_layout);

        view.findViewById(R.id.user_pic_reward_layout).setOnClickListener(this.viewClickListener);
        this.rewardUserPicLayout = (FrameLayout) view.findViewById(R.id.reward_user_pic_layout);
        this.rewardPicFirst = (UniversalView) view.findViewById(R.id.reward_user_pic_first);
        this.rewardPicSecond = (UniversalView) view.findViewById(R.id.reward_user_pic_second);
        this.rewardPicThirdly = (UniversalView) view.findViewById(R.id.reward_user_pic_thirdly);
        this.rewardText = (TextView) view.findViewById(R.id.personal_reward_text);
    }

    private void initFocusButtons() {
        this.focusLayout = (RelativeLayout) this.rootView.findViewById(R.id.focus_layout);
        this.priChatLayout = (RelativeLayout) this.rootView.findViewById(R.id.pri_chat_layout);
        // On one's own page the follow, chat and reward buttons are hidden and never get a
        // listener; on any other page the follow and chat buttons are wired here, and the reward
        // button was wired in onViewReady.
        if (isSelf()) {
            ViewUtils.setVisibility(this.focusLayout, View.GONE);
            ViewUtils.setVisibility(this.priChatLayout, View.GONE);
            ViewUtils.setVisibility(this.rewardRedPacketLayout, View.GONE);
        } else {
            this.focusLayout.setOnClickListener(this.viewClickListener);
            this.priChatLayout.setOnClickListener(this.viewClickListener);
        }
    }

    private void initTitleBar() {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.hideTitleLine(this.rootView);
        // The left title image acts as back and calls the activity's onBackPressed.
        titleStyleUtil.getLeftImageView(this.rootView).setOnClickListener(this.viewClickListener);

        if (isSelf()) {
            titleStyleUtil.getThirdRightImageView(this.rootView).setOnClickListener(this.viewClickListener);
        } else {
            ImageView imageView = titleStyleUtil.getThirdRightImageView(this.rootView);
            imageView.setImageResource(R.drawable.ic_big_accusation_black);
            imageView.setOnClickListener(this.viewClickListener);
        }
        this.titleView = titleStyleUtil.getMiddleTextView(this.rootView);
        ImageView playImg = titleStyleUtil.getRightImageView(this.rootView);
        // bindPlayerImage comes from the base class and sets the playerImage field that onResume
        // registers with PlayerButtonAnimator.
        bindPlayerImage(playImg);
        playImg.setOnClickListener(this.viewClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerButtonAnimator playingAnimationManager = PlayerButtonAnimator.getInstance(getActivity());
        // Registers this page's player image with the shared animator each time the page resumes,
        // then calls onDestroy on it as onCreate does.
        playingAnimationManager.registerPlayerButton(this.playerImage);
        playingAnimationManager.onDestroy();
    }

    @Override
    protected void onFirstLoad() {
        // Does nothing without arguments. With arguments it logs a page view, and it shows the
        // failure layout when checkNetwork reports no network. It still asks the presenter to
        // load, so a later success can hide the failure layout through showUserInfo.
        if (this.getArguments() != null) {
            LogConfig.debug("接收到的 account_id:" + this.userId);
            trackPageView();
            if (!NetworkUtils.checkNetwork(getContext(), true)) {
                showLoadFail();
            }
            ((PersonalHomePresenter) this.presenter).loadAll(this.userId);
        }
    }

    private void trackPageView() {
        CommonEvent event = new CommonEvent(getContext());
        event.setPage("200030");
        event.setEventCode("200030");
        // The private id field carries the viewed user's id, so each page view is tied to a
        // profile.
        event.setPrivateId(userId);
        StatisticsManager2.getInstance(getContext()).dispatchEvent((StatisticsEvent) event);
    }

    private void showLoadFail() {
        // The visibility test skips a redundant setVisibility call when the layout is already
        // shown; a null field is tolerated if this runs before onViewReady.
        if (this.loadFailLayout != null && this.loadFailLayout.getVisibility() != View.VISIBLE) {
            this.loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadFail() {
        if (this.loadFailLayout != null && this.loadFailLayout.getVisibility() != View.GONE) {
            this.loadFailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView; the UserManager listener is removed later in
        // onDestroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the header, social row, share button and title from one profile. Missing avatar and
     * nickname become empty strings, and counts and flags are only applied when present. Fields
     * that arrive empty keep whatever a previous bind put there.
     */
    private void bindUserInfo(UserCenterUserInfoData info) {
        if (info != null) {
            ImageOptions option = new ImageOptions(true);
            ImageLoader imageLoader = ImageLoader.getInstance();
            String uri = info.getAvatar();
            if (uri == null) {
                uri = "";
            }
            this.headImg.setUri(uri);
            this.headImg.setOptions(option);
            imageLoader.display(this.headImg);

            this.nickName = info.getNickName();
            if (this.nickName == null) {
                this.nickName = "";
            }
            this.niceName.setText(this.nickName);
            // User type 2 shows a company name and skips the gender icon; other types show a
            // gender icon beside the nickname.
            if (info.getUserType() == 2) {
                ViewUtils.setVisibility(this.companyName, View.VISIBLE);
                this.companyName.setText(info.getCompanyName());
            } else {
                int gender = -1;
                try {
                    // Gender is a string; a value that is not a number logs a warning and stays
                    // -1, which clears the icon. 0 shows the man icon and 1 the woman icon.
                    gender = Integer.parseInt(info.getGender());
                } catch (NumberFormatException nfe) {
                    LogConfig.warn(PersonalHomeFragment.class, "get gender failed = {}", nfe.toString());
                }
                if (gender == 0) {
                    this.niceName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
                } else if (gender == 1) {
                    this.niceName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman, 0);
                } else {
                    this.niceName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                this.niceName.setCompoundDrawablePadding(5);
            }
            // The badge image changes with the user type: a blue badge for type 2 and the default
            // badge otherwise.
            if (info.isUserVanchor()) {
                ViewUtils.setVisibility(this.vanchorImg, View.VISIBLE);
                if (info.getUserType() == 2) {
                    this.vanchorImg.setBackgroundResource(R.drawable.v_anchor_blue);
                } else {
                    this.vanchorImg.setBackgroundResource(R.drawable.v_anchor);
                }
            } else {
                ViewUtils.setVisibility(this.vanchorImg, View.GONE);
            }

            if (StringUtils.isNotEmpty(info.getRelation())) {
                int focusStatus = -1;
                try {
                    // Relation is parsed the same way; a value that is not a number becomes -1,
                    // which updateFocusButton ignores, so the button keeps its state.
                    focusStatus = Integer.parseInt(info.getRelation());
                } catch (NumberFormatException nfe) {
                    LogConfig.warn(PersonalHomeFragment.class, "get relation failed = {}", nfe.toString());
                }
                updateFocusButton(focusStatus);
            }
            if (StringUtils.isNotEmpty(info.getFollowedNum())) {
                // Counts arrive as strings, are parsed to long, and go through formatCount for
                // display.
                this.followNum.setText(formatCount(Long.parseLong(info.getFollowedNum())));
            }
            if (StringUtils.isNotEmpty(info.getFansNum())) {
                this.fansNum.setText(formatCount(Long.parseLong(info.getFansNum())));
            }

            if (StringUtils.isNotEmpty(info.getIntro())) {
                this.hostIntro.setText(info.getIntro());
                // The arrow is offered only when the text reports more than three lines, and the
                // collapsed state is restored. Either way the view is then capped at three lines.
                if (this.hostIntro.getLineCount() > 3) {
                    this.arrowIcon.setVisibility(View.VISIBLE);
                    this.isIntroExpanded = false;
                } else {
                    this.arrowIcon.setVisibility(View.GONE);
                }
                this.hostIntro.setMaxLines(3);
            } else {
                // An empty introduction gets a different placeholder on one's own page than on
                // someone else's, and never shows the arrow.
                if (isSelf()) {
                    this.hostIntro.setText(getSafeContext().getString(R.string.user_self_no_intro));
                } else {
                    this.hostIntro.setText(getSafeContext().getString(R.string.user_no_intro));
                }
                this.arrowIcon.setVisibility(View.GONE);
            }

            TextView socialText = (TextView) this.socialTitleLayout.findViewById(R.id.discover_title_name);
            ViewUtils.setVisibility(this.socialTitleLayout.findViewById(R.id.discover_title_desc), View.GONE);

            if (isSelf()) {
                socialText.setText(getSafeContext().getString(R.string.his_self_social));
            } else {
                socialText.setText(getSafeContext().getString(R.string.his_social));
            }
            // The social section never shows a "more" link.
            this.socialTitleLayout.findViewById(R.id.discover_title_more_layout).setVisibility(View.GONE);

            // The weibo flag is parsed as an integer only when non-empty, and the icon and its
            // listener appear only for the value 1.
            if (StringUtils.isNotEmpty(info.getSinaweibo()) && Integer.parseInt(info.getSinaweibo()) == 1) {
                if (this.socialTitleLayout.getVisibility() == View.GONE) {
                    this.socialTitleLayout.setVisibility(View.VISIBLE);
                }
                this.weiboIcon.setVisibility(View.VISIBLE);
                this.weiboIcon.setOnClickListener(this.viewClickListener);
            } else {
                this.weiboIcon.setVisibility(View.GONE);
            }

            // The share button in the second right title slot is added only for profiles whose
            // isAnchor value is "1"; other profiles never get the share listener.
            if (!StringUtils.isEmpty(info.getIsAnchor())
                && info.getIsAnchor().equals("1")) {

                TitleBarHelper titleStyleUtil = new TitleBarHelper();

                ImageView shareView = titleStyleUtil.getSecondRightImageView(rootView, true);

                shareView.setImageResource(R.drawable.ic_share_black);

                shareView.setOnClickListener(viewClickListener);

            }
            // The title bar shows the same nickname as the header.
            this.titleView.setText(this.nickName);
        }
    }

    /**
     * Fills either the album grid or the subscription grid, chosen by the caller's resid, title,
     * layout array and isSubscribe flag. An empty list hides the whole section. A non-empty one
     * shows up to the given slots, plus a "more" link when the total count exceeds 3.
     */
    private void bindSubscribeSection(MyRadioSubscribeData myRadioSubscribe, int resid, View title, TextView fullText,
                                      RelativeLayout[] layout, final boolean isSubscribe, long count) {

        LinkedList<MyRadioSubscribeItemData> list = myRadioSubscribe.getDataList();

        if (myRadioSubscribe.getNextPage() == 1) {
        }

        if ((list != null) && (list.size() > 0)) {
            rootView.findViewById(resid).setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            // count is the server total, not the list size: a count of 3 or less hides "more",
            // while a count of 5 with three items keeps it.
            if (count <= 3) {
                title.findViewById(R.id.discover_title_more_layout).setVisibility(View.GONE);
            } else {
                // The handler is added each time the section is bound and replaces the previous
                // one, so it always uses the current userInfo.
                title.findViewById(R.id.discover_title_more_layout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (PersonalHomeFragment.this.userInfo == null
                            || TextUtils.isEmpty(PersonalHomeFragment.this.userInfo.getUid())) {
                            PersonalHomeFragment.this.showToast(R.string.toast_get_user_info_error);
                            return;
                        }
                        Bundle bundles = new Bundle();

                        // Subscriptions open OtherSubscriptionFragment built by newInstance;
                        // albums open AnchorAlbumFragment through a bundle and also log an
                        // analytics event.
                        if (isSubscribe) {
                            PersonalHomeFragment.this.getFragmentStack()
                                    .addFragmentInstance(
                                            (KaolaBaseFragment) OtherSubscriptionFragment
                                                    .newInstance(PersonalHomeFragment.this.userInfo.getUid(),
                                                            PersonalHomeFragment.this.userInfo.getNickName()), (Bundle) null);
                        } else {
                            bundles.putString(AnchorAlbumFragment.otherNickNameKey,
                                    PersonalHomeFragment.this.userInfo.getNickName());
                            bundles.putString(AnchorAlbumFragment.otherIdKey,
                                    PersonalHomeFragment.this.userInfo.getUid());
                            PersonalHomeFragment.this.getFragmentStack().addFragment(AnchorAlbumFragment.class,
                                    bundles);

                            PersonalHomeFragment.this.trackAlbumMoreClick();
                        }
                    }
                });
            }
            for (int i = 0; i < list.size(); i++) {
                layout[i].setVisibility(View.VISIBLE);
                // Grid cells here hide the album-name line, the pause icon and the type label,
                // leaving cover and name.
                layout[i].findViewById(R.id.discover_pics_album_name).setVisibility(View.GONE);
                TextView name = (TextView) layout[i].findViewById(R.id.discover_pics_name);
                name.setText(list.get(i).getName());
                bindItemView(layout[i], list.get(i));

                ViewUtils.setVisibility(((ImageView) layout[i].findViewById(R.id.discover_pics_pause)), View.INVISIBLE);
                ViewUtils.setVisibility((TextView) layout[i].findViewById(R.id.discover_type_with_icon_textView), View.INVISIBLE);
            }
        } else {
            rootView.findViewById(resid).setVisibility(View.GONE);
        }
    }

    /**
     * Sizes one grid cell's cover to a square of itemWidth, sets the pay mark from the item's pay
     * type, and loads a cover resized with "/250_250". The item is stored as the image's tag so
     * itemClickListener can open its album.
     */
    private void bindItemView(RelativeLayout layout, MyRadioSubscribeItemData myRadioSubscribeItemData) {
        RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.discover_pics_layout);
        RelativeLayout.LayoutParams relativeLayoutLayoutParams = (RelativeLayout.LayoutParams) relativeLayout
                .getLayoutParams();
        // 专辑动态修改宽高
        relativeLayoutLayoutParams.width = this.itemWidth;
        relativeLayoutLayoutParams.height = this.itemWidth;
        UniversalView img = (UniversalView) layout.findViewById(R.id.discover_pics_img);
        ImageView leftCornerMarkView = (ImageView) layout.findViewById(R.id.discover_pics_left_corner_mark);
        // setPayViewVisible decides from the pay type whether the corner mark shows.
        PayControlUtil.getInstance().setPayViewVisible(myRadioSubscribeItemData.getPayType(), leftCornerMarkView);

        img.setUri(UrlUtil2.resizeImageUrl("/250_250", myRadioSubscribeItemData.getPic()));
        img.setOptions(this.imageOptions);
        ImageLoader.getInstance().display(img);

        // The listener sits on the image, not the whole cell, so only taps on the cover open the
        // album.
        img.setOnClickListener(this.itemClickListener);
        img.setTag(myRadioSubscribeItemData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreateView.
        UserManager.getInstance().removeListener(userStatusListener);
    }

    /**
     * Dispatched from the live section's "more" handler, with the viewed user's id as the private
     * id.
     */
    private void trackFansClick() {
        CommonEvent event = new CommonEvent(getActivity());
        event.setEventCode("200026");
        event.setPage("200026");
        event.setPrivateId(PersonalHomeFragment.this.userId);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }

    /**
     * Sent only from the album grid's "more" link, not the subscription grid's.
     */
    private void trackAlbumMoreClick() {
        CommonEvent event = new CommonEvent(getActivity());
        event.setEventCode("200035");
        event.setPage("200035");
        event.setPrivateId(PersonalHomeFragment.this.userId);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }

    /**
     * Loads the live cover outside the view tree: a UniversalView built on the app context fetches
     * the bitmap. The bitmap is then centre-cropped to the live item size and given rounded
     * corners before going into livePic. It reads liveData, so it must run after bindLiveList
     * assigns it.
     */
    private void loadLiveCover() {
        ImageOptions liveOption = new ImageOptions();
        UniversalView universalView = new UniversalView(KaolaApplication.appContext);
        universalView.setOptions(liveOption);
        universalView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onComplete(View v, Bitmap bitmap, String uri) {
                // A null or recycled bitmap is skipped, and the failure callback is empty, so
                // livePic keeps its previous image.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Resources res = getSafeContext().getResources();
                    int imageWidth = res.getDimensionPixelOffset(R.dimen.personal_live_item_width);
                    int imageHeight = res.getDimensionPixelOffset(R.dimen.personal_live_item_height);

                    // CROP scales to fill the target size and cuts the overflow. The rounded copy
                    // is then made with the button_radius_size dimension as corner radius.
                    Bitmap scaleBitmap = ScalingUtilities.scaleBitmap(bitmap, imageWidth, imageHeight,
                        ScalingUtilities.ScalingLogic.CROP);
                    Bitmap roundBitmap = BitmapUtil.toRoundedCorners(scaleBitmap,
                        (float) res.getDimensionPixelOffset(R.dimen.button_radius_size));

                    livePic.setImageBitmap(roundBitmap);
                }
            }
        });
        universalView.setUri(liveData.getProgramPic());
        universalView.getBitmap();
    }

    /**
     * Shows the first live programme of the list and records it in liveData and liveStatus for the
     * tap handler. A null list, an empty list or a null first entry hides the whole section.
     */
    private void bindLiveList(LiveListData myLiveList) {
        if (myLiveList == null || myLiveList.getDataList().size() <= 0 || myLiveList.getDataList().get(0) == null) {
            this.hisLiveLayout.setVisibility(View.GONE);
        } else {

            this.hisLiveLayout.setVisibility(View.VISIBLE);
            TextView liveTitleFull = (TextView) this.liveTitleItem.findViewById(R.id.full_text);
            // Only a count above 1 offers the "more" link to the full live list.
            if (myLiveList.getCount() > 1) {
                liveTitleFull.setVisibility(View.VISIBLE);
                this.liveTitleItem.findViewById(R.id.discover_title_more_layout)
                  .setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          Bundle bundle = new Bundle();
                          bundle.putString("uid", PersonalHomeFragment.this.userId);
                          PersonalHomeFragment.this.getFragmentStack().addFragment(OtherLiveFragment.class, bundle);
                          PersonalHomeFragment.this.trackFansClick();
                      }
                  });
            } else {
                liveTitleFull.setVisibility(View.GONE);
            }
            this.liveData = (LiveData) myLiveList.getDataList().get(0);

            loadLiveCover();
            this.liveStatus = this.liveData.getStatus();
            // The lock overlay follows the lock type through PlayCountFormatter.isStateActive.
            if (PlayCountFormatter.isStateActive(this.liveData.getLockType())) {
                this.colorGradientLock.setVisibility(View.VISIBLE);
            } else {
                this.colorGradientLock.setVisibility(View.GONE);
            }
            // Status 0 or 8 is treated as finished. Without a playback URL the section is hidden
            // and the method returns before the programme name is set.
            if (this.liveStatus == 0 || this.liveStatus == 8) {
                if (TextUtils.isEmpty(this.liveData.getBackLiveUrl())) {
                    this.hisLiveLayout.setVisibility(View.GONE);
                    return;
                }
                this.liveStatusImg.setImageResource(R.drawable.playback);
                this.colorGradientLeft.setBackgroundResource(R.drawable.live_finish_gradient);
                this.liveRightImg.setBackgroundResource(R.drawable.live_finish_gradient_color_degres);
                this.liveListenerNum.setText(formatCount(this.liveData.getOnLineNum()));
                this.liveListenerNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_head, 0, 0, 0);
                this.liveForecastText.setVisibility(View.GONE);
                this.livePraiseNum.setText(formatCount(this.liveData.getProgramLikedNum()));
                // A finished show displays its length, while a live or scheduled one shows its
                // start time.
                this.playTime.setText(this.liveData.getTimeLength());
            } else {
                if (this.liveStatus == 1) {
                    this.liveStatusImg.setImageResource(R.drawable.living);
                    this.colorGradientLeft.setBackgroundResource(R.drawable.living_gradient);
                    this.liveRightImg.setBackgroundResource(R.drawable.living_color_degres);
                    this.liveListenerNum.setText(formatCount(this.liveData.getOnLineNum()));
                    this.liveListenerNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_head, 0, 0, 0);
                    this.liveForecastText.setVisibility(View.GONE);
                    this.livePraiseNum.setText(formatCount(this.liveData.getProgramLikedNum()));
                    // extractLiveTime keeps only the part after the first space, so an empty
                    // result leaves playTime untouched.
                    String time = extractLiveTime(this.liveData.getBegintime());
                    if (time != null && !time.equals("")) {
                        this.playTime.setText(time + " " + this.getAppResources().getString(
                            R.string.live_my_booking_start));
                    }
                } else {
                    // Any status other than 0, 8 or 1 is shown as a forecast: the follower count
                    // replaces the listener and like counts, which are hidden.
                    this.liveStatusImg.setImageResource(R.drawable.forecast);
                    this.colorGradientLeft.setBackgroundResource(R.drawable.live_forecast_gradient);
                    this.liveRightImg.setBackgroundResource(R.drawable.live_forecast_gradient_color_degres);
                    this.liveForecastText.setText(
                        String.format(getSafeContext().getString(R.string.personal_live_followed),
                            formatCount(this.liveData.getProgramFollowedNum())));
                    this.livePraiseNum.setVisibility(View.GONE);
                    this.liveListenerNum.setVisibility(View.GONE);
                    String time = extractLiveTime(this.liveData.getBegintime());
                    if (time != null && !time.equals("")) {
                        this.playTime.setText(time + " " + this.getAppResources().getString(
                            R.string.live_my_booking_start));
                    }
                }
            }
            this.proName.setText(this.liveData.getProgramName());
        }
    }

    /**
     * Returns the text after the first space, so "day1 20:00" gives "20:00". Null, empty, or text
     * without a space gives "".
     */
    private String extractLiveTime(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        int index = str.indexOf(" ");
        if (index < 0) {
            return "";
        }
        return str.substring(index + 1);
    }

    /**
     * Fills the liked-audio section from the first list items, one row per item. The title shows
     * the raw count string in brackets; for "more", that string is parsed, and a failed parse
     * counts as 0, which hides the link. An empty list hides the section.
     */
    private void bindLikeSection(MyRadioLikeData myRadioLike) {
        LinkedList<AudioInfo> audioInfos = myRadioLike.getDataList();

        if (myRadioLike.getHaveNext() == 1) {
        }
        // The list is used without a null check, so the presenter must supply a non-null list.
        if (audioInfos.size() <= 0) {
            this.rootView.findViewById(R.id.collection_title_layout).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(R.id.collection_title_layout).setVisibility(View.VISIBLE);
            this.collectionTitleItem.setVisibility(View.VISIBLE);
            if (isSelf()) {
                this.collectionTitle.setText(getSafeContext().getString(R.string.his_self_like) + "(" + myRadioLike.getCount() + ")");
            } else {
                this.collectionTitle.setText(getSafeContext().getString(R.string.his_like) + "(" + myRadioLike.getCount() + ")");
            }
            long count = 0;
            try {
                count = Long.parseLong(myRadioLike.getCount());
            } catch (Exception e1) {
                LogConfig.error(PersonalHomeFragment.class, "parse long error");
            }
            if (count <= 3) {
                this.collectionTitleItem.findViewById(R.id.discover_title_more_layout).setVisibility(View.GONE);
            } else {
                // The "more" link opens OtherLikeFragment for the viewed user; like the grids, it
                // requires userInfo to have loaded.
                this.collectionTitleItem.findViewById(R.id.discover_title_more_layout)
                  .setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          if (PersonalHomeFragment.this.userInfo == null
                              || TextUtils.isEmpty(PersonalHomeFragment.this.userInfo.getUid())) {
                              PersonalHomeFragment.this.showToast(R.string.toast_get_user_info_error);
                              return;
                          }
                          PersonalHomeFragment.this.getFragmentStack()
                              .addFragmentInstance(
                                  (KaolaBaseFragment) OtherLikeFragment.newInstance(PersonalHomeFragment.this.userInfo.getUid(),
                                      PersonalHomeFragment.this.userInfo.getNickName()), (Bundle) null);
                      }
                  });

            }

            for (int i = 0; i < audioInfos.size(); i++) {
                this.listItems[i].setVisibility(View.VISIBLE);
                // Each row carries its AudioInfo as tag, so itemClickListener plays that audio
                // when the row is tapped.
                this.listItems[i].setOnClickListener(this.itemClickListener);
                this.listItems[i].setTag(audioInfos.get(i));

                RelativeLayout.LayoutParams paramses = (RelativeLayout.LayoutParams) this.listItems[i]
                        .findViewById(R.id.discover_audio_img_layout).getLayoutParams();
                // Both sides use the guess_u_like_item_height dimension, making the cover square.
                paramses.width = getAppResources().getDimensionPixelOffset(R.dimen.guess_u_like_item_height);
                paramses.height = getAppResources().getDimensionPixelOffset(R.dimen.guess_u_like_item_height);

                TextView audioName = (TextView) this.listItems[i].findViewById(R.id.discover_audio_name);
                audioName.setText(audioInfos.get(i).getAudioName());
                audioName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.normal_text_size));
                audioName.setTextColor(CompatUtils.getThemeColor(getContext(), R.color.black_40_color));
                audioName.setPadding(0, 0, 0, getAppResources().getDimensionPixelOffset(R.dimen.normal_10));

                TextView ablumName = (TextView) this.listItems[i].findViewById(R.id.discover_audio_desc);
                ablumName.setText(audioInfos.get(i).getAlbumName());
                ablumName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.small_text_size));
                ablumName.setTextColor(CompatUtils.getThemeColor(getContext(), R.color.gray_92_color));

                TextView updateTime = (TextView) this.listItems[i].findViewById(R.id.update_time);
                updateTime.setText(audioInfos.get(i).getUpdateTime());

                UniversalView audioImg = (UniversalView) this.listItems[i].findViewById(R.id.discover_audio_img);
                // Row covers use the album picture resized with "/100_100", unlike the "/250_250"
                // grid covers.
                audioImg.setUri(UrlUtil2.resizeImageUrl("/100_100", audioInfos.get(i).getAlbumPic()));
                audioImg.setOptions(this.imageOptions);
                ImageLoader.getInstance().display(audioImg);

                ImageView payView = (ImageView) this.listItems[i]
                        .findViewById(R.id.discover_audio_left_corner_mark);
                AudioInfo audioInfo = audioInfos.get(i);
                ImageView playView = (ImageView) this.listItems[i].findViewById(R.id.discover_audio_pause);
                // The same pay type drives two views: the pause icon, through setFreeViewVisible,
                // and the corner mark, through setPayViewVisible.
                PayControlUtil.getInstance().setFreeViewVisible(audioInfo.getPayType(), playView);
                PayControlUtil.getInstance().setPayViewVisible(audioInfo.getPayType(), payView);
            }
        }
    }

    /**
     * Repaints the play icon of each liked row from RecommendPlayState for its audio id, using the
     * same type "1" that itemClickListener plays with, and then reapplies the free-view rule. Null
     * entries are skipped. Does nothing before showLikeList has stored likeData.
     */
    private void refreshAudioPlayState() {
        if (this.likeData != null) {
            LinkedList<AudioInfo> audioInfos = this.likeData.getDataList();
            for (int i = 0; i < audioInfos.size(); i++) {
                AudioInfo audioInfo = audioInfos.get(i);
                if (audioInfo != null) {
                    ImageView imageView = (ImageView) this.listItems[i].findViewById(R.id.discover_audio_pause);
                    imageView.setImageResource(RecommendPlayState.getRecommendIcon("1",
                        audioInfo.getAudioId()));
                    PayControlUtil.getInstance().setFreeViewVisible(audioInfo.getPayType(), imageView);
                }
            }
        }
    }

    /**
     * The live title text comes from showLikedNum, with the count formatted into a string resource
     * that differs for one's own page and someone else's.
     */
    private void setLiveTitle(long count) {
        TextView liveTitle = (TextView) this.liveTitleItem.findViewById(R.id.discover_title_name);
        ViewUtils.setVisibility(this.liveTitleItem.findViewById(R.id.discover_title_desc), View.GONE);
        if (isSelf()) {
            liveTitle.setText(String.format(getSafeContext().getString(R.string.personal_self_live_title), formatCount(count)));
        } else {
            liveTitle.setText(String.format(getSafeContext().getString(R.string.personal_live_title), formatCount(count)));
        }
    }

    /**
     * Every count on the page goes through PlayCountFormatter.formatListenCount, so counts share
     * one display format.
     */
    private String formatCount(long number) {
        return PlayCountFormatter.formatListenCount(getActivity(), number);
    }

    /**
     * 关注或者取消关注成功
     *
     * @param followId String
     * @param isFollow boolean true：关注了 false：取消关注
     */
    private void postAttentionChange(String followId, boolean isFollow) {
        // The event carries relation 1 for follow and 0 for unfollow, plus the target uid, the
        // shape updateAnchorAttention and other subscribers read.
        NewAnchorListFragment.AnchorAttentionData anchorAttentionData = new NewAnchorListFragment.AnchorAttentionData();
        anchorAttentionData.relation = isFollow ? 1 : 0;
        anchorAttentionData.anchorUid = followId;
        // This fragment subscribes to the same tag. Because setSubscribeResult and setLikeResult
        // update the button before posting, the echoed event matches isFollowed and is ignored.
        EventBus.getDefault().post(anchorAttentionData,
                "ANCHOR_ATTENTION_STATUS_CHANGE_EVENT_BUS_MSG");
    }

    /**
     * Applies a follow change made on another screen. It acts only when the uid is this page's
     * user and the new state differs from isFollowed. A relation other than 0 or 1 reaches
     * updateFocusButton, which ignores it.
     */
    @Subscriber(tag = "ANCHOR_ATTENTION_STATUS_CHANGE_EVENT_BUS_MSG")
    private void updateAnchorAttention(NewAnchorListFragment.AnchorAttentionData anchorAttentionData) {
        if (anchorAttentionData != null) {
            if (!TextUtils.isEmpty(this.userId) && this.userId.equals(anchorAttentionData.anchorUid)) {
                boolean f = anchorAttentionData.relation == 1;
                if (f != PersonalHomeFragment.this.isFollowed) {
                    updateFocusButton(anchorAttentionData.relation);

                }
            }
        }
    }

    /**
     * Only 0 (not followed) and 1 (followed) change anything, and each sets isFollowed together
     * with the text, background and text colour. Any other value leaves the button and the flag
     * untouched.
     */
    private void updateFocusButton(int focusStatus) {
        if (focusStatus == 0) {
            this.isFollowed = false;
            this.focusText.setText(getSafeContext().getString(R.string.attention));
            this.focusLayout.setBackgroundResource(R.drawable.shape_red_round_rectangle);
            this.focusText.setTextColor(getAppResources().getColor(R.color.white));

        } else if (focusStatus == 1) {
            this.isFollowed = true;
            this.focusText.setText(getSafeContext().getString(R.string.attention_already));
            this.focusLayout.setBackgroundResource(R.drawable.shape_white_strokeround_rectangle);
            this.focusText.setTextColor(getAppResources().getColor(R.color.dark_gray_e4_color));
        }
    }

    /**
     * Hides the reward block when the data is null or isShow is 0. Otherwise it shows the summary
     * text and up to three avatars; a null or empty record list hides the avatar row and leaves
     * rewardCount unchanged.
     */
    private void bindReward(RewardShortBean r) {
        if (r == null || r.getIsShow() == 0) {
            ViewUtils.setVisibility(this.rewardLayout, View.GONE);
            return;
        }

        ViewUtils.setVisibility(this.rewardLayout, View.VISIBLE);
        this.rewardText.setText(r.getOut1());
        List<UserPayTourRecordBean> dataList = r.getDataList();
        if (dataList == null || dataList.size() <= 0) {
            ViewUtils.setVisibility(this.rewardUserPicLayout, View.GONE);
        } else {
            // rewardCount is the full list size, even if more than three records exist; only the
            // first three get avatars.
            rewardCount = dataList.size();
            ViewUtils.setVisibility(this.rewardUserPicLayout, View.VISIBLE);
            ImageOptions op = new ImageOptions(true);
            ImageLoader imageLoader = ImageLoader.getInstance();
            for (int i = 0; i < dataList.size(); i++) {
                UserPayTourRecordBean u = dataList.get(i);
                // A null record leaves its slot untouched. The stop at index 3 is reached only
                // through a non-null record, and the switch ignores indices above 2 anyway.
                if (u != null) {
                    if (i == 3) {
                        break;
                    }
                    String url = UrlUtil2.resizeImageUrl("/100_100", u.otherAvatar);
                    switch (i) {
                        case 0:
                            ViewUtils.setVisibility(this.rewardPicFirst, View.VISIBLE);
                            this.rewardPicFirst.setUri(url);
                            this.rewardPicFirst.setOptions(op);
                            imageLoader.display(this.rewardPicFirst);
                            break;
                        case 1:
                            ViewUtils.setVisibility(this.rewardPicSecond, View.VISIBLE);
                            this.rewardPicSecond.setUri(url);
                            this.rewardPicSecond.setOptions(op);
                            imageLoader.display(this.rewardPicSecond);
                            break;
                        case 2:
                            ViewUtils.setVisibility(this.rewardPicThirdly, View.VISIBLE);
                            this.rewardPicThirdly.setUri(url);
                            this.rewardPicThirdly.setOptions(op);
                            imageLoader.display(this.rewardPicThirdly);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 部分操作要判断登录 未登录则跳转到登陆页
     *
     * @param view     View 当前的view视图
     * @param showToast boolean 是否提示 true:提示 false：不提示
     * @param msg      String 提示信息
     * @return boolean true 当前未登录 false：当前已登录
     */
    private boolean checkLogin(View view, boolean showToast, final String msg) {
        // Returns true when logged out, so callers run their action only on false. For a
        // logged-out viewer without a pending redirect, it sets isLoginToastPending, shows msg if
        // asked, and posts a redirect to the login page. The redirect is skipped if the fragment
        // is detached, and the flag is cleared either way.
        boolean notLogin = false;
        if (!UserManager.getInstance().isUserLoggedIn()) {
            notLogin = true;
            if (!isLoginToastPending) {
                isLoginToastPending = true;
                if (showToast) {
                    showToastMessage(msg);
                }
                // A zero delay still defers the redirect to a later message on the view's queue,
                // after the current click handling and toast.
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        FragmentNavigator fragmentMgr = getFragmentStack();
                        if (fragmentMgr != null && isAdded()) {
                            fragmentMgr.addFragmentWithAnims(LoginFragment.class,
                                null, FragmentNavigator.AnimConfig.fadeAnims);
                        }
                        isLoginToastPending = false;
                    }

                }, 0);
            }
        }

        return notLogin;
    }

    /**
     * Builds the chat target from the viewed user's id and nickName. Any non-zero official flag
     * becomes 1. The is_anchor flag is added only when the profile has loaded; without a profile
     * the bean gets official flag 0 and no is_anchor entry.
     */
    private void openPrivateChat() {
        Bundle chatBundle = new Bundle();

        MsgCenterChatHistoryListBean chatBean = new MsgCenterChatHistoryListBean();
        chatBean.uid = userId;
        if (this.userInfo != null) {
            if (this.userInfo.getIsOfficialUser() == 0) {
                chatBean.isOfficialUser = 0;
            } else {
                chatBean.isOfficialUser = 1;
            }
            chatBundle.putBoolean("is_anchor", this.userInfo.isUserVanchor());
        } else {
            chatBean.isOfficialUser = 0;
        }

        chatBean.nick = nickName;
        chatBundle.putParcelable("MsgCenterChatHistoryListBean", chatBean);
        getFragmentStack().addFragment(PrivateChatFragment.class, chatBundle);
    }

    /**
     * 进行分享
     */
    private void shareUser() {
        // The network is checked again here because shareUser may be called from other paths than
        // the title button. It needs the loaded profile and asks UserForbiddenUtil for the viewed
        // user's uid before the share dialog appears.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (userInfo != null) {
                UserForbiddenUtil.getInstance().checkUserForbidden(new UserForbiddenUtil.UserForbiddenListener() {
                    @Override
                    public void onCanResult(boolean isCan) {
                        // Either callback may answer: onCanResult shares when isCan is true, and
                        // onForbiddenResult shares when isForbidden is false. Both show the same
                        // forbidden toast otherwise.
                        if (isCan) {
                            ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(getContext());
                            shareUtil.showUserShareDialog(getActivity(), userInfo);
                        } else {
                            ToastUtil2.showToast(getContext(), getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onForbiddenResult(boolean isForbidden) {
                        if (isForbidden) {
                            ToastUtil2.showToast(getContext(), getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                        } else {
                            ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(getContext());
                            shareUtil.showUserShareDialog(getActivity(), userInfo);
                        }
                    }
                }, userInfo.getUid());
            } else {
                ToastUtil2.showToastRes(getActivity(), R.string.not_data_not_share, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil2.showToastRes(getSafeContext(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The type string separates share channels in the analytics event; the weibo branch passes
     * "10".
     */
    private void trackShareClick(String type) {
        CommonEvent event = new CommonEvent(this.getActivity());
        event.setPage("200030");
        event.setEventCode("300035");
        event.setEventType(type);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }


    /**
     * Called through EventBus on each play_state event; the value is not read, as
     * refreshAudioPlayState reads the current state from RecommendPlayState.
     */
    @Subscriber(tag = "play_state")
    public void playState(int playState) {
        refreshAudioPlayState();
    }

    /**
     * Despite its name, the presenter uses this call to report whether the viewer is forbidden. A
     * true value greys the follow text and blocks the follow action. A false value clears the flag
     * but does not restore the text colour.
     */
    @Override
    public void setLoading(boolean isForbidden) {
        this.isForbidden = isForbidden;
        if (this.focusText != null && this.isForbidden) {
            this.focusText.setTextColor(CompatUtils.getThemeColor(getContext(), R.color.gray_92_color));
        }
    }

    @Override
    public void showInfo(String msg) {

    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void showUserInfo(UserCenterUserInfoData userInfo) {
        // Valid data always ends the loading and failure states, even if the profile is null, in
        // which case nothing is bound and userInfo becomes null.
        hideLoading();
        hideLoadFail();
        this.userInfo = userInfo;
        if (this.userInfo != null) {
            bindUserInfo(this.userInfo);
        }

    }

    @Override
    public void showWarning(String msg) {

    }

    /**
     * The presenter reports load failure here: the spinner stops and the tappable failure layout
     * shows, which retries through onFirstLoad.
     */
    @Override
    public void showNotice(String msg) {
        hideLoading();
        showLoadFail();
    }

    @Override
    public void showPrompt(String msg) {

    }

    @Override
    public void showAlert(String msg) {

    }

    @Override
    public void showLikedNum(PersonalLikedNumBean personalLikedNum) {

        // The count from this bean only sets the live section title.
        setLiveTitle(personalLikedNum.getCount());
    }

    @Override
    public void showLiveList(LiveListData myLiveList) {
        bindLiveList(myLiveList);
    }

    @Override
    public void showHint(String msg) {
        // Hides the live section.
        ViewUtils.setVisibility(this.hisLiveLayout, View.GONE);
    }

    @Override
    public void setSubscribeResult(boolean result, String uid) {
        // Follow succeeded: the button switches to followed, a toast confirms, and other screens
        // are told through postAttentionChange. A false result changes nothing here.
        if (result) {
            updateFocusButton(1);
            ToastUtil2.showToastRes(getSafeContext(), R.string.attention_already, Toast.LENGTH_SHORT);
            postAttentionChange(uid, true);
        }
    }

    @Override
    public void setLikeResult(boolean result, String uid) {
        // Despite its name, this is the unfollow result: on success the button returns to "follow"
        // and an unfollow is broadcast.
        if (result) {
            updateFocusButton(0);
            ToastUtil2.showToastRes(getSafeContext(), R.string.cancel_attention_already, Toast.LENGTH_SHORT);
            postAttentionChange(uid, false);
        }
    }

    @Override
    public void showRewardResult(RewardShortBean r) {
        bindReward(r);
    }

    @Override
    public void showSubscribeList(MyRadioSubscribeData myRadioSubscribe) {
        // A count that is not a number logs an error and counts as 0, so the title shows a
        // formatted zero and the "more" link is hidden.
        long count = 0;
        try {
            count = Long.parseLong(myRadioSubscribe.getCount());
        } catch (Exception e1) {
            LogConfig.error("parse long error");
        }
        if (isSelf()) {
            this.albumTitle.setText(StringUtils.concat(new Object[]{getSafeContext().getString(R.string.his_self_ablum), "(", formatCount(count), ")"}));
        } else {
            this.albumTitle.setText(StringUtils.concat(new Object[]{getSafeContext().getString(R.string.his_ablum), "(", formatCount(count), ")"}));
        }

        // Albums use the his_ablum_layout section, albumItems slots, and isSubscribe false, so
        // "more" opens AnchorAlbumFragment.
        bindSubscribeSection(myRadioSubscribe, R.id.his_ablum_layout, this.albumTitleItem, this.albumFullText,
            this.albumItems, false, count);
    }

    @Override
    public void updateSubscribe(MyRadioSubscribeData myRadioSubscribe) {
        // Same parsing rule as showSubscribeList: a count that is not a number becomes 0.
        long count = 0;
        try {
            count = Long.parseLong(myRadioSubscribe.getCount());
        } catch (Exception e1) {
            LogConfig.error("parse long error");
        }
        if (isSelf()) {
            this.orderTitle.setText(StringUtils.concat(new Object[]{getSafeContext().getString(R.string.his_self_subscribe), "(", formatCount(count), ")"}));
        } else {
            this.orderTitle.setText(StringUtils.concat(new Object[]{getSafeContext().getString(R.string.his_subscribe), "(", formatCount(count), ")"}));
        }

        // Subscriptions use the order_title_layout section, picItems slots, and isSubscribe true,
        // so "more" opens OtherSubscriptionFragment.
        bindSubscribeSection(myRadioSubscribe, R.id.order_title_layout, this.orderTitleItem, this.orderFullText,
            this.picItems, true, count);
    }

    @Override
    public void showLikeList(MyRadioLikeData myRadioLike) {
        // Stored before binding so later play_state events can repaint these same rows.
        this.likeData = myRadioLike;
        bindLikeSection(this.likeData);
    }

}
