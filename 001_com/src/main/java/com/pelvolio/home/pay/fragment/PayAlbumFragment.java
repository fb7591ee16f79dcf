/*
 * Shows one paid album's screen. After the enter animation it asks the presenter for the album,
 * and the presenter answers through the AlbumDetailView callbacks here. A successful load either
 * shows an offline notice with the header image, or builds a three-page pager of detail, list and
 * comment child fragments with its collapsing header; later loads only push the new data into the
 * existing pages. The selected page index, the album's buy status and its online flag decide which
 * bottom bar is visible and whether the shared play controller is temporarily hidden. Playback,
 * user and EventBus listeners are added when the view is created and removed in onDestroyView;
 * playback events only start or stop the header's playing animation.
 */
package com.pelvolio.home.pay.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.pay.adapter.PayAlbumTabPagerAdapter;
import com.pelvolio.home.pay.presenter.PayAlbumPresenter;
import com.pelvolio.home.pay.view.AlbumDetailView;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.DiscoverPageOpener;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.widget.coordinatortablayout.CoordinatorTabLayout;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as its own ViewPager page-change listener, which is attached at the end of setupViewPager
 * and detached in onDestroyView.
 */
public class PayAlbumFragment extends PresenterFragment implements ViewPager.OnPageChangeListener, AlbumDetailView {

    /**
     * The fields annotated with BindView are filled by PayAlbumFragment_ViewBinding when
     * onCreateView calls ButterKnife.bind, so they are null before that call.
     */
    @BindView(R.id.viewpager)
    ViewPager vp;

    @BindView(R.id.coordinatortablayout)
    CoordinatorTabLayout coordinatortablayout;

    @BindView(R.id.pay_layout_free_listen)
    TextView payLayoutFreeListen;

    @BindView(R.id.pay_layout_buy)
    TextView payLayoutBuy;

    @BindView(R.id.bottom_pay_layout)
    LinearLayout bottomPayLayout;

    @BindView(R.id.pay_album_comment_layout_comment_send)
    RelativeLayout layoutCommentSend;

    @BindView(R.id.pay_album_comment_content)
    TextView commentMessage;

    @BindView(R.id.pay_album_comment_send_btn)
    ImageView btnEmoji;

    @BindView(R.id.radio_offline)
    TextView radioOffline;

    /**
     * Null until showAlbumDetail stores the presenter's result; each reload replaces the whole
     * object rather than merging into it.
     */
    AlbumDetailData albumDetail;
    /**
     * Also serves as the marker that the pager exists: while it is null, setupViewPager has not
     * run yet.
     */
    PayAlbumDetailFragment detailFragment;
    PayAlbumListFragment listFragment;
    PayAlbumCommentFragment commentFragment;
    /**
     * Empty until readArguments runs; this id is sent to the presenter for loading, subscribing
     * and the report page.
     */
    private String albumId = "";
    /**
     * Index of the selected page: 0 detail, 1 list, 2 comments, in the order setupViewPager adds
     * them. The default of 1 means a fragment created without arguments opens on the list page.
     */
    private int showIndex = 1;
    /**
     * Holds the pages in adapter order; setupViewPager fills it once.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();


    /**
     * Goes through createPayAlbumPresenter so that a subclass can supply its own
     * PayAlbumPresenter; every presenter cast in this class expects that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createPayAlbumPresenter();
    }

    protected PayAlbumPresenter createPayAlbumPresenter() {
        return new PayAlbumPresenter();
    }

    /**
     * The keys "album_id" and "show_index" must match the ones readArguments reads. The values are
     * kept as fragment arguments so they are still there when the system re-creates the fragment.
     */
    public static PayAlbumFragment newInstance(String albumId, int index) {
        PayAlbumFragment albumFragment = new PayAlbumFragment();
        Bundle args = new Bundle();
        args.putString("album_id", albumId);
        args.putInt("show_index", index);
        albumFragment.setArguments(args);
        return albumFragment;
    }

    /**
     * Binding has to come first because setListeners and updatePlayingAnimation touch bound views.
     * The album is not requested here; that happens after the enter animation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_album, container, false);
        ButterKnife.bind(this, view);
        readArguments();
        setListeners();
        updatePlayingAnimation();
        return view;
    }

    /**
     * When no arguments are set, the field defaults stay in place: an empty id and page 1.
     */
    private void readArguments() {
        //Fragment参数
        Bundle args = getArguments();
        if (args != null) {
            albumId = args.getString("album_id", "");
            showIndex = args.getInt("show_index", 1);
        }
    }

