/*
 * Runs the full-screen player for an album or a PGC radio: a ViewPager of player cards sits under
 * a header with a cover, a name and action buttons. An AlbumPGCPlayerPresenter does the loading
 * and network work and reports back through the PlayerView methods here. The pager is built only
 * when the presenter calls updateDownloadState(int) with the starting position. From then on, each
 * settled swipe becomes a playNext or playPrevious call, and a swipe within 400 ms of the previous
 * one is deferred through a Handler. Purchases go from a paid download or a bus event through
 * loadUserBalance, showPayBalance and the PayExplainDialog, with pendingBuyItem carrying the
 * chosen item between them. onDestroyView undoes the listeners set up with the view and slides
 * back in the bottom play panel that onCreate hid.
 */
package com.pelvolio.home.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.AlbumIsRewardBean;
import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.AudioAds;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.dao.model.PayTourRecordData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.fragment.AlarmFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.dialog.PayExplainDialog;
import com.pelvolio.home.pay.fragment.PayAlbumFragment;
import com.pelvolio.home.pay.fragment.PayingCalculateFragment;
import com.pelvolio.home.prepaid.PrepaidTypeFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AlarmPreferences;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.PlayerDialogHelper;
import com.pelvolio.util.PlayerListDialogHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.kotlin.ScreenMetrics;
import com.pelvolio.util.share.ShareDialogHelper;
import com.pelvolio.widget.PlayerCardPagerAdapter;
import com.pelvolio.widget.PlayerCardView;
import com.pelvolio.widget.PlayerViewPager;

