/*
 * Shows the broadcast radio player page: a swipeable pager of radio cards, with a title bar, a
 * follow button, a chat room entry, and share and shortcut actions for the radio on screen.
 * onAttach takes the radio, program and category from the fragment arguments, or falls back to the
 * radio held by the player, and decides noBroadcastId. onCreate registers the EventBus and login
 * listeners and activates the player. After the enter animation, the presenter loads the programs
 * and calls back onPlayItemsLoaded, which builds the pager over a reused pool of cards. Swiping
 * changes currentPosition, and every button handler uses that index to read the current item from
 * the shared BroadcastRadioListManager list. onDestroyView and onDestroy release the cards, drop
 * pending handler work, unregister listeners and cancel tasks.
 */
package com.pelvolio.home.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.StatusUserAuthentication;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.FollowStateManager;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.fragment.AlarmFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.AccountDialogManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.PlayerDialogHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.share.ShareDialogHelper;
import com.pelvolio.util.kotlin.ScreenMetrics;
import com.pelvolio.widget.CardPagerAdapter;
import com.pelvolio.widget.PlayerCardView;
import com.pelvolio.widget.PlayerViewPager;

import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements the RadioPlayerView callbacks that PlayerProgrammePresenter drives (items loaded or
 * updated, radio id changed, refreshUi), and uses the presenter cast from the base class field for
 * all program loading and playing.
 */
public class BroadcastRadioPlayerFragment extends AlarmFragment implements RadioPlayerView {

    /**
     * Used both as the pager's offscreen page limit and to size the card pool: with 2, the pool
     * holds 2 * 2 + 1 + 3 = 8 cards.
     */
    public static int preloadCount = 2;

    /**
     * Passed as the tag to every UserCenterDao this fragment creates.
     */
    private final String TAG = BroadcastRadioPlayerFragment.class.getSimpleName();

    @BindView(R.id.radio_player_back_iv)
    ImageView mBackTv;

    @BindView(R.id.player_title_type_tv)
    TextView mRadioTypeNameTv;

    @BindView(R.id.player_title_subject_tv)
    TextView mRadioTitle;

    @BindView(R.id.player_title_cover_iv)
    UniversalView mTitleRadioCoverIv;

    /**
     * Its tag holds a Boolean live flag: onPlayItemsUpdated sets it to true and
     * showChatRoomUnavailable sets it to false. The chat click handler reads it, and a missing tag
     * counts as not live.
     */
    @BindView(R.id.player_comment_ib)
    ImageButton mChatRoomTextView;

    @BindView(R.id.player_comment_layout)
    View mChatRoomLayout;

    @BindView(R.id.player_radio_chat_room_number_tv)
    TextView mChatRoomNumTextView;

    @BindView(R.id.player_download_ib)
    ImageButton mDownloadIv;

    /**
     * Hidden in onViewReady together with the download and favorite buttons, and not shown again
     * in this class.
     */
    @BindView(R.id.player_comment_tv)
    TextView mCommentNumTextView;

    @BindView(R.id.player_favorate_ib)
    ImageButton mFavoriteIv;

    @BindView(R.id.player_share_ib)
    ImageButton mShareTextView;

    @BindView(R.id.player_more_ib)
    ImageButton mMoreIv;

    @BindView(R.id.player_new_main_layout)
    View mPlayerMainView;

    @BindView(R.id.player_new_main_imageView)
    ImageView mPlayerNewMainImageView;

    @BindView(R.id.player_subscribe_tv)
    TextView mSubscribeTextView;

    /**
     * Its tag holds the Boolean follow state. updateSubscribeButton and refreshSubscribeState
     * write it, and the subscribe click handler inverts it to decide between follow and unfollow.
     */
    @BindView(R.id.player_subscribe_layout)
    View mPlayerSubscribeLayout;

    private Activity activity;
    private View rootView;
    /**
     * radioTask, programTask and coverTask are only cancelled and cleared here, by hideLoadingView
     * during onDestroy.
     */
    private KaolaTask radioTask;
    private KaolaTask programTask;
    private KaolaTask coverTask;
    /**
     * Created by refreshUi each time the program list is opened, and dismissed by the two EventBus
     * subscribers.
     */
    private RadioProgrammeDialogFragment playListDialog;
    /**
     * Built once by showLoadingView on the first initViewPager call and handed to every
     * CardPagerAdapter created after that; each card is released in onDestroyView.
     */
    private Stack<PlayerCardView> cardPool;

    /**
     * Set from getSafeContext in onAttach, so it is available before onCreate. It feeds the card
     * constructors, toasts and list manager lookups.
     */
    protected Context context4;

    /**
     * categoryType, categoryId, broadcastId, programId, categoryArea and categoryName come from
     * the arguments and are passed to the presenter. categoryType falls back to "1" whenever it is
     * empty.
     */
    String categoryType;
    String categoryId;
    private String broadcastId;
    private String programId;
    private String categoryArea;
    private String categoryName;
    /**
     * True only when there was no argument Bundle and no radio id could be found. In that case the
     * page shows the list already held by the list manager, learns the radio id from the loaded
     * item, and asks the server for the follow state.
     */
    private boolean noBroadcastId;