    /**
     * Each registration here with PlaybackManager, EventBus or UserManager is undone in onDestroyView(). Any
     * registration added without a matching removal there keeps this fragment reachable after its
     * view is gone.
     */
    private void setListeners() {
        payLayoutFreeListen.setOnClickListener(clickListener);
        payLayoutBuy.setOnClickListener(clickListener);
        coordinatortablayout.setOnViewClickListener(tabActionListener);
        PlaybackManager.getInstance(getSafeContext()).addPlayerListener(playerListener);
        EventBus.getDefault().register(this);
        UserManager.getInstance().addListener(subscribeListener);
        commentMessage.setOnClickListener(clickListener);
        btnEmoji.setOnClickListener(clickListener);
        layoutCommentSend.setOnClickListener(clickListener);
    }

    /**
     * Runs only on the first successful online load. An offscreen limit of 3 with three pages
     * keeps all of them alive, so switching tabs does not recreate them.
     */
    private void setupViewPager() {
        commentFragment = PayAlbumCommentFragment.newInstance(albumId);
        listFragment = PayAlbumListFragment.newInstance(albumDetail);
        detailFragment = PayAlbumDetailFragment.newInstance(albumDetail);
        fragments.add(detailFragment);
        fragments.add(listFragment);
        fragments.add(commentFragment);
        // The child fragment manager ties the pages' lifecycle to this fragment.
        PayAlbumTabPagerAdapter fragmentPagerAdapter = new PayAlbumTabPagerAdapter(getChildFragmentManager(), fragments);
        vp.setAdapter(fragmentPagerAdapter);
        vp.setOffscreenPageLimit(3);
        // For example, newInstance(id, 2) opens the comment page. The page-change listener is
        // attached only after this call, so the initial selection does not pass through
        // onPageSelected; showAlbumDetail updates the bars itself instead.
        vp.setCurrentItem(showIndex);
        setupTabLayout();
        vp.addOnPageChangeListener(this);
    }

    /**
     * Called only from the offline branch of showAlbumDetail. It fills the header's error layout
     * with the picture path, the subscribed flag and the follower text.
     */
    private void setHeaderImage(String path) {
        coordinatortablayout.showErrorLayout(path, albumDetail.getIsSubscribe() == 1, getSubscriptionText());
    }

    /**
     * Configures the header in a single chain: title, image loader, pager link, name, formatted
     * price, uploader name and action icons.
     */
    private void setupTabLayout() {
        coordinatortablayout.setTitle(albumDetail.getName())
                .setHeaderImagesListener((imageView, tab) -> {
                    ImageOptions liveOption = new ImageOptions();
                    UniversalView universalView = new UniversalView(KaolaApplication.appContext);
                    universalView.setOptions(liveOption);
                    universalView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onComplete(View v, Bitmap bitmap, String path) {
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            coordinatortablayout.hideLayers();
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    universalView.setUri(albumDetail.getPic());
                    universalView.getBitmap();
                }).setupWithViewPager(vp)
                .setPayAlbumName(albumDetail.getName())
                .setPayAlbumPrice(PayControlUtil.getInstance()
                        .formatPrice(getContext(), albumDetail.getPayType(), albumDetail.getOriginPrice(), albumDetail.getUnit()))
                .setPayAlbumDeclare(albumDetail.getUploadUserName())
                .showActionIcons();
        // Subscribed albums show the subscribed status and all others show the buy status; both
        // use the follower text.
        if (albumDetail.getIsSubscribe() == 1) {
            coordinatortablayout.setSubscribedStatus(getSubscriptionText());
        } else {
            coordinatortablayout.setBuyStatus(getSubscriptionText());
        }
    }

    /**
     * Both branches format the same follower count, and only the format string differs. For
     * example, with isSubscribe 1 the follow format is used and filled with the formatted count.
     */
    private String getSubscriptionText() {
        String subscriptionStr;
        if (albumDetail.getIsSubscribe() == 1) {
            subscriptionStr = String.format(getString(R.string.btn_radio_follow_format),
                    PlayCountFormatter.formatListenCount(getActivity(), albumDetail.getFollowedNum()));
        } else {
            subscriptionStr = String.format(getString(R.string.btn_radio_unfollow_format),
                    PlayCountFormatter.formatListenCount(getActivity(), albumDetail.getFollowedNum()));
        }
        return subscriptionStr;
    }

    /**
     * The request waits until the enter animation has finished. The loading indicator shown here
     * is hidden again by showAlbumDetail or onAlbumLoadFailed.
     */
    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        showLoading();
        ((PayAlbumPresenter) presenter).loadAlbumInfo(albumId);
    }