import java.util.List;
import java.util.Stack;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AlbumPGCPlayerFragment extends AlarmFragment implements PlayerView {
    /**
     * Read from the "app_up_data" argument in onCreateView; when true, setupViewPager makes the
     * new adapter's cards visible at once.
     */
    boolean fromAppUpdate = false;
    /**
     * Every card view created for the current pager, kept so onDestroyView can release each one,
     * including cards the adapter is not showing.
     */
    private Stack<PlayerCardView> cardStack;
    /**
     * Set in onAttach and used as the Context for managers, toasts and card construction; it is
     * null until the fragment is attached.
     */
    private Context activity;
    private PlayerCardPagerAdapter pagerAdapter;
    private View rootView;
    private PlayerViewPager viewPager;
    /**
     * Negative spacing between pages, worked out in setupViewPager so that neighbouring cards
     * overlap the centre one.
     */
    private float pageMargin;
    /**
     * Pages kept alive on each side of the current one; createCardStack also uses it to size the
     * PGC card stack.
     */
    private int offscreenPageLimit = 2;
    /**
     * elapsedRealtime of the last settled page change; starting at 0 means the first swipe is
     * handled at once.
     */
    private long lastPageChangeTime = 0;
    /**
     * Runs a deferred switch: message 1 with arg1 1 plays the next item, and any other arg1 plays
     * the previous one. The no-argument constructor ties it to the looper of the thread that
     * creates the fragment; onDestroyView drops any pending message.
     */
    private Handler pageSwitchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    ((AlbumPGCPlayerPresenter) presenter).playNext();
                } else {
                    ((AlbumPGCPlayerPresenter) presenter).playPrevious();
                }
            }
        }
    };
    private boolean userScrolled;
    /**
     * Pager index of the card the player is on; it is compared with the settled index to tell
     * which way the user swiped.
     */
    private int currentPosition;
    /**
     * Kept so onPause can dismiss the playlist popup opened by showPlayList.
     */
    private PlayerListDialogHelper playListPopup;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }

        // Acts only when the pager settles (state 0, idle). Example: on card 3, a swipe that
        // settles on 4 one second after the last change runs playNext at once. One that settles on
        // 2 only 200 ms after it queues message 1 with arg1 0, replacing any queued message, and
        // playPrevious runs 400 ms later.
        @Override
        public void onPageScrollStateChanged(int state) {
            userScrolled = true;
            if (state == 0) {
                int currentIndex = viewPager.getCurrentItem();
                // Albums get no edge toast here. The last index is taken from the radio playlist
                // count rather than from the pager, and nothing is played on this path.
                if (currentPosition == currentIndex) {
                    // 停在原页时，在首尾给出提示
                    if (presenter != null
                            && ((AlbumPGCPlayerPresenter) presenter).radioType != AlbumPGCPlayerPresenter.RadioType.ALBUM) {
                        if (currentIndex == 0) {
                            ToastUtil2.showToast(activity,
                                    activity.getString(R.string.broadcast_tip_pre_radio), Toast.LENGTH_SHORT);
                        } else if (currentIndex == RadioPlaylistManager.getInstance(activity).getRadioCount() - 1) {
                            ToastUtil2.showToast(activity,
                                    activity.getString(R.string.broadcast_tip_next_radio), Toast.LENGTH_SHORT);
                        }
                    }
                    return;
                }

                long nowTime = SystemClock.elapsedRealtime();
                // A swipe more than 400 ms after the previous settle switches at once, in the
                // swipe's direction. A quicker one is deferred to message 1, which carries the
                // swipe's direction in arg1.
                if (nowTime - lastPageChangeTime > 400) {
                    if (currentIndex > currentPosition) {
                        ((AlbumPGCPlayerPresenter) presenter).playNext();
                    } else {
                        ((AlbumPGCPlayerPresenter) presenter).playPrevious();
                    }
                } else {
                    // 400ms 内连续滑动时延迟切换
                    if (pageSwitchHandler.hasMessages(1)) {
                        pageSwitchHandler.removeMessages(1);
                    }
                    Message msg = pageSwitchHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = currentIndex > currentPosition ? 1 : 0;
                    pageSwitchHandler.sendMessageDelayed(msg, 400);
                }
                // The position and current card advance at once on both paths; the deferred one
                // took its direction into arg1 first.
                currentPosition = currentIndex;
                pagerAdapter.setCurrentCard(currentIndex, false);
                // Stamped after the switch is handled, so the 400 ms window is measured from this
                // settle.
                lastPageChangeTime = SystemClock.elapsedRealtime();
            }
        }
    };

    /**
     * Shrinks and darkens cards by their distance from the centre. position is the page's offset
     * in page widths and is made absolute, so cards on both sides look alike.
     */
    private class CardPageTransformer implements ViewPager.PageTransformer {
        /**
         * 2.3 和 3.x 分别使用不同的绘制方式
         */
        private boolean useScale = CompatUtils.isSdkAtLeast11();

        @Override
        @TargetApi(11)
        public void transformPage(View view, float position) {
            if (position < 0) {
                position = Math.abs(position);
            }

            // setScaleX and setScaleY exist from API 11, so older systems get only the alpha
            // change below.
            if (useScale) {
                // Example: at 0.1 the card is scaled to 0.9; from 0.185 on it stays at the 0.815
                // floor, the same scale setupViewPager assumes for side cards when it sizes the
                // margin.
                float scaleFactor = Math.max(0.815F, 1.0F - position);
                View playCardLayout = view.findViewById(R.id.player_card_main_layout);
                playCardLayout.setScaleX(scaleFactor);
                playCardLayout.setScaleY(scaleFactor);
            }

            // Cover alpha grows with distance: 0.1 gives 17, 0.5 gives 89, and 1 or more stays at
            // 178.
            int alpha = (int) (178.0F * position);
            if (alpha < 178) {
                view.findViewById(R.id.player_card_layout_cover).getBackground().setAlpha(alpha > 178 ? 178 : alpha);
            } else {
                view.findViewById(R.id.player_card_layout_cover).getBackground().setAlpha(178);
            }
        }
    }

    /**
     * One listener serves every header button, and clicks reach onValidClick through
     * ThrottledClickListener. Each click first releases the current card through stopCardPlayback.
     * Every action except back and the more button needs a connection, and checkNetwork toasts
     * when there is none.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            stopCardPlayback();
            int id = v.getId();
            switch (id) {
                case R.id.radio_player_back_iv:
                    onBackClick();
                    break;
                case R.id.player_title_middle_layout:
                    if (checkNetwork()) {
                        ((AlbumPGCPlayerPresenter) presenter).showPayEntry();
                    }
                    break;
                case R.id.player_subscribe_layout:
                    if (checkNetwork()) {
                        onSubscribeClick();
                    }
                    break;
                case R.id.player_favorate_ib:
                    if (checkNetwork()) {
                        onFavoriteClick();
                    }
                    break;
                case R.id.player_download_ib:
                    if (checkNetwork()) {
                        onDownloadClick();
                    }
                    break;
                case R.id.player_comment_ib:
                    if (checkNetwork()) {
                        ((AlbumPGCPlayerPresenter) presenter).sharePlayingRadio();
                    }
                    break;
                case R.id.player_share_ib:
                    if (checkNetwork()) {
                        // Paid items first ask the presenter to check album sharing, and its
                        // answer arrives in showBuyShare. Free items go straight to
                        // updatePlaylistState, which showBuyShare also calls when that check
                        // succeeds.
                        PlayItem playItem = PlaylistManager.getInstance(activity).getCurrentItem();
                        if (playItem != null) {
                            if (PayControlUtil.getInstance().isPayType(playItem.getPayType())) {//付费
                                ((AlbumPGCPlayerPresenter) presenter).
                                        checkAlbumShare(String.valueOf(playItem.getRadioId()));
                            } else {//非付费
                                ((AlbumPGCPlayerPresenter) presenter).updatePlaylistState();
                            }
                        }
                    }
                    break;
                // The more button skips the network check.
                case R.id.player_more_ib:
                    ((AlbumPGCPlayerPresenter) presenter).openPayPage();
                    break;
            }
        }
    };
    /**
     * Registered with PayControlUtil in onCreateView and removed in onDestroyView. Every outcome,
     * success or failure, hides the loading state and resets the cards; the two error outcomes
     * also toast a message.
     */
    private PayControlUtil.PlayListener playCallback = new PayControlUtil.PlayListener() {
        @Override
        public void onPlayStarted(PlayItem playItem) {
            hideLoading();
            if (pagerAdapter != null) {
                pagerAdapter.resetCard();
            }
        }

        @Override
        public void onPlayUrlError(String errorMsg) {
            hideLoading();
            // A null or empty message falls back to the generic play-URL error text.
            if (!StringUtils.isEmpty(errorMsg)) {
                ToastUtil2.showToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToast(getContext(), getString(R.string.error_get_play_url_str), Toast.LENGTH_SHORT);
            }
            if (pagerAdapter != null) {
                pagerAdapter.resetCard();
            }
        }

        @Override
        public void onItemRefreshed(PlayItem playItem) {
            hideLoading();
            if (pagerAdapter != null) {
                pagerAdapter.resetCard();
            }
        }

        @Override
        public void onLoadError(String errorMsg) {
            hideLoading();
            if (!StringUtils.isEmpty(errorMsg)) {
                ToastUtil2.showToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToast(getContext(), getString(R.string.error_get_play_url_str), Toast.LENGTH_SHORT);
            }
            if (pagerAdapter != null) {
                pagerAdapter.resetCard();
            }
        }
    };
    private PayExplainDialog payController;
    /**
     * Handles the buy button of the dialog opened by showPayDialog. A logged-out user goes to
     * login, isBuy false opens PrepaidTypeFragment with 2, and isBuy true opens
     * PayingCalculateFragment for the album detail that PayControlUtil holds.
     */
    private PayExplainDialog.OnExplainClickListener payCallback = new PayExplainDialog.OnExplainClickListener() {
        @Override
        public void onBuyClick(boolean isBuy) {
            payController.dismiss();
            if (!UserManager.getInstance().isUserLoggedIn()) {
                getFragmentStack().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
            } else if (!isBuy) {
                getFragmentStack().addFragmentInstance(PrepaidTypeFragment.newInstance(2),
                        null);
            } else {
                AlbumDetailData detailData = PayControlUtil.getInstance().getAlbumDetail();
                // Nothing opens when PayControlUtil holds no album detail, though the dialog has
                // already been dismissed.
                if (detailData != null) {
                    // Pay type 3 needs an audio id. It comes from the item saved by
                    // onDownloadClick or msgShowBuyDialog, or else from the current playlist item.
                    // Any other pay type opens the calculation with type 2 and an empty audio id.
                    if (detailData.getPayType() == 3) {
                        if (pendingBuyItem == null) {
                            pendingBuyItem = PlaylistManager.getInstance(activity).getCurrentItem();
                        }
                        // If neither source yields an item, nothing opens. Otherwise
                        // pendingBuyItem is cleared after navigating, so a later purchase does not
                        // reuse it.
                        if (pendingBuyItem != null) {
                            PayingCalculateFragment payingCalculateFragment =
                                    PayingCalculateFragment.newInstance(String.valueOf(detailData.getId()),
                                            String.valueOf(3),
                                            String.valueOf(pendingBuyItem.getAudioId()));
                            getFragmentStack().addFragmentInstance(payingCalculateFragment, null);
                            pendingBuyItem = null;
                        }
                    } else {
                        PayingCalculateFragment payingCalculateFragment =
                                PayingCalculateFragment.newInstance(String.valueOf(detailData.getId()),
                                        String.valueOf(2), "");
                        getFragmentStack().addFragmentInstance(payingCalculateFragment, null);
                    }

                }
            }
        }
    };
    @BindView(R.id.player_new_main_layout)
    View mPlayerMainView;
    @BindView(R.id.player_title_middle_layout)
    RelativeLayout mTitleMiddleLayout;
    @BindView(R.id.player_title_cover_iv)
    UniversalView mTitleRadioCoverIv;
    @BindView(R.id.radio_player_back_iv)
    ImageView mBackTv;
    @BindView(R.id.player_new_main_imageView)
    ImageView mPlayerNewMainImageView;
    @BindView(R.id.player_title_type_tv)
    TextView mRadioTypeNameTv;
    @BindView(R.id.player_title_subject_tv)
    TextView mRadioNameTv;
    @BindView(R.id.player_subscribe_layout)
    View mPlayerSubscribeLayout;
    @BindView(R.id.player_subscribe_tv)
    TextView mSubscribeTv;
    @BindView(R.id.player_favorate_ib)
    ImageButton mFavoriteIv;
    @BindView(R.id.player_download_ib)
    ImageButton mDownloadIv;
    @BindView(R.id.player_share_ib)
    ImageButton mShareIv;
    @BindView(R.id.player_comment_ib)
    ImageButton mCommentIv;
    @BindView(R.id.player_comment_tv)
    TextView mCommentTv;
    @BindView(R.id.player_more_ib)
    ImageButton mMoreIv;
    /**
     * Item chosen for purchase while the balance loads; it is set before loadUserBalance, then
     * read and cleared by payCallback for pay type 3.
     */
    private PlayItem pendingBuyItem;

    /**
     * The presenter comes from pauseAllPlayers, which is protected so a subclass can return a
     * different AlbumPGCPlayerPresenter; the rest of the class casts presenter to that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        AlbumPGCPlayerPresenter presenter = pauseAllPlayers();
        return presenter;
    }

    protected AlbumPGCPlayerPresenter pauseAllPlayers() {
        return new AlbumPGCPlayerPresenter();
    }

    /**
     * Builds the card pager at curPos. It is called from updateDownloadState(int) and can run
     * again, so any earlier adapter is detached first.
     */
    private void setupViewPager(View parentView, int curPos) {
        viewPager = (PlayerViewPager) parentView.findViewById(R.id.player_view_pager);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        viewPager.setPageTransformer(true, new CardPageTransformer());
        // Margin example: with a short side and a screen width of 1080 px, circleWidth is 762.48,
        // x is 158.76 and y is 229.29 (space beside a card scaled to 0.815). pageMargin is then
        // -(158.76 + 229.29 - 88.91), about -299, so neighbours overlap the centre card.
        float pixelsHeight = DeviceInfo.getShortSide(getActivity());
        float circleWidth = ScreenMetrics.Companion.getScreenWidth() * 0.706F;
        float x = (pixelsHeight - circleWidth) / 2.0F;
        float y = (pixelsHeight - 0.815F * circleWidth) / 2.0F;
        pageMargin = -(x + y - 0.56F * x);
        viewPager.setPageMargin(Math.round(pageMargin));

        // card stack
        cardStack = createCardStack();
        // The old adapter's listeners are switched off and it is unregistered from EventBus, so it
        // stops reacting once replaced.
        if (pagerAdapter != null) {
            pagerAdapter.toggleListeners(false);
            EventBus.getDefault().unregister(pagerAdapter);
            pagerAdapter = null;
        }
        pagerAdapter = new PlayerCardPagerAdapter(getActivity(), cardStack, (AlbumPGCPlayerPresenter) presenter, mPlayerNewMainImageView);
        // The current card is set and listeners are switched on before setAdapter, so the adapter
        // is ready when the pager first asks it for pages.
        pagerAdapter.setCurrentCard(curPos, false);
        pagerAdapter.toggleListeners(true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (fromAppUpdate) {
            pagerAdapter.setCardVisible(true);
        }
    }

    /**
     * With the default limit of 2, a PGC radio gets 2 × 2 + 1 + 2 + 1 = 8 cards: the current page,
     * two kept on each side, and three more. Any other radio type gets one card laid out with
     * layoutMagicCards.
     */
    private Stack<PlayerCardView> createCardStack() {
        Stack<PlayerCardView> stack = new Stack<>();
        boolean isAlbum = false;
        int total;
        if (((AlbumPGCPlayerPresenter) presenter).radioType == AlbumPGCPlayerPresenter.RadioType.PGC) {
            // player view pager层数
            total = 2 * offscreenPageLimit + 1 + 2 + 1;
        } else {
            // 专辑只需要当前的一张卡片
            total = 1;
            isAlbum = true;
        }
        for (int i = 0; i < total; i++) {
            PlayerCardView tempPlayerCardView = new PlayerCardView(activity, true);
            if (isAlbum) {
                tempPlayerCardView.layoutMagicCards();
            }
            stack.push(tempPlayerCardView);
        }
        return stack;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The bottom panel hidden here is slid back in by onDestroyView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏底部播放面
        PlayControllerManager.getInstance().slideOut();
        onReadyHook();
    }

    /**
     * Inflates and binds the layout but does not build the pager, which waits for
     * updateDownloadState(int). showLoading is posted rather than called, so it runs after this
     * method has returned the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_player_new, container,
                false);
        ButterKnife.bind(this, rootView);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
        onViewReady(rootView);
        // 判断是否是从应用程序升级界面进来
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without an argument bundle, fromAppUpdate stays false.
            fromAppUpdate = bundle.getBoolean("app_up_data");
        }
        // 添加播放回调
        PayControlUtil.getInstance().addListener(playCallback);
        return rootView;
    }

    /**
     * Playback work starts only when the enter animation ends with a non-null animation. An alarm
     * launch (preference value "1") goes to onAlarmTriggered, and any other entry refreshes the
     * current radio. The adapter's listeners follow enter, so an exit animation switches them off.
     */
    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        if (enter && animation != null) {
            if ("1".equals(AlarmPreferences.getFromReceiver(getSafeContext()))) {
                // 带有闹钟参数
                onAlarmTriggered();
            } else {
                ((AlbumPGCPlayerPresenter) presenter).refreshCurrentRadio();
            }
            reportPage("200002");
        }
        if (pagerAdapter != null) {
            pagerAdapter.toggleListeners(enter);
        }
    }

    /**
     * After the base class has handled it, the radio chosen by the alarm flow is played through
     * the presenter.
     */
    @Override
    public void onAlarmRadioSelected(PlaybackManager.RadioBean radioBean) {
        super.onAlarmRadioSelected(radioBean);
        ((AlbumPGCPlayerPresenter) presenter).playRadioFromBean(radioBean);
    }

    /**
     * Restarts the marquee of each card that onPause stopped; getCardAt can return null for a
     * position with no card, and such positions are skipped.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PlayerCardView playerCardView = pagerAdapter.getCardAt(i);
                if (playerCardView != null) {
                    playerCardView.startMarquee();
                }
            }
        }
    }

    /**
     * Hiding closes the share and detail dialogs and the adapter's toast. Showing again repeats
     * the entry work: the panel is hidden, the alarm theme applied, the page reported and login
     * checked for the radio. super runs only after this handling.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            ShareDialogHelper.getInstance(getContext()).dismissDialog();
            PlayerDialogHelper.getInstance().dismissDialog();

            if (pagerAdapter != null) {
                pagerAdapter.hideToast();
            }
        } else {
            // 隐藏播放面
            PlayControllerManager.getInstance().slideOut();
            applyAlarmTheme();
            reportPage("200002");
            if (this.presenter != null) {
                ((AlbumPGCPlayerPresenter) this.presenter).checkLoginForRadio();
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Dismisses the popups this fragment may have opened and stops the marquees that onResume
     * restarts.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (playListPopup != null) {
            playListPopup.dismiss();
        }

        PlayerDialogHelper.getInstance().dismissDialog();
        ShareDialogHelper.getInstance(getContext()).dismissDialog();
        // 暂停滚动标签
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PlayerCardView playerCardView = pagerAdapter.getCardAt(i);
                if (playerCardView != null) {
                    playerCardView.stopMarquee();
                }
            }
        }
    }

    /**
     * Tear-down order: every card in cardStack is released, then EventBus stops delivering to this
     * fragment and to the adapter. Any deferred swipe is dropped, so playNext or playPrevious
     * cannot fire once the view is gone. Last, the bottom panel is restored and the play callback
     * removed.
     */
    @Override
    public void onDestroyView() {
        if (cardStack != null && cardStack.size() > 0) {
            for (PlayerCardView playerCardView : cardStack) {
                if (playerCardView != null) {
                    playerCardView.release();
                }
            }
        }
        EventBus.getDefault().unregister(this);
        pageSwitchHandler.removeCallbacksAndMessages(null);
        if (pagerAdapter != null) {
            pagerAdapter.toggleListeners(false);
            EventBus.getDefault().unregister(pagerAdapter);
        }
        ShareDialogHelper.getInstance(getContext()).dismissDialog();
        super.onDestroyView();
        // 展示播放面板
        PlayControllerManager.getInstance().slideIn();
        // 移除播放回调
        PayControlUtil.getInstance().removeListener(playCallback);
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        // An OutOfMemoryError while setting the large background is caught, so the player still
        // opens without that background.
        try {
            mPlayerMainView.setBackgroundResource(R.drawable.player_default_bg);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }

        // Sets the subscribe tag to false, so the first tap asks to subscribe.
        setSubscribeState(false);

        mPlayerSubscribeLayout.setOnClickListener(clickListener);
        mBackTv.setOnClickListener(clickListener);
        mFavoriteIv.setOnClickListener(clickListener);
        mShareIv.setOnClickListener(clickListener);
        mCommentIv.setOnClickListener(clickListener);
        mMoreIv.setOnClickListener(clickListener);
        mTitleMiddleLayout.setOnClickListener(clickListener);
        mDownloadIv.setOnClickListener(clickListener);

        updateDownloadIcon();
    }

    /**
     * Radio type "0" is an album. For a downloaded album item, a local picture is loaded as a file
     * URI; without one, the item's picture resized to 100_100 is used. Undownloaded albums and
     * every other type use the radio's picture resized the same way. A null item leaves the header
     * unchanged.
     */
    private void updateRadioHeader(PlayerRadioListItem radioListItem) {
        String thumbUrl = "";
        String picUrl = "";
        if (null != radioListItem) {
            String radioTypeNum = radioListItem.getRadioType();
            if ("0".equals(radioTypeNum)) {
                // 专辑
                mRadioTypeNameTv.setText(R.string.radio_type_album);
                PlayItem playItem = PlaylistManager.getInstance(activity).getCurrentItem();
                if (playItem != null && playItem.isDownloaded()) {
                    String pic = playItem.getLocalPic();
                    if (TextUtils.isEmpty(pic)) {
                        picUrl = playItem.getPicUrl();
                        thumbUrl = UrlUtil2.resizeImageUrl("/100_100", picUrl);
                    } else {
                        thumbUrl = ImageLoaderAdapter.Scheme.FILE.toUri(playItem.getLocalPic());
                    }
                } else {
                    picUrl = radioListItem.getPicUrl();
                    thumbUrl = UrlUtil2.resizeImageUrl("/100_100", picUrl);
                }
            } else {
                picUrl = radioListItem.getPicUrl();
                thumbUrl = UrlUtil2.resizeImageUrl("/100_100", picUrl);
                mRadioTypeNameTv.setText(R.string.radio_type_pgc);
            }
            mRadioNameTv.setText(radioListItem.getRadioName());
            mRadioNameTv.setFocusable(true);
            mRadioNameTv.setFocusableInTouchMode(true);
            mRadioNameTv.requestFocus();
            loadCover(thumbUrl);
        }
    }

    /**
     * The cover already shown stays as the placeholder while the new one loads, so switching
     * radios does not flash the default image. The default resource is used only when the view has
     * no drawable yet.
     */
    private void loadCover(String url) {
        ImageOptions option = new ImageOptions();
        option.setRotation(activity.getResources().getDimensionPixelOffset(
                R.dimen.all_image_radius_size));
        Drawable curDrawable = mTitleRadioCoverIv.getDrawable();
        if (curDrawable != null) {
            LogConfig.debug(AlbumPGCPlayerFragment.class, "manageRadioCover cur is not null");
            option.setLoadingDrawable(curDrawable);
        } else {
            LogConfig.debug(AlbumPGCPlayerFragment.class, "manageRadioCover cur is null");
            option.setLoadingRes(R.drawable.player_title_small_cover_default_bg);
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        mTitleRadioCoverIv.setUri(url);
        mTitleRadioCoverIv.setOptions(option);
        imageLoader.display(mTitleRadioCoverIv);
    }

    /**
     * A count of 0 or below shows the zero icon with no text; 1 to 99 show as they are; anything
     * higher, for example 150, shows "99+".
     */
    private void setCommentCount(int num) {
        if (num < 1) {
            mCommentIv.setImageResource(R.drawable.btn_comments_zero);
            mCommentTv.setText(null);
        } else {
            String tempNum;
            if (num > 99) {
                tempNum = "99+";
            } else {
                tempNum = String.valueOf(num);
            }
            mCommentIv.setImageResource(R.drawable.btn_comments);
            mCommentTv.setText(tempNum);
        }
    }

    /**
     * The tag keeps the shown state, so onFavoriteClick can request the opposite.
     */
    private void updateFavoriteButton(boolean isLiked) {
        mFavoriteIv.setTag(isLiked);
        if (isLiked) {
            mFavoriteIv.setImageResource(R.drawable.btn_favorite_already);
        } else {
            mFavoriteIv.setImageResource(R.drawable.btn_favorite_not_yet);
        }
    }

    /**
     * onSubscribeClick reads this Boolean tag to request the opposite state. The followed state
     * drops the plus icon and uses the subscribed background.
     */
    private void setSubscribeState(boolean isFollowed) {
        mPlayerSubscribeLayout.setTag(isFollowed);
        if (isFollowed) {
            mSubscribeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mSubscribeTv.setText(R.string.btn_radio_follow);
            mPlayerSubscribeLayout.setBackgroundResource(R.drawable.btn_player_subscribe);
        } else {
            mSubscribeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_subscribe_plus, 0, 0, 0);
            mSubscribeTv.setText(R.string.btn_radio_unfollow);
            mPlayerSubscribeLayout.setBackgroundResource(R.drawable.btn_player_unsubscribe);
        }
    }

    /**
     * Shown when sharing cannot go ahead: confirming runs updatePlaylistState again through the
     * presenter, and cancelling does nothing.
     */
    private void showNoNetDialog() {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {

            @Override
            public void onConfirm() {
                ((AlbumPGCPlayerPresenter) presenter).updatePlaylistState();
            }

            @Override
            public void onCancel() {

            }
        });

        commonDialogUtil.showTextDialog(getSafeContext(),
                getResources().getString(R.string.no_net_error_str),
                R.string.try_again, R.string.got_it);
    }

    /**
     * Asks UserForbiddenUtil whether the user may share this audio, passing the audio id, "1" and
     * the host id. Only onCanResult acts on the answer, either opening the share dialog or
     * toasting that sharing is blocked.
     */
    private void checkShareAllowed(final PlayItem playItem) {
        if (playItem != null) {
            UserForbiddenUtil.getInstance().checkContentForbidden(
                    new UserForbiddenUtil.UserForbiddenListener() {
                        @Override
                        public void onCanResult(boolean isCan) {
                            if (isCan) {
                                shareAlbum(playItem);
                            } else {
                                ToastUtil2.showToast(getContext(),
                                        getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onForbiddenResult(boolean isForbidden) {
                        }
                    }, "" + playItem.getAudioId(), "1", "" + playItem.getHostId());
        }
    }

    /**
     * Does nothing when offline. The listener logs one statistics event for the share type picked,
     * carrying this item's radio and audio ids. The dialog is told it is an album when there is no
     * current radio or the radio's type is "0".
     */
    private void shareAlbum(final PlayItem playItem) {
        if (playItem != null) {
            final Context context = getSafeContext();

            if (NetworkUtils.isNetworkConnected(context)) {
                ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(context);
                shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {
                    @Override
                    public void onShareTypeSelected(ShareEntry.ShareType shareType) {
                        CommonEvent event = new CommonEvent(context);
                        event.setEventType(ShareDialogHelper.shareTypeToCode(shareType));
                        event.setPageCode("200002");
                        event.setEventCode("300008");
                        event.setRadioId(String.valueOf(playItem.getRadioId()));
                        event.setAudioId(String.valueOf(playItem.getAudioId()));
                        event.setRefer(String.valueOf(1));

                        StatisticsManager2.getInstance(context).dispatchEvent((StatisticsEvent) event);
                    }
                });
                // 分享
                PlayerRadioListItem playerRadioListItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
                boolean isAlbum = true;
                if (playerRadioListItem != null) {
                    isAlbum = "0".equals(playerRadioListItem.getRadioType());
                }
                shareUtil.showPlayItemShareDialog(getActivity(), 1, playItem, isAlbum);
            }
        }
    }

    /**
     * Returns false after a no-network toast when offline, and true otherwise.
     */
    private boolean checkNetwork() {
        boolean connected = false;
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil2.showToast(getContext(), getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
        } else {
            connected = true;
        }
        return connected;
    }

    private void onDownloadClick() {
        PlayItem playItem = PlaylistManager.getInstance(activity).getCurrentItem();
        if (playItem != null) {
            if (playItem.getCopyright() == 0) {
                ToastUtil2.showShortToast(getContext(), getString(R.string.batch_downlaod_copyright_warning_text));
            } else {
                boolean isDownload = false;
                if (mDownloadIv != null) {
                    isDownload = mDownloadIv.isEnabled();
                }
                if (isDownload && playItem.getSourceType() == 3) {
                    if (!UserManager.getInstance().isUserLoggedIn()) {
                        getFragmentStack().addFragment(LoginFragment.class, null);
                    } else {
                        if (playItem.getPayType() == 3 ||
                                playItem.getPayType() == 2) {
                            showLoading();
                            pendingBuyItem = playItem;
                            ((AlbumPGCPlayerPresenter) presenter).loadUserBalance();
                        }
                    }
                } else {
                    ((AlbumPGCPlayerPresenter) presenter).downloadCurrentAudio(isDownload);
                }
            }
        }
    }

    /**
     * With no activity the fragment removes itself from the fragment stack. Otherwise it acts as a
     * system back press, and exceptions are printed rather than thrown.
     */
    private void onBackClick() {
        // 返回播放面板
        Activity activity = getActivity();
        if (activity == null) {
            getFragmentStack().removeFragments(AlbumPGCPlayerFragment.class);
        } else {
            try {
                activity.onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A missing tag counts as not subscribed, so the request is to subscribe, and a tag of true
     * requests unsubscribe. The button changes only when the presenter reports back through
     * setCommentEnabled.
     */
    private void onSubscribeClick() {
        try {
            Object tag = mPlayerSubscribeLayout.getTag();
            if (tag == null) {
                // 默认认为没有关注过
                ((AlbumPGCPlayerPresenter) presenter).subscribeCurrentRadio(true);
            } else {
                boolean nextState = !Boolean.parseBoolean(tag.toString());
                ((AlbumPGCPlayerPresenter) presenter).subscribeCurrentRadio(nextState);
            }
        } catch (Exception ex) {
            LogConfig.warn(AlbumPGCPlayerFragment.class, "onSubscribeClick null object exception");
        }
    }

    /**
     * Items in category 131 or 132 only get a warning toast. Otherwise the tag set by
     * updateFavoriteButton is flipped into the request, with no tag meaning like; the button
     * changes only when setControlsEnabled reports success.
     */
    private void onFavoriteClick() {
        Context context = getSafeContext();
        PlayItem playItem = PlaylistManager.getInstance(context).getCurrentItem();
        if (playItem != null) {
            long categoryId = playItem.getCategoryId();
            if (categoryId == 131L || categoryId == 132L) {
                ToastUtil2.showToastRes(context, R.string.tx_bs_collection_warning_str, Toast.LENGTH_SHORT);
                return;
            } else {
                try {
                    Object tag = mFavoriteIv.getTag();
                    if (tag == null) {
                        ((AlbumPGCPlayerPresenter) presenter).likeCurrentAudio(true);
                    } else {
                        boolean nextState = !Boolean.parseBoolean(tag.toString());
                        ((AlbumPGCPlayerPresenter) presenter).likeCurrentAudio(nextState);
                    }
                } catch (NullPointerException ex) {
                    LogConfig.warn(AlbumPGCPlayerFragment.class, "onFavoriteClick null object exception");
                }
            }
        }
    }

    @Override
    public void showTabIndex(int number) {
        setCommentCount(number);
    }

    @Override
    public void setFavoriteState(boolean isLike) {
        updateFavoriteButton(isLike);
    }

    /**
     * Result of a like or unlike request. On failure only a toast shows, and the button and its
     * tag keep their old state, so tapping again repeats the same request.
     */
    @Override
    public void setControlsEnabled(boolean isLike, boolean updateSuccessfully) {
        if (updateSuccessfully) { // 喜欢/不喜欢成功
            if (isLike) {
                ToastUtil2.showToastRes(getSafeContext(), R.string.like_already_tips, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToastRes(getSafeContext(), R.string.ulike_already_tips_str, Toast.LENGTH_SHORT);
            }
            updateFavoriteButton(isLike);
        } else { // 喜欢/不喜欢失败
            if (isLike) {
                ToastUtil2.showToastRes(getSafeContext(), R.string.like_failed_tips, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToastRes(getSafeContext(), R.string.ulike_failed_tips_str, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Off the main thread, the update is handed to mDownloadIv's message queue, so the views are
     * touched on the UI thread.
     */
    @Override
    public void updateControls(final boolean enabled, final boolean hasDownload) {
        // 非UI线程更新
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mDownloadIv.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(enabled, hasDownload);
                }
            });
        } else {
            updateDownloadState(enabled, hasDownload);
        }
    }

    private void updateDownloadState(boolean enabled, boolean hasDownload) {
        mDownloadIv.setEnabled(!hasDownload);

        if (!enabled && !hasDownload) {
            mDownloadIv.setImageResource(R.drawable.cant_download_icon);
        } else if (!hasDownload) {
            PlayItem playItem = PlaylistManager.getInstance(activity).getCurrentItem();
            if (playItem != null && playItem.getCopyright() == 0) {
                mDownloadIv.setImageResource(R.drawable.cant_download_icon);
            } else {
                mDownloadIv.setImageResource(R.drawable.btn_download);
            }
        } else {
            mDownloadIv.setImageResource(R.drawable.btn_download);
        }
    }

    /**
     * Result of adding the item for offline use: true toasts success and greys out the button,
     * while false toasts the not-enough-space message and leaves the button as it is.
     */
    @Override
    public void setShareVisible(boolean hasDownload) {
        if (hasDownload) {
            ToastUtil2.showToastRes(getActivity(), R.string.offline_added, Toast.LENGTH_LONG);
            // 不能下载，图标置灰
            mDownloadIv.setEnabled(false);
            mDownloadIv.setImageResource(R.drawable.btn_download_disable);
        } else {
            ToastUtil2.showToastRes(activity,
                    R.string.offline_not_availabe_4_space_not_enough, Toast.LENGTH_SHORT);
        }
    }

    //*************************** 订阅 取消订阅 *********************************
    @Override
    public void setCommentEnabled(boolean isSubscribe, boolean updateSuccessfully) {
        // Result of a subscribe or unsubscribe request. Success toasts and redraws the button with
        // the new tag; failure only toasts and keeps the old tag, so the next tap sends the same
        // request again.
        if (updateSuccessfully) { // 订阅/取消订阅成功
            if (isSubscribe) {
                ToastUtil2.showToastRes(getSafeContext(), R.string.attention_already_tips, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToastRes(getSafeContext(), R.string.unattention_already_tips, Toast.LENGTH_SHORT);
            }
            mPlayerSubscribeLayout.setTag(isSubscribe);
            setSubscribeState(isSubscribe);
        } else { // 订阅/取消订阅失败
            if (isSubscribe) {
                ToastUtil2.showToastRes(getSafeContext(), R.string.subscribe_failed_str, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToastRes(getSafeContext(), R.string.cancel_subscribe_failed_str, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Redraws the subscribe button from the presenter's state without a toast.
     */
    @Override
    public void setMoreVisible(boolean isSubscribe) {
        setSubscribeState(isSubscribe);
    }

    /**
     * Only asks the adapter to refresh its card state; neither argument is read.
     */
    @Override
    public void showAudioAds(AudioAds audioAds, boolean isClickPauseButton) {
        pagerAdapter.updateCardState();
    }

    //******************** 改变UI ************************

    @Override
    public void refreshUi() {
        // Tells the user to log in and opens the login page with fade animations.
        Toast.makeText(getActivity(), R.string.follow_toast_no_login, Toast.LENGTH_LONG).show();
        getFragmentStack().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
    }

    /**
     * Only shows a long toast with the empty-radio-id text.
     */
    @Override
    public void showLoadingView() {
        ToastUtil2.showToastRes(activity, R.string.tip_toast_empty_rid,
                Toast.LENGTH_LONG);
    }

    /**
     * Hides the loading state if it is showing, then toasts that loading failed in either case.
     */
    @Override
    public void hideLoadingView() {
        if (isLoadingShowing()) {
            hideLoading();
        }

        ToastUtil2.showToastRes(activity, R.string.loading_failed,
                Toast.LENGTH_SHORT);
    }
    //*****************************************************

    @Override
    public void updatePlayItem(boolean canShow, PlayItem playItem) {
        // canShow true runs the share permission check; false offers the retry dialog.
        if (canShow) {
            checkShareAllowed(playItem);
        } else {
            showNoNetDialog();
        }
    }

    /**
     * Redraws the playing card for the given item, or for PlaybackManager's current item when the
     * argument is null.
     */
    @Override
    public void updatePlayPauseState(PlayItem playItem, boolean isPaused) {
        if (pagerAdapter != null) {
            pagerAdapter.refreshPlayCard(playItem != null ? playItem
                    : PlaybackManager.getInstance(getSafeContext()).getCurrentItem());
        }
    }

    /**
     * A new CommentLauncher is created on each call.
     */
    @Override
    public CommentLauncher getCommentPresenter() {
        return new CommentLauncher(this);
    }

    @Override
    public PlayerCardPagerAdapter getPlayerMenu() {
        return pagerAdapter;
    }

    /**
     * Needs a non-empty list and a known position (-1 means none); otherwise a long empty-playlist
     * toast shows. The popup is kept for onPause, and the statistic uses the first item's radio
     * id, or an empty id when that item is null.
     */
    @Override
    public void showPlayList(List<PlayItem> playItems, int curPosition, View parentView) {
        if (!ListUtil.isEmpty(playItems) && curPosition != -1) {
            playListPopup = new PlayerListDialogHelper();
            playListPopup.show(activity, playItems, curPosition, parentView);

            PlayItem playItem = playItems.get(0);
            String id = "";
            if (playItem != null) {
                id = playItem.getRadioId() + "";
            }
            StatisticsManager2.getInstance(activity).logRadioStat(
                    activity, "200015", id);
        } else {
            Toast.makeText(getContext(), R.string.player_empty_str, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the detail dialog through PlayerDialogHelper, with this fragment as host.
     */
    @Override
    public void showSubscribeState(String rType, String rid, boolean isPay) {
        PlayerDialogHelper.getInstance().showPlayDetailDialog(this, rType, rid, isPay);
    }

    /**
     * Paid content opens PayAlbumFragment for rId. Free content opens the radio page with flag 1
     * when the current radio is an album (type "0"), and with 0 when it is another type or there
     * is no current radio.
     */
    @Override
    public void updateSubscribeState(String rType, String rId, boolean isPay) {
        if (isPay) {
            getFragmentStack().addFragmentInstance(PayAlbumFragment.newInstance(rId, 0), null);
        } else {
            PlayerRadioListItem radioItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
            if (radioItem != null) {
                if (radioItem.getRadioType().equals("0")) {
                    PlayerDialogHelper.getInstance().openRadioPage(this, rType, rId, 1);
                } else {
                    PlayerDialogHelper.getInstance().openRadioPage(this, rType, rId, 0);
                }
            } else {
                PlayerDialogHelper.getInstance().openRadioPage(this, rType, rId, 0);
            }
        }
    }

    @Override
    public void showRadioListItem(PlayerRadioListItem radioItem) {
        updateRadioHeader(radioItem);
    }

    /**
     * The presenter passes the starting position here once it is known, and the pager is built.
     * currentPosition is set before the smooth scroll, so the settle it produces matches and does
     * not call playNext or playPrevious. refreshPlayState then brings the cards up to date.
     */
    @Override
    public void updateDownloadState(int position) {
        // Hiding the loading state is posted, so it runs after this method has built the pager.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
        // 加载数据
        setupViewPager(rootView, position);
        currentPosition = position;
        viewPager.setCurrentItem(position, true);
        ((AlbumPGCPlayerPresenter) presenter).refreshPlayState();
    }

    @Override
    public void showPayTourRecord(PayTourRecordData payTourRecordData, AlbumIsRewardBean albumIsRewardBean) {
        if (pagerAdapter != null) {
            pagerAdapter.onRewardResult(payTourRecordData, albumIsRewardBean);
        }
    }

    /**
     * Only shows or hides the subscribe button, using the given View visibility constant.
     */
    @Override
    public void setPlayMode(int visibility) {
        ViewUtils.setVisibility(mPlayerSubscribeLayout, visibility);
    }

    @Override
    public FragmentNavigator getPlaybackHelper() {
        return getFragmentStack();
    }

    /**
     * Hides the loading that was shown before loadUserBalance and opens the pay dialog with the
     * balance.
     */
    @Override
    public void showPayBalance(PayBalanceData payBalanceData) {
        hideLoading();
        showPayDialog(payBalanceData);
    }

    /**
     * Only hides loading; the error code and message are not shown.
     */
    @Override
    public void showRankInfo(int errorCode, String errorMsg) {
        hideLoading();
    }

    /**
     * Answer to the album share check started by the share button. Status 1 goes on to
     * updatePlaylistState, as a free item does; any other status toasts the bean's error message.
     */
    @Override
    public void showBuyShare(BuyAlbumShareBean albumShareBean) {
        if (albumShareBean.getStatus() == 1) {
            ((AlbumPGCPlayerPresenter) presenter).updatePlaylistState();
        } else {
            ToastUtil2.showToast(getContext(), albumShareBean.getErrormsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void updateRankInfo(int errorCode, String errorMsg) {
    }

    private void updateDownloadIcon() {
        PlayItem playItem = PlaylistManager.getInstance(activity).getCurrentItem();
        if (playItem != null && playItem.getCopyright() == 0) {
            mDownloadIv.setImageResource(R.drawable.btn_unable_download);
        } else {
            mDownloadIv.setImageResource(R.drawable.btn_download);
        }
    }

    @Override
    public void resetRequestState() {
        // 隐藏播放面板
        PlayControllerManager.getInstance().slideOut();
    }

    /**
     * The dialog is created once with payCallback and then reused. Balance and album detail are
     * set again before each setupDialog and show, so a later purchase shows the current figures.
     */
    private void showPayDialog(PayBalanceData payBalanceData) {
        if (payController == null) {
            payController = new PayExplainDialog(getHostActivity(), payCallback);
        }
        payController.setBalanceData(payBalanceData);
        payController.setAlbumDetail(PayControlUtil.getInstance().getAlbumDetail());
        payController.setupDialog();
        payController.show();
    }

    /**
     * EventBus handler for the "player_show_buy_dialog" tag. A logged-out user is sent to login.
     * Otherwise it takes the same path as a paid download: loading is shown, the item saved for
     * payCallback, and the balance requested.
     */
    @Subscriber(tag = "player_show_buy_dialog")
    public void msgShowBuyDialog(PlayItem playItem) {
        if (!UserManager.getInstance().isUserLoggedIn()) {
            getFragmentStack().addFragment(LoginFragment.class, null);
        } else {
            showLoading();
            pendingBuyItem = playItem;
            ((AlbumPGCPlayerPresenter) presenter).loadUserBalance();
        }
    }

    /**
     * Resets the cards after any login change, whatever isOk holds.
     */
    @Subscriber(tag = "update_login_state_change")
    public void msgUpdateLoginStateChange(boolean isOk) {
        if (pagerAdapter != null) {
            pagerAdapter.resetCard();
        }
    }

    /**
     * Runs before every header click and releases the adapter's current card; it does nothing
     * before the pager exists.
     */
    private void stopCardPlayback() {
        if (pagerAdapter != null) {
            pagerAdapter.releaseCard();
        }
    }
}