    //handler in view pager
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                refreshCurrentPage();
                refreshSubscribeState();
            }
        }
    };
    /**
     * Holds the elapsedRealtime of the last settled page change, for the 600 ms debounce. The
     * starting value 0 makes the first change refresh at once.
     */
    private long lastScrollTime = 0;

    private PlayerViewPager viewPager;
    /**
     * Index into BroadcastRadioListManager.getPlayItems() for the card on screen. It is set from
     * the presenter's position, which can be -1, and then from the pager after each swipe.
     */
    private int currentPosition;
    private CardPagerAdapter cardAdapter;

    /**
     * Starts false and is set to true by the first onPageScrollStateChanged call. From then on,
     * onPageScrolled does nothing.
     */
    private boolean pageScrolling;

    /**
     * The value is computed in initViewPager; its rounded value becomes the pager's page margin.
     */
    private float pageMargin;

    //延时清除卡片遮罩的透明度
    private Handler delayHandler = new Handler();

    @Override
    protected BasePresenter createPresenter() {
        return pauseAllPlayers();
    }

    protected PlayerProgrammePresenter pauseAllPlayers() {
        return new PlayerProgrammePresenter(getSafeContext(), broadcastId, categoryId, categoryType, categoryArea, categoryName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // slideOut here is paired with slideIn at the end of onDestroy().
        PlayControllerManager.getInstance().slideOut();

        // The subscribers must be registered before super runs, and onDestroy() unregisters them.
        EventBus.getDefault().register(this);
        // The base class runs after the player controller slides out and after the subscribers are
        // registered.
        super.onCreate(savedInstanceState);

        activity = this.getActivity();
        // The same page code is reported again each time the fragment becomes visible in
        // onHiddenChanged.
        reportPage("200042");
        // Clicks that come within 500 ms of the last accepted one are dropped before onValidClick
        // is reached.
        clickListener.setClickInterval(500L);

        onReadyHook();
        //激活播放器
        PlayerController.getInstance(activity).activate();

        // Paired with removeListener at the start of onDestroy, so that login results stop
        // reaching a destroyed page.
        UserManager.getInstance().addListener(loginListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it; ButterKnife must bind before onViewReady,
        // because that method uses the bound fields.
        rootView = inflater.inflate(R.layout.fragment_player_new, container, false);
        ButterKnife.bind(this, rootView);
        // The loading indicator is posted to the view rather than shown directly, so it runs after
        // onCreateView has returned. hideLoading in onPlayItemsLoaded clears it.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                //显示初始化加载图
                showLoading();
            }
        });
        onViewReady(rootView);
        return rootView;
    }

    //创建可复用的播放卡片
    private Stack<PlayerCardView> showLoadingView() {

        Stack<PlayerCardView> stack = new Stack<>();
        int total = preloadCount * 2 + 1 + 3;

        for (int index = 0; index < total; index++) {
            PlayerCardView temp = new PlayerCardView(context4, false);
            stack.push(temp);
        }
        return stack;
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        // Programs are loaded only when the enter animation ends and only for an entering
        // animation. noBroadcastId tells the presenter whether to resume the existing list.
        super.onEnterAnimationEnd(enter, animation);
        if (enter) {
            ((PlayerProgrammePresenter) presenter).loadPrograms(noBroadcastId);
            DeviceInfo.hideKeyboard(activity);
        }
    }

    /**
     * 根据是否有Bundle实例化不同解析来源
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context4 = getSafeContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            broadcastId = bundle.getString("broadcast_id_flag");
            categoryArea = bundle.getString("broadcast_category_area_flag");
            categoryId = bundle.getString("broadcast_category_id_flag");
            categoryType = bundle.getString("broadcast_category_type_flag");
            if (TextUtils.isEmpty(categoryType)) {
                categoryType = String.valueOf(1);
            }
            categoryName = bundle.getString("broadcast_category_name_flag");
            programId = bundle.getString("program_id_flag");
        } else {
            //无Bundle的默认处理
            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(getContext());
            PlayItem playItem = BroadcastRadioListManager.getInstance(context4).getCurrentPlayItem();
            if (playItem == null) {
                broadcastId = broadcastRadioPlayerManager.getBroadcastRadioId();
                broadcastRadioPlayerManager.setBroadcastRadioId(null);
            }

            if (TextUtils.isEmpty(broadcastId)) {
                noBroadcastId = true;
            } else {
                noBroadcastId = false;
                if (TextUtils.isEmpty(categoryType)) {
                    categoryType = String.valueOf(1);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Both the share dialog and the player dialog are dismissed whenever the page pauses, so
        // neither stays open over another screen.
        super.onPause();
        ShareDialogHelper.getInstance(activity).dismissDialog();
        PlayerDialogHelper.getInstance().dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onDestroyView() {
        // Releases every pooled card. It then records the radio the list manager is playing, with
        // the category type, in UserManager, and posts it under the "returnFromPlayerPage" tag.
        // broadcastId is overwritten with that playing id at this point.
        super.onDestroyView();
        if (cardPool != null && cardPool.size() > 0) {
            for (PlayerCardView playerCardView : cardPool) {
                if (playerCardView != null) {
                    playerCardView.release();
                }
            }
        }
        if (EventBus.getDefault() != null) {
            broadcastId = BroadcastRadioListManager.getInstance(context4).getPlayingRadioId();
            UserManager.getInstance().getPlayingRadio().setPlayingRadioId(broadcastId);
            UserManager.getInstance().getPlayingRadio().setDimension(categoryType);

            if (broadcastId != null) {
                EventBus.getDefault().post(broadcastId, "returnFromPlayerPage");
            }
            ShareDialogHelper.getInstance(activity).dismissDialog();
            PlayerDialogHelper.getInstance().dismissDialog();
        }
    }


    @Override
    public void onDestroy() {
        // The teardown order matters: listeners and pending handler work go first, so that nothing
        // calls back into released cards. Then the presenter is told through registerView, the
        // EventBus is unregistered, and the adapter's pending messages and player listener are
        // dropped. The base class teardown, task cancellation and slideIn come last.
        UserManager.getInstance().removeListener(loginListener);
        // Pending cover-alpha callbacks are dropped here so that they cannot run against cards
        // released in onDestroyView().
        delayHandler.removeCallbacksAndMessages(null);
        pageHandler.removeCallbacksAndMessages(null);
        ((PlayerProgrammePresenter) presenter).registerView();
        EventBus.getDefault().unregister(this);

        if (cardAdapter != null) {
            cardAdapter.clearPendingMessages();
            cardAdapter.setHidden(true);
        }

        super.onDestroy();
        //取消未完成的任务
        hideLoadingView();

        PlayControllerManager.getInstance().slideIn();
    }

    @Subscriber(tag = "dismiss play list dialog")
    private void closePlayList(boolean needClose) {
        if (needClose && playListDialog != null) {
            playListDialog.dismiss();
        }
    }

    @Subscriber(tag = "refresh program with program id")
    private void getProgram(RefreshProgramEvent msg) {
        if (presenter != null) {
            if (TextUtils.isEmpty(msg.broadcastId)) {
                ((PlayerProgrammePresenter) presenter).playProgramme(msg.programId);
            } else {
                categoryType = String.valueOf(1);
                broadcastId = msg.broadcastId;
                programId = msg.programId;
                categoryArea = null;
                categoryId = null;
                categoryName = null;

                if (TextUtils.isEmpty(categoryType)) {
                    categoryType = String.valueOf(1);
                }
                ((PlayerProgrammePresenter) presenter).setArea(categoryArea);
                ((PlayerProgrammePresenter) presenter).setRadioId(broadcastId);
                ((PlayerProgrammePresenter) presenter).setClassificationId(categoryId);
                ((PlayerProgrammePresenter) presenter).setType(categoryType);
                ((PlayerProgrammePresenter) presenter).loadPrograms(false);
            }
            if (playListDialog != null) {
                playListDialog.dismiss();
            }
        }
    }

    /**
     * 取消未完成的任务
     */
    private void hideLoadingView() {
        if (radioTask != null && !radioTask.isCancelled()) {
            radioTask.cancel(true);
        }
        radioTask = null;

        if (programTask != null && !programTask.isCancelled()) {
            programTask.cancel(true);
        }
        programTask = null;

        if (coverTask != null && !coverTask.isCancelled()) {
            coverTask.cancel(true);
        }
        coverTask = null;
    }

    @Override
    public void onPlayItemsLoaded(ConcurrentHashMap<Integer, BroadcastRadioPlayItem> broadcastList, int position) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });

        currentPosition = position;
        //当前电台不在列表中时position为-1
        if (position != -1) {
            initViewPager(rootView);
            viewPager.setCurrentItem(currentPosition);
            BroadcastRadioPlayItem currentItem = broadcastList.get(position);
            if (null != currentItem) {
                if (noBroadcastId) {
                    cardAdapter.selectPosition(position, false);
                    onPlayItemsUpdated(broadcastList, position);
                    broadcastId = currentItem.getBroadcastId();
                } else {
                    if (TextUtils.isEmpty(programId)) {
                        ((PlayerProgrammePresenter) presenter).deleteItem(position);
                        cardAdapter.selectPosition(position, true);
                    } else {
                        ((PlayerProgrammePresenter) presenter).playProgramme(programId);
                        cardAdapter.selectPosition(position, false);
                    }
                }
                bindTitle(currentItem);

                // When no category was given, the page takes the category id from the loaded item
                // and the radio type from the list manager, so later presenter calls have them.
                if (TextUtils.isEmpty(categoryId)) {
                    String categoryName = currentItem.getClassifyName();
                    if (categoryName.equals(getString(R.string.hand_pick))) {
                        String.format(getString(R.string.hand_pick_unit), categoryName);
                    }
                    categoryId = currentItem.getClassifyId();
                    categoryType = BroadcastRadioListManager.getInstance(context4).getRadioType();
                }

                //如果不是直播状态
                if (currentItem.getStatus() != 1) {
                    showChatRoomUnavailable();
                } else {
                    String onLineNum = currentItem.getOnLineNum();
                    // An empty online count shows as 0. A count that cannot be parsed is only
                    // logged, which leaves the chat icon unchanged.
                    if (!StringUtils.isNotEmpty(onLineNum)) {
                        updateChatNum(0);
                    } else {
                        try {
                            int chatNum = Integer.parseInt(onLineNum);
                            updateChatNum(chatNum);
                        } catch (Exception e) {
                            LogConfig.error(BroadcastRadioPlayerFragment.class, e.toString());
                        }
                    }
                }

                // With a known radio id, the item's own isSubscribe flag is trusted. When the id
                // had to be discovered, the server is asked instead.
                if (noBroadcastId) {
                    refreshSubscribeState();
                } else {
                    updateSubscribeButton(currentItem.getIsSubscribe() == 1);
                }
            }

        } else {
            initViewPager(rootView);
            cardAdapter.selectPosition(currentPosition, false);
            cardAdapter.refreshCard(currentPosition);
        }

        LogConfig.info(BroadcastRadioPlayerFragment.class, "broadcast radio list size is {}", broadcastList.size());
    }

    @Override
    public void onPlayItemsUpdated(ConcurrentHashMap<Integer, BroadcastRadioPlayItem> broadcastList, int position) {
        if (cardAdapter != null) {
            cardAdapter.refreshCard(position);
        }

        BroadcastRadioPlayItem currentItem = null;
        if (broadcastList != null && broadcastList.size() != 0) {
            currentItem = broadcastList.get(position);
        }


        if (currentItem != null) {
            if (broadcastList.get(position).getStatus() == 1) {
                //如果是直播状态
                mChatRoomTextView.setTag(true);
                try {
                    int chatNum = Integer.parseInt(currentItem.getOnLineNum());
                    updateChatNum(chatNum);
                } catch (Exception e) {
                    LogConfig.error(BroadcastRadioPlayerFragment.class, e.toString());
                }
            } else {
                showChatRoomUnavailable();
            }
        }
    }

    /**
     * Setting the tag to false makes the chat click handler show a toast instead of opening the
     * room.
     */
    private void showChatRoomUnavailable() {
        mChatRoomTextView.setTag(false);
        mChatRoomNumTextView.setText(null);
        mChatRoomTextView.setImageResource(R.drawable.chatroom_unavailabe_icon);
    }

    @Override
    public void refreshUi() {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {

            BroadcastRadioPlayItem radioItem = BroadcastRadioListManager
                    .getInstance(getSafeContext()).getPlayItems().get(currentPosition);
            if (radioItem != null) {
                String broadcastid = radioItem.getBroadcastId();
                String programId = radioItem.getProgramId();

                Bundle bundle = new Bundle();
                bundle.putString("broadcast_id_flag", broadcastid);
                bundle.putString("program_id_flag", programId);
                bundle.putInt("broadcast_list_source_type", 0);
                bundle.putString("broadcast_name", radioItem.getBroadcastRadioName());
                View playCardView = null;
                if (cardAdapter != null) {
                    PlayerCardView currentCard = cardAdapter.getCurrentCard();
                    if (currentCard != null) {
                        playCardView = currentCard.playCardLayout;
                    }
                }
                playListDialog = RadioProgrammeDialogFragment.newInstance(bundle, playCardView);

                try {
                    playListDialog.show(getFragmentManager(), "PlayerListDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onViewReady(View view) {
        //设置默认背景
        try {
            mPlayerMainView.setBackgroundResource(R.drawable.player_default_bg);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        view.findViewById(R.id.radio_player_back_iv).setOnClickListener(clickListener);
        view.findViewById(R.id.player_more_ib).setOnClickListener(clickListener);

        mChatRoomTextView.setOnClickListener(clickListener);
        mChatRoomLayout.setOnClickListener(clickListener);
        //隐藏自然电台不显示的控件
        ViewUtils.setVisibility(mFavoriteIv, View.GONE);
        ViewUtils.setVisibility(mDownloadIv, View.GONE);
        ViewUtils.setVisibility(mCommentNumTextView, View.GONE);
        ViewUtils.setVisibility(mChatRoomNumTextView, View.VISIBLE);

        mPlayerSubscribeLayout.setOnClickListener(clickListener);
        // Shows the not-followed style until the item flag or the server answer arrives.
        updateSubscribeButton(false);
        mShareTextView.setOnClickListener(clickListener);
    }

    @Override
    public void onRadioIdChanged(String timeStr) {
        if (cardAdapter != null) {
            PlayerCardView currentCard = cardAdapter.getCurrentCard();
            if (currentCard != null) {
                BroadcastRadioPlayItem curItem = BroadcastRadioListManager.getInstance(activity).getPlayItems().get(currentPosition);
                if (curItem != null) {
                    if (curItem.getStatus() == 1) {
                        currentCard.setDuration(timeStr);
                    }
                }
            }
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!pageScrolling) {
                final PlayerCardView playCardView = cardAdapter.findCardAt(currentPosition);

                if (playCardView != null) {
                    boolean isPlaying = PlayerController.getInstance(context4).isPlaying();
                    if (!noBroadcastId && !isPlaying) {
                        LogConfig.debug(CardPagerAdapter.class, "mPlayerStateListener------>setCurrentShowPlayCarUIStyle:loading true");
                        playCardView.toggleLoading(true);
                    }
                    // This uses delayHandler so that onDestroy() can drop the pending callback before the
                    // cards are released.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearCoverAlpha(playCardView);
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageScrolling = true;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int currentIndex = viewPager.getCurrentItem();
                if (currentPosition == currentIndex) {
                    if (currentIndex == 0) {
                        ToastUtil2.showToast(context4, context4.getString(R.string.broadcast_tip_pre_radio), Toast.LENGTH_SHORT);
                    } else {
                        int count = BroadcastRadioListManager.getInstance(context4).getCount();
                        if (currentIndex == count - 1) {
                            ToastUtil2.showToast(context4, context4.getString(R.string.broadcast_tip_next_radio), Toast.LENGTH_SHORT);
                        }
                    }

                } else {
                    long nowTime = SystemClock.elapsedRealtime();
                    currentPosition = currentIndex;
                    // Debounce: a change 600 ms or more after the last one refreshes at once.
                    // Otherwise any queued refresh is replaced by one due 600 ms later. Changes at
                    // 1000, 1300 and 1500 ms refresh at once, then queue a refresh for 1900, then
                    // move it to 2100.
                    if (nowTime - lastScrollTime > 600) {
                        refreshCurrentPage();
                        refreshSubscribeState();
                        LogConfig.debug(BroadcastRadioPlayerFragment.class, "on page scroll state chaged i {}", currentPosition);
                    } else {
                        if (pageHandler.hasMessages(1)) {
                            pageHandler.removeMessages(1);
                        }
                        Message msg = pageHandler.obtainMessage();
                        msg.what = 1;
                        pageHandler.sendMessageDelayed(msg, 600);
                    }
                    lastScrollTime = SystemClock.elapsedRealtime();

                    // The cover of the card that just settled is cleared at once, without waiting
                    // for the delayed reset from onPageScrolled.
                    final PlayerCardView playCardView = cardAdapter.findCardAt(currentPosition);
                    clearCoverAlpha(playCardView);
                }
            }
        }
    };
    /**
     * Click intervals are throttled, with 500 ms set in onCreate. Every branch except back and
     * more reads the item at currentPosition from the list manager, and a null item makes the
     * action a no-op.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            switch (view.getId()) {
                case R.id.radio_player_back_iv: {
                    // The hosting activity must implement TitleBarCallback; the cast fails
                    // otherwise.
                    TitleBarCallback tb = (TitleBarCallback) getActivity();
                    tb.onLoadRetry();
                    break;
                }

                // Pushes OldRadioProgrammeFragment with the same Bundle keys that refreshUi puts
                // into the dialog.
                case R.id.player_radio_program_list_tv: {
                    //打开节目列表
                    if (NetworkUtils.isNetworkAvailable(activity, true)) {
                        BroadcastRadioPlayItem radioItem = BroadcastRadioListManager
                                .getInstance(getSafeContext()).getPlayItems().get(currentPosition);
                        if (radioItem != null) {
                            String broadcastid = radioItem.getBroadcastId();
                            String programId = radioItem.getProgramId();

                            Bundle bundle = new Bundle();
                            bundle.putString("broadcast_id_flag", broadcastid);
                            bundle.putString("program_id_flag", programId);
                            bundle.putInt("broadcast_list_source_type", 0);
                            bundle.putString("broadcast_name", radioItem.getBroadcastRadioName());
                            getFragmentStack().addFragment(OldRadioProgrammeFragment.class, bundle);
                        }
                    }
                }
                break;
                case R.id.player_subscribe_layout:
                    if (NetworkUtils.isNetworkAvailable(activity, true)) {
                        // A user who is not logged in gets a toast and the login page, and the tag
                        // is not inverted.
                        if (!UserManager.getInstance().isUserLoggedIn()) {
                            Toast.makeText(activity, R.string.follow_toast_no_login, Toast.LENGTH_LONG).show();
                            getFragmentStack().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                            return;
                        }
                        // The subscribe state is read back from the layout's tag, which
                        // updateSubscribeButton always sets. The call in onViewReady makes sure a
                        // tag exists before any click.
                        boolean subscribe = !Boolean.parseBoolean(view.getTag().toString());
                        changeSubscribe(subscribe);
                    }
                    break;
                case R.id.player_comment_layout:
                case R.id.player_comment_ib:
                    if (NetworkUtils.isNetworkAvailable(activity, true)) {
                        Object tag = mChatRoomTextView.getTag();
                        // A missing tag or a false one shows the chat-unavailable tip. The room
                        // opens here only when checkChatRoomAccess returns true at once.
                        boolean bBroadcastLive = tag != null && (boolean) tag;
                        if (bBroadcastLive) {
                            if (checkChatRoomAccess())
                                openChatRoom();
                        } else {
                            ToastUtil2.showToast(context4, context4.getString(R.string.broadcast_tip_chat_room), Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case R.id.player_share_ib: {
                    if (NetworkUtils.isNetworkAvailable(activity, true)) {
                        // Builds LiveData from the current item, with share type "11". If the
                        // radio id is not numeric, the program id is left unset and the error is
                        // logged, but sharing still goes ahead.
                        BroadcastRadioPlayItem shareItem = BroadcastRadioListManager.getInstance(activity).getPlayItems().get(currentPosition);
                        if (shareItem != null) {
                            LiveData shareLiveData = new LiveData();
                            shareLiveData.setAddLivingAddress(false);
                            shareLiveData.setProgramName(shareItem.getBroadcastRadioName());
                            shareLiveData.setLiveName(shareItem.getBroadcastRadioName());
                            shareLiveData.setLivePic(shareItem.getPic());
                            shareLiveData.setShareUrl(shareItem.getShareUrl());
                            String radioId = shareItem.getBroadcastId();
                            try {
                                Long radioLId = Long.parseLong(radioId);
                                shareLiveData.setProgramId(radioLId);
                            } catch (Exception e) {
                                LogConfig.error(BroadcastRadioPlayerFragment.class, e.toString());
                            }
                            shareLiveData.setShareType(String.valueOf(11));
                            shareLive(shareLiveData);
                        }
                    }
                    break;
                }

                case R.id.player_more_ib: {
                    // With no item, the shortcut dialog still opens, with a null name and id.
                    String rName = null;
                    String rid = null;
                    BroadcastRadioPlayItem moreItem = BroadcastRadioListManager.getInstance(activity).getPlayItems().get(currentPosition);
                    if (moreItem != null) {
                        rid = moreItem.getBroadcastId();
                        rName = moreItem.getBroadcastRadioName();
                    }

                    PlayerDialogHelper.getInstance().showShortcutDialog(BroadcastRadioPlayerFragment.this, rName, rid);

                    StatisticsManager2.getInstance(activity).logPageCodeEvent("300039", "200042");

                    break;
                }
            }
        }
    };
    /**
     * Set only after the server reports authentication status 1. From then on, checkChatRoomAccess
     * lets an unbound account in without asking again for the life of this fragment.
     */
    private boolean authChecked = false;
    private boolean subscribed;

    /**
     * Rebinds the title, the follow button and the chat count for currentPosition. A cached state
     * in FollowStateManager takes priority over the item's isSubscribe flag, because the item may
     * predate a follow made elsewhere. selectPosition and deleteItem run even when the item is
     * null.
     */
    private void refreshCurrentPage() {
        BroadcastRadioPlayItem pageItem = BroadcastRadioListManager
                .getInstance(getSafeContext()).getPlayItems()
                .get(currentPosition);

        if (null != pageItem) {

            bindTitle(pageItem);

            String radioId = String.valueOf(pageItem.getBroadcastId());
            if (FollowStateManager.getInstance().hasFollowState(radioId)) {
                updateSubscribeButton(FollowStateManager.getInstance().isFollowed(radioId));
            } else {
                updateSubscribeButton(pageItem.getIsSubscribe() == 1);
            }

            String onLineNum = pageItem.getOnLineNum();
            if (!StringUtils.isNotEmpty(onLineNum)) {
                updateChatNum(0);
            } else {
                try {
                    int chatNum = Integer.parseInt(onLineNum);
                    updateChatNum(chatNum);
                } catch (Exception e) {
                    LogConfig.error(BroadcastRadioPlayerFragment.class, e.toString());
                }
            }
        }
        cardAdapter.selectPosition(currentPosition, true);

        ((PlayerProgrammePresenter) presenter).deleteItem(currentPosition);
    }

    /**
     * Sets the cover's background alpha to 0, which undoes the dimming that CardPageTransformer
     * applies (up to 178) while the card was off centre.
     */
    private void clearCoverAlpha(PlayerCardView playCardView) {
        if (playCardView != null) {
            playCardView.findViewById(R.id.player_card_layout_cover).getBackground().setAlpha(0);
        }
    }

    private UserManager.OnUserInfoChangedListener loginListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged() {

        }

        // Only successful results with operation types 20 or 21 re-query the follow state.
        // onUserInfoChanged does nothing.
        @Override
        public void onActionResult(int operationType, String userType, boolean loginResult, String msgExtra) {
            if (loginResult) {
                if (operationType == 20 ||
                        operationType == 21) {
                    refreshSubscribeState();
                }
            }
        }
    };

    private void refreshSubscribeState() {
        // A user who is not logged in is always shown as not following. A logged-in user triggers
        // a server query, and nothing happens when the current item is null.
        if (!UserManager.getInstance().isUserLoggedIn()) {
            mPlayerSubscribeLayout.setTag(false);
            updateSubscribeButton(false);
        } else {
            BroadcastRadioPlayItem broadcastRadioPlayItem = BroadcastRadioListManager.getInstance(activity)
                    .getPlayItems().get(currentPosition);

            if (broadcastRadioPlayItem != null) {
                // An empty or non-numeric radio id is sent as 0. Only a StatusResultData with
                // status 1 counts as followed; any other result or an error shows not followed.
                long radioId = 0;
                String broadcastId = broadcastRadioPlayItem.getBroadcastId();
                if (StringUtils.isNotEmpty(broadcastId)) {
                    try {
                        radioId = Long.parseLong(broadcastId);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
                new UserCenterDao(activity, TAG).isSubscribeRadio(radioId, new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof StatusResultData) {
                            boolean subscribed = ((StatusResultData) obj).getStatus() == 1;
                            mPlayerSubscribeLayout.setTag(subscribed);
                            updateSubscribeButton(subscribed);
                        } else {
                            mPlayerSubscribeLayout.setTag(false);
                            updateSubscribeButton(false);
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        mPlayerSubscribeLayout.setTag(false);
                        updateSubscribeButton(false);
                    }
                });
            }
        }
    }

    /**
     * On success, the button, the FollowStateManager cache and the item's isSubscribe flag are all
     * updated, so that later refreshCurrentPage calls agree. A failure only shows a toast and
     * leaves the state unchanged. The follow statistic is sent as soon as the request is made, not
     * when it succeeds.
     */
    private void changeSubscribe(final boolean bSubscribe) {
        BroadcastRadioPlayItem radioItem = BroadcastRadioListManager
                .getInstance(activity).getPlayItems().get(currentPosition);
        if (radioItem != null) {
            final String radioId = String.valueOf(radioItem.getBroadcastId());
            final BroadcastRadioPlayItem radioItem1 = radioItem;
            if (bSubscribe) {
                new UserCenterDao(activity, TAG).followRadio(radioId, "", "200002", new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        ToastUtil2.showToastRes(activity, R.string.attention_already_tips, Toast.LENGTH_SHORT);
                        updateSubscribeButton(bSubscribe);
                        FollowStateManager.getInstance().setFollowed(radioId, bSubscribe);
                        radioItem1.setIsSubscribe(1);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        ToastUtil2.showToastRes(activity, R.string.subscribe_failed_str, Toast.LENGTH_SHORT);
                    }
                });

                statSubscribe(radioId);
            } else {
                new UserCenterDao(activity, TAG).unfollowRadio(radioId, "200002", new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        ToastUtil2.showToastRes(activity, R.string.unattention_already_tips, Toast.LENGTH_SHORT);
                        updateSubscribeButton(bSubscribe);
                        FollowStateManager.getInstance().setFollowed(radioId, bSubscribe);
                        radioItem1.setIsSubscribe(0);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        ToastUtil2.showToastRes(activity, R.string.cancel_subscribe_failed_str, Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    }

    private void statSubscribe(String radioId) {
        // Sends the follow statistic with this page's code, an event code and the radio id.
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setRadioId(radioId);
        commonEvent.setPageId("200042");
        commonEvent.setEventCode("300054");
        StatisticsManager2.getInstance(getSafeContext()).dispatchEvent((StatisticsEvent) commonEvent);
    }

    /**
     * Sizes the cards from the short screen side. For a 1080 px side and a card base of 1000, the
     * card is 706 x 575.39. The horizontal padding is 187 and the vertical padding is 252.305, so
     * the margin is -(187 + 252.305 - 104.72) = -334.585, which rounds to -335. A negative margin
     * pulls the neighbouring cards in so that they overlap the centre card.
     */
    private void initViewPager(View parentView) {
        viewPager = (PlayerViewPager) parentView.findViewById(R.id.player_view_pager);
        viewPager.setOffscreenPageLimit(preloadCount);
        viewPager.setPageTransformer(true, new CardPageTransformer());
        //计算viewPager之间的间隔
        float screenWidth = DeviceInfo.getShortSide(getActivity());
        float cardWidth = ScreenMetrics.Companion.getCardBaseSize() * 0.706f;
        float cardHeight = cardWidth * 0.815f;

        float paddingHorizontal = (screenWidth - cardWidth) / 2f;
        float paddingVertical = (screenWidth - cardHeight) / 2f;
        pageMargin = -(paddingHorizontal + paddingVertical - paddingHorizontal * 0.56f);

        viewPager.setPageMargin(Math.round(pageMargin));
        LogConfig.debug(BroadcastRadioPlayerFragment.class, "pageMargin:{}", pageMargin);

        // The pool is built only once and reused each time initViewPager runs again; it is
        // released in onDestroyView().
        if (cardPool == null) {
            cardPool = showLoadingView();
        }
        // A new adapter is created on every call, with the same pool and the main background image
        // view.
        cardAdapter = new CardPagerAdapter(getActivity(), (PlayerProgrammePresenter) presenter, cardPool, mPlayerNewMainImageView);
        // setHidden(false) adds the adapter's player listener; onDestroy() removes it again when the page is
        // torn down.
        cardAdapter.setHidden(false);
        viewPager.setAdapter(cardAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 设置订阅状态并更新按钮的外观
     *
     * @param isSubscribed 是否已经订阅
     */
    private void updateSubscribeButton(boolean isSubscribed) {
        subscribed = isSubscribed;
        mPlayerSubscribeLayout.setTag(isSubscribed);
        if (isSubscribed) {
            mSubscribeTextView.setText(R.string.btn_radio_follow);
            mPlayerSubscribeLayout.setBackgroundResource(R.drawable.btn_player_subscribe);
            mSubscribeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mSubscribeTextView.setText(R.string.btn_radio_unfollow);
            mSubscribeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_subscribe_plus, 0, 0, 0);
            mPlayerSubscribeLayout.setBackgroundResource(R.drawable.btn_player_unsubscribe);
        }
    }

    /**
     * 更新对话人数
     *
     * @param num 人数
     */
    private void updateChatNum(int num) {
        if (num < 1) {
            mChatRoomNumTextView.setText(null);
            mChatRoomTextView.setImageResource(R.drawable.btn_chatroom_empty_radio_player);
        } else {
            String tempNum;
            if (num > 0 && num < 10) {
                tempNum = String.valueOf(num) + "   ";
            } else if (num > 9 && num < 100) {
                tempNum = String.valueOf(num) + "  ";
            } else if (num > 99 && num < 999) {
                tempNum = "" + String.valueOf(num);
            } else {
                tempNum = "999+";
            }
            mChatRoomTextView.setImageResource(R.drawable.btn_chatroom_radio_player);
            mChatRoomNumTextView.setText(tempNum);
        }
    }

    /**
     * 分享直播
     */
    private void shareLive(final LiveData liveData) {
        if (null != liveData) {
            //检查是否禁言，如果禁言，禁止分享
            UserForbiddenUtil.getInstance().checkUserForbidden(new UserForbiddenUtil.UserForbiddenListener() {
                @Override
                public void onCanResult(boolean can) {
                    if (can) {
                        doShare(liveData);
                    } else {
                        ToastUtil2.showToast(getContext(), getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onForbiddenResult(boolean forbidden) {
                    if (forbidden) {
                        ToastUtil2.showToast(getContext(), getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                    } else {
                        doShare(liveData);
                    }

                }
            }, liveData.getUid());
        }
    }

    private void doShare(final LiveData shareLive) {
        // Without a connection, the retry dialog is shown instead. With one, the share dialog
        // opens, and each chosen share type sends a statistics event built from the live data's
        // ids with resource type 4.
        if (NetworkUtils.isNetworkConnected(activity)) {
            ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(activity);
            shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {
                @Override
                public void onShareTypeSelected(ShareEntry.ShareType shareType) {
                    if (shareLive != null) {
                        CommonEvent event = new CommonEvent(activity);
                        event.setShareType(ShareDialogHelper.shareTypeToCode(shareType));
                        event.setPageId("200040");
                        event.setEventCode("300008");
                        event.setLiveId(String.valueOf(shareLive.getLiveId()));
                        event.setRadioId(String.valueOf(shareLive.getAlbumId()));
                        event.setProgramId(String.valueOf(shareLive.getProgramId()));
                        event.setResourceType(String.valueOf(4));
                        StatisticsManager2.getInstance(activity).dispatchEvent((StatisticsEvent) event);
                    }
                }
            });
            shareUtil.showLiveShareDialog(activity, 1, shareLive, null);
        } else {
            showShareNetError(shareLive);
        }
    }

    private void showShareNetError(final LiveData shareLive) {
        // Confirming runs shareLive again, so the forbidden check and the network check both
        // repeat. Cancelling does nothing.
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                shareLive(shareLive);
            }

            @Override
            public void onCancel() {

            }
        });
        commonDialogUtil.showTextDialog(activity, activity.getString(R.string.no_net_error_str), R.string.try_again, R.string.got_it);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (cardAdapter != null)
            cardAdapter.setHidden(hidden);
        if (!hidden) {
            DeviceInfo.hideKeyboard(activity);
            reportPage("200042");
        } else {
            ShareDialogHelper.getInstance(activity).dismissDialog();
            PlayerDialogHelper.getInstance().dismissDialog();
        }

    }

    /**
     * 设置标题显示内容
     */
    private void bindTitle(BroadcastRadioPlayItem currentItem) {
        if (currentItem != null) {
            mRadioTypeNameTv.setText(R.string.radio_type_broadcast);
            mRadioTitle.setText(currentItem.getBroadcastRadioName());
            mRadioTitle.setFocusable(true);
            mRadioTitle.setFocusableInTouchMode(true);
            mRadioTitle.requestFocus();
            //UI Title 封面图片
            String url = currentItem.getPic();
            String thumbUrl = UrlUtil2.resizeImageUrl("/100_100", url);
            loadCover(thumbUrl);
        }
    }

    /**
     * The drawable already shown stays in place as the loading image, so switching cards does not
     * flash the default cover. The default resource is used only when nothing is shown yet. The
     * radius dimension is passed through setRotation.
     */
    private void loadCover(String url) {
        ImageOptions option = new ImageOptions();
        option.setRotation(context4.getResources().getDimensionPixelOffset(
                R.dimen.all_image_radius_size));
        Drawable curDrawable = mTitleRadioCoverIv.getDrawable();
        if (curDrawable != null) {
            option.setLoadingDrawable(curDrawable);
        } else {
            option.setLoadingRes(R.drawable.player_title_small_cover_default_bg);
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        mTitleRadioCoverIv.setUri(url);
        mTitleRadioCoverIv.setOptions(option);
        imageLoader.display(mTitleRadioCoverIv);
    }

    /**
     * Returns true at once only for a logged-in user with a bound phone, QQ or WeChat account, or
     * one already authenticated through authChecked. Otherwise it returns false. A user who is not
     * logged in goes to the login page, and an unbound user triggers an authentication request
     * whose success opens the room itself.
     */
    private boolean checkChatRoomAccess() {
        boolean canAccess = false;
        UserManager userSetting = UserManager.getInstance();
        if (!userSetting.isUserLoggedIn()) {
            //检查登录状态，如果没有登录，转到登录页面
            getFragmentStack().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
        } else {
            UserCenterUserInfoData userCenterUserInfoData = userSetting.getUserInfo();
            if ((userCenterUserInfoData.isMobileBound()) ||
                    (userCenterUserInfoData.isQQBound()) ||
                    (userCenterUserInfoData.isWeChatBound())) {
                //如果手机号码、qq、微信中任意一个已经绑定，直接返回正确
                canAccess = true;
            } else {
                if (authChecked) {
                    //之前已通过认证
                    canAccess = true;
                } else {
                    showLoading();
                    UserCenterDao dao = new UserCenterDao(KaolaApplication.appContext, TAG);
                    dao.requestUserAuthentication(userCenterUserInfoData.getUid(), new JsonResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            hideLoading();
                            if (obj != null && obj instanceof StatusUserAuthentication) {
                                StatusUserAuthentication statusUserAuthentication = (StatusUserAuthentication) obj;
                                if (statusUserAuthentication.getStatus() == 1) {
                                    authChecked = true;
                                    openChatRoom();
                                } else {
                                    // A failed authentication shows the server message in a
                                    // dialog, but only if the top activity is a base fragment
                                    // activity.
                                    Activity activity = ActivityStack.getInstance().getTopActivity();
                                    if (activity instanceof KaolaBaseFragmentActivity) {
                                        AccountDialogManager.getInstance().showMessageDialog((KaolaBaseFragmentActivity) activity,
                                                statusUserAuthentication.getMessage());
                                    }
                                }
                            } else {
                                ToastUtil2.showToastRes(context4, R.string.error_default, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            hideLoading();
                            ToastUtil2.showToastRes(context4, R.string.error_default, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
        return canAccess;
    }

    /**
     * Opens the live room for the current radio. The broadcast id must be numeric, because
     * Long.parseLong has no catch here; a null item opens nothing.
     */
    private void openChatRoom() {
        Bundle chatBundle = new Bundle();
        BroadcastRadioPlayItem chatRadio = BroadcastRadioListManager.getInstance(getSafeContext())
                .getPlayItems().get(currentPosition);
        if (chatRadio != null) {
            chatBundle.putString("broadcast_id_flag", chatRadio.getBroadcastId());
            chatBundle.putBoolean("broadcast_radio_flag", true);
            chatBundle.putString("broadcast_radio_title_flag", chatRadio.getProgramName());
            LiveData liveData = new LiveData();
            liveData.setProgramId(Long.parseLong(chatRadio.getBroadcastId()));
            liveData.setLockType(0);
            PageNavigator.openLiveRoom(getSafeContext(), getFragmentStack(), chatBundle, liveData, true);
        }
    }

    /**
     * 播放卡片滚动的时候的一些操作
     */
    public class CardPageTransformer implements ViewPager.PageTransformer {

        /**
         * Scaling is skipped below SDK 11, which lacks setScaleX and setScaleY; the dimming
         * applies at every level.
         */
        private boolean scaleEnabled = CompatUtils.isSdkAtLeast11();

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transformPage(View view, float position) {

            //scaling
            float scale;

            //-1表示页面完全位于中间页左侧，1表示完全位于右侧

            if (position < 0) {
                scale = Math.abs(position);
            } else {
                scale = position;
            }

            if (scaleEnabled) {
                float minScale = 1.0f;
                float maxScale = 0.815f;

                float customScale = Math.max(maxScale, minScale - scale);
                View playCardLayout = view.findViewById(R.id.player_card_main_layout);
                playCardLayout.setScaleX(customScale);
                playCardLayout.setScaleY(customScale);

            }

            //alpha
            int alphaValue = (int) (178.0f * scale);

            if (alphaValue < 178) {
                Drawable background = view.findViewById(R.id.player_card_layout_cover).getBackground();
                if (alphaValue > 178) {
                    alphaValue = 178;
                }
                background.setAlpha(alphaValue);
            } else {
                view.findViewById(R.id.player_card_layout_cover).getBackground().setAlpha(178);
            }
        }

    }

    /**
     * 刷新节目事件，通过EventBus发送
     */
    public static class RefreshProgramEvent {
        String programId;
        String broadcastId;
    }
}