    /**
     * Receives both the first load and every reload, where reloads come from user action results
     * and the buy-state event.
     */
    @Override
    public void showAlbumDetail(AlbumDetailData albumDetailData) {
        hideLoading();
        this.albumDetail = albumDetailData;
        // An isOnline value of 0 takes the offline path: the pay bar is hidden, the offline notice
        // is shown and the pager is never built.
        boolean mIsRadioDownline = albumDetailData.getIsOnline() == 0;
        if (mIsRadioDownline) {
            ViewUtils.setVisibility(bottomPayLayout, View.GONE);

            ViewUtils.setVisibility(radioOffline, View.VISIBLE);
            setHeaderImage(albumDetailData.getPic());
        } else {
            ViewUtils.setVisibility(radioOffline, View.GONE);
            if (detailFragment == null) {
                setupViewPager();
            } else {
                // On a reload, the list and detail pages get the new data. The comment page keeps
                // the state it built from the album id.
                listFragment.setAlbumDetail(albumDetail);
                listFragment.onFirstLoad();
                detailFragment.refreshAlbumDetail(albumDetail);
            }
            // The bars depend on buyStatus, which may have changed, so they are recomputed after
            // every online load.
            updateBottomBarVisibility();
            // The same pay type 3 check decides, on a buy click, whether PayAlbumBuyFragment opens
            // instead of PayingCalculateFragment.
            if (albumDetail.getPayType() == 3) {
                payLayoutBuy.setText(getString(R.string.paying_album_buy_audio_str));
            } else {
                payLayoutBuy.setText(getString(R.string.paying_album_buy_str));
            }
            // A buy status of 3 turns on the header's playing-animation indicator; the same value
            // also drives updateBottomBarVisibility.
            if (albumDetailData.getBuyStatus() == 3) {
                coordinatortablayout.setPlayingAnimationShowState(true);
            } else {
                coordinatortablayout.setPlayingAnimationShowState(false);
            }
        }

    }

    /**
     * The error code is ignored. The toast appears only for a non-empty message, and no retry is
     * scheduled.
     */
    @Override
    public void onAlbumLoadFailed(int error, String errorMsg) {
        hideLoading();
        if (StringUtils.isNotEmpty(errorMsg)) {
            ToastUtil2.showToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Applies a successful follow locally: the album is marked subscribed and the follower count
     * goes up by one before the text is rebuilt, so 41 becomes 42 in the follow format. Offline
     * albums update the error layout, while online ones update the tab layout's subscribed status.
     */
    @Override
    public void onNetError(String resultStr) {
        albumDetail.setIsSubscribe(1);
        albumDetail.setFollowedNum(albumDetail.getFollowedNum() + 1);
        ToastUtil2.showToastRes(getSafeContext(), R.string.attention_already_tips, Toast.LENGTH_SHORT);
        if (albumDetail.getIsOnline() == 0) {
            coordinatortablayout.setSubscriptionStatus(true, getSubscriptionText());
        } else {
            coordinatortablayout.setSubscribedStatus(getSubscriptionText());
        }
    }

    /**
     * Both the error code and the message are ignored, and a generic error toast is shown.
     */
    @Override
    public void onPriceFailed(int errorCode, String errorMsg) {
        ToastUtil2.showToastRes(getSafeContext(), R.string.error_default, Toast.LENGTH_SHORT);
    }

    /**
     * The reverse of onNetError: the album is marked unsubscribed and the follower count drops by
     * one, so 42 becomes 41, before the header text is rebuilt.
     */
    @Override
    public void onDetailError(String resultStr) {
        albumDetail.setIsSubscribe(0);
        albumDetail.setFollowedNum(albumDetail.getFollowedNum() - 1);
        ToastUtil2.showToastRes(getSafeContext(), R.string.unattention_already_tips, Toast.LENGTH_SHORT);
        if (albumDetail.getIsOnline() == 0) {
            coordinatortablayout.setSubscriptionStatus(false, getSubscriptionText());
        } else {
            coordinatortablayout.setBuyStatus(getSubscriptionText());
        }
    }

    /**
     * Shows the same generic error toast as onPriceFailed and ignores the code and message.
     */
    @Override
    public void onBalanceFailed(int errorCode, String errorMsg) {
        ToastUtil2.showToastRes(getSafeContext(), R.string.error_default, Toast.LENGTH_SHORT);
    }

    /**
     * A missing network stops here with a toast. A logged-out user is sent to login and stopped
     * only when the activity is a KaolaBaseFragmentActivity with a navigator; otherwise the
     * presenter call below still runs.
     */
    private void toggleSubscribe() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtil2.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return;
        }
        if (!UserManager.getInstance().isUserLoggedIn()) {
            Activity activity = getActivity();
            if (activity instanceof KaolaBaseFragmentActivity) {
                ToastUtil2.showToastRes(getActivity(), R.string.follow_toast_no_login, Toast.LENGTH_SHORT);
                FragmentNavigator fragmentMgr = ((KaolaBaseFragmentActivity) activity).getNavigator();
                if (fragmentMgr != null) {
                    fragmentMgr.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                    return;
                }
            }
        }
        ((PayAlbumPresenter) presenter).updateSubscribe(albumDetail.getIsSubscribe() == 1, albumId);
    }

    /**
     * Every action result, whatever its type or outcome, reloads the album so that the
     * subscription and buy state match the current account. A user info change alone does nothing.
     */
    UserManager.OnUserInfoChangedListener subscribeListener = new UserManager.OnUserInfoChangedListener() {

        @Override
        public void onUserInfoChanged() {

        }

        @Override
        public void onActionResult(int operationType, String userType, boolean result, String extraMsg) {
            ((PayAlbumPresenter) presenter).loadAlbumInfo(albumId);
        }
    };

    /**
     * Also stores the index, so if the pager is not built yet, setupViewPager later opens this
     * page.
     */
    @Subscriber(tag = "SHOW_PAY_ALBUM_INDEX")
    public void startRefreshing(int showIndex) {
        vp.setCurrentItem(showIndex);
        this.showIndex = showIndex;
    }

    /**
     * One handler serves the bottom pay bar and the comment bar, dispatching on the clicked view's
     * id.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                // Plays the first audio in the album's list. The tap does nothing if the player is
                // active, playing, and its current item has that same audio id.
                case R.id.pay_layout_free_listen:
                    if (!NetworkUtils.checkNetwork(getContext(), true)) {
                        break;
                    }
                    if (ListUtil.isEmpty(albumDetail.getAudioList())) {
                        ToastUtil2.showToast(getContext(), getString(R.string.
                                pay_album_no_free_audio_str), Toast.LENGTH_SHORT);
                        break;
                    }
                    //免费收听,首先判断当前是否正在播放
                    PlaybackManager playerManager = PlaybackManager.getInstance(getContext());
                    PlayItem playItem = playerManager.getCurrentItem();
                    if (playerManager.isActive() && playerManager.isPlaying()
                            && (playItem != null && playItem.getAudioId() ==
                            albumDetail.getAudioList().get(0).getAudioId())) {
                        break;
                    } else {
                        // The album is handed to PayControlUtil before playback starts by id.
                        PayControlUtil.getInstance().setAlbumDetail(albumDetail);
                        PlaybackManager.getInstance(getSafeContext()).playAudioById((KaolaBaseFragmentActivity) getActivity(),
                                String.valueOf(albumDetail.getAudioList().get(0).getAudioId()));
                    }
                    break;
                // A logged-out user gets the login page. A logged-in user with pay type 3 gets
                // PayAlbumBuyFragment with the album; any other pay type gets
                // PayingCalculateFragment with the album id, "2" and an empty string.
                case R.id.pay_layout_buy:
                    if (NetworkUtils.checkNetwork(getContext(), true)) {
                        if (!UserManager.getInstance().isUserLoggedIn()) {
                            getFragmentNavigator().addFragmentWithAnims(
                                    LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                        } else {
                            if (albumDetail.getPayType() == 3) {
                                PayAlbumBuyFragment fragment = PayAlbumBuyFragment.newInstance(albumDetail);
                                getFragmentNavigator().addFragmentInstance(fragment, null);
                            } else {
                                PayingCalculateFragment payingCalculateFragment = PayingCalculateFragment
                                        .newInstance(String.valueOf(albumDetail.getId()),
                                                String.valueOf(2), "");
                                getFragmentNavigator().addFragmentInstance(payingCalculateFragment, null);
                            }
                        }
                    }
                    break;
                // All three comment views open the same input dialog, and its sent text goes to
                // the comment page's sendComment.
                case R.id.pay_album_comment_layout_comment_send:
                    if (NetworkUtils.checkNetwork(getContext(), true) && checkCommentAllowed()) {
                        com.pelvolio.home.pay.dialog.CommentInputDialog.newInstance().setFragmentManager(getChildFragmentManager())
                                .setTag(getUniqueTag())
                                .setOnCommentSendListener(content -> commentFragment.sendComment(content))
                                .show();
                    }
                    break;
                case R.id.pay_album_comment_content:
                case R.id.pay_album_comment_send_btn:
                    if (NetworkUtils.checkNetwork(getContext(), true) && checkCommentAllowed()) {
                        com.pelvolio.home.pay.dialog.CommentInputDialog.newInstance().setFragmentManager(getChildFragmentManager())
                                .setTag(getUniqueTag())
                                .setOnCommentSendListener(content -> commentFragment.sendComment(content))
                                .show();
                    }
                    break;
                default:
            }
        }
    };


    /**
     * Handles the header actions: back, report, playing-animation tap and the two subscription
     * buttons.
     */
    private CoordinatorTabLayout.OnViewClickListener tabActionListener = new CoordinatorTabLayout.OnViewClickListener() {
        @Override
        public void onBackClick() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }

        @Override
        public void onReportClick() {
            // Opens a discover page of type 2 for this album id.
            DiscoverPageOpener.getInstance().openPageByType(getSafeContext(), 2, albumId);
        }

        @Override
        public void onPlayingAnimClick() {
            // Hands the tap to the home activity's title-right action. The cast throws
            // ClassCastException if that activity does not implement TitleBarCallback.
            FragmentActivity fragmentActivity = ActivityStack.getInstance().getHomeActivity();
            if (fragmentActivity != null) {
                ((TitleBarCallback) fragmentActivity).onTitleRightClick();
            }
        }

        // The pay header button and the offline error-layout button both run the same
        // toggleSubscribe.
        @Override
        public void onPaySubscriptionClick() {
            toggleSubscribe();
        }

        @Override
        public void onErrorSubscriptionClick() {
            toggleSubscribe();
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps showIndex in step with the visible page, because updateBottomBarVisibility reads it.
     */
    @Override
    public void onPageSelected(int position) {
        showIndex = position;
        updateBottomBarVisibility();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Playback callbacks only start or stop the header animation; the other events are ignored.
     */
    private PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onPlaying(PlayItem item) {
            // The null check covers callbacks that arrive while the bound field is unset.
            if (coordinatortablayout != null) {
                coordinatortablayout.startPlayingAnim();
            }
        }

        @Override
        public void onPaused(PlayItem item) {
            if (coordinatortablayout != null) {
                coordinatortablayout.stopPlayingAnim();
            }
        }

        @Override
        public void onItemChanged(PlayItem item) {
        }

        @Override
        public void onPlayError(PlayItem item, int what, int extra) {
            if (coordinatortablayout != null) {
                coordinatortablayout.stopPlayingAnim();
            }
        }

        @Override
        public void onPlayFailed(PlayItem item) {
            if (coordinatortablayout != null) {
                coordinatortablayout.stopPlayingAnim();
            }
        }

        @Override
        public void onBufferingStarted(String info) {

        }

        @Override
        public void onBufferingStopped(String info) {

        }

        @Override
        public void onDnsResolved(PlayItem item) {

        }

        @Override
        public void onRetry(PlayItem item) {

        }

        @Override
        public void onProgress(String id, int currentMs, int totalMs, boolean preDownloadCompleted) {

        }

        @Override
        public void onPlayStart(PlayItem item) {

        }
    };

    /**
     * Reverses the registrations made in setListeners, plus the page-change listener from
     * setupViewPager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlaybackManager.getInstance(getSafeContext()).removePlayerListener(playerListener);
        UserManager.getInstance().removeListener(subscribeListener);
        EventBus.getDefault().unregister(this);
        vp.removeOnPageChangeListener(this);
    }

    /**
     * Restores the play controller that updateBottomBarVisibility may have hidden, and clears the
     * header's click listener if the field is still set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayControllerManager.getInstance()
                .restoreFromTempHide(false);
        if (coordinatortablayout != null) {
            coordinatortablayout.clearOnViewClickListener();
        }
    }

    /**
     * 检查是否允许发表评论
     *
     * @return true 允许发表，反之不允许
     */
    private boolean checkCommentAllowed() {
        // The network is checked first, then login. The login failure also opens the login page,
        // so the caller only needs to stop on false.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil2.showToast(getContext(),
                    getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
            return false;
        } else if (!UserManager.getInstance().isUserLoggedIn()) {
            ToastUtil2.showToast(getContext(),
                    getString(R.string.comment_toast_no_login), Toast.LENGTH_SHORT);
            getFragmentNavigator().addFragmentWithAnims(LoginFragment.class, null,
                    FragmentNavigator.AnimConfig.fadeAnims);
            return false;
        }

        return true;
    }

    /**
     * Returning false leaves every touch event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Any buy-state message, whatever isOk says, reloads the album; showAlbumDetail then refreshes
     * the pages and the bars.
     */
    @Subscriber(tag = "msg_update_buy_state")
    public void updateBuyView(boolean isOk) {
        ((PayAlbumPresenter) presenter).loadAlbumInfo(albumId);
    }

    /**
     * Only the list page is refreshed, and nothing happens while the pager has not been built.
     */
    @Subscriber(tag = "msg_order_change")
    public void changeOrderView(boolean isOk) {
        if (listFragment != null) {
            listFragment.refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 当该Fragment被从后台切换到前台时，才做状态更新
        if (!hidden && albumDetail != null && albumDetail.getIsOnline() != 0) {
            // This is skipped when no album is loaded yet or when the album is offline, whose bars
            // were already set by the offline branch of showAlbumDetail.
            updateBottomBarVisibility();
        }
    }

    /**
     * 根据当前Tab的位置更新底部栏的显示状态
     */
    private void updateBottomBarVisibility() {
        // On the comment page the comment bar is shown; buy status 3 hides the pay bar, and any
        // other status temp-hides the controller and leaves the pay bar as it is. On other pages
        // the comment bar is hidden; status 3 shows the pay bar and temp-hides the controller, and
        // any other status hides the pay bar and restores the controller. For example, page 1 with
        // status 0 hides both bars and restores the controller.
        if (showIndex == 2) {
            if (albumDetail.getBuyStatus() == 3) {
                ViewUtils.setVisibility(bottomPayLayout, View.GONE);
            } else {
                PlayControllerManager.getInstance().setTempHidden(true);
            }
            ViewUtils.setVisibility(layoutCommentSend, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(layoutCommentSend, View.GONE);
            if (albumDetail.getBuyStatus() == 3) {
                ViewUtils.setVisibility(bottomPayLayout, View.VISIBLE);
                PlayControllerManager.getInstance().setTempHidden(true);
            } else {
                ViewUtils.setVisibility(bottomPayLayout, View.GONE);
                PlayControllerManager.getInstance()
                        .restoreFromTempHide(false);
            }
        }
    }

    /**
     * Sets the starting animation state from whether the player is playing now; playerListener
     * handles changes after that.
     */
    private void updatePlayingAnimation() {
        if (PlaybackManager.getInstance(KaolaApplication.appContext).isPlaying()) {
            if (coordinatortablayout != null) {
                coordinatortablayout.startPlayingAnim();
            }
        } else {
            if (coordinatortablayout != null) {
                coordinatortablayout.stopPlayingAnim();
            }
        }
    }
}
