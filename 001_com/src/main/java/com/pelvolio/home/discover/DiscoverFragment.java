/*
 * Shows a tabbed discovery screen whose tabs come from a server navigation list. onFirstLoad
 * creates the dao and calls loadNavigationList. On success, initViewPager builds one child
 * fragment per navigation entry by its type and binds them to the ViewPager and tab indicator. On
 * failure it shows a tap-to-retry layout. Page selection, hide/show events and EventBus messages
 * then drive the first feed page's banner playback, the live page's adapter pause and event
 * logging, while the search presenter fills the title bar's search hint. EventBus registration
 * spans onCreate to onDestroy.
 */
package com.pelvolio.home.discover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.bean.NavigationBean;
import com.pelvolio.dao.bean.NavigationListBean;
import com.pelvolio.dao.model.BigDiscoverDao;
import com.pelvolio.dao.model.HotwordsData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.SearchDefaultWordsData;
import com.pelvolio.dao.model.SuggestionData;
import com.pelvolio.h.presenter.SearchBoxView;
import com.pelvolio.h.presenter.SearchPresenter;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.PlayerButtonAnimator;
import com.pelvolio.home.SearchFragment;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.CategoryAllFragment;
import com.pelvolio.home.anchordiscover.AnchorDiscoverFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.discover.feed.DiscoverFeedFragment;
import com.pelvolio.home.live.discover.LiveDiscoverFragment;
import com.pelvolio.home.myradio.fragment.MyFragment;
import com.pelvolio.home.offline.fragment.OfflineFragment;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DiscoverFragment extends PresenterFragment implements View.OnClickListener, TabPagerAdapter.OnExtraPageChangeListener, SearchBoxView {

    /**
     * Stays null until onFirstLoad runs; each call of onFirstLoad replaces it with a new instance.
     */
    protected BigDiscoverDao discoverDao;

    private LinearLayout contentLayout;
    private LinearLayout failLayout;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    /**
     * Kept index-aligned with navigationBeans: entry i is the page built for navigation entry i,
     * and is null when that entry's type has no matching case in buildFragments.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<NavigationBean> navigationBeans;
    /**
     * Its tag holds a Boolean that tells whether the text is server default words (true) or the
     * layout's own hint (false); openSearch reads it back.
     */
    private TextView searchHintView;
    // 直播页面，切换页面时暂停或恢复其adapter
    private LiveDiscoverFragment liveFragment;
    private ArrayList pendingList;

    @Override
    protected BasePresenter createPresenter() {
        return createDiscoverPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        onReadyHook();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context contextThemeWrapper = new ContextThemeWrapper(getSafeContext(),
                R.style.Theme_PageIndicatorBigMainDiscover);// 使用自己定义的主题
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);// 获得自己定义主题的inflater
        View view = localInflater.inflate(R.layout.fragment_big_discover, container, false);
        onViewReady(view);
        // Must run after onViewReady, which is where failLayout is looked up; called earlier it
        // would dereference null.
        bindFailRetry();

        Context context = getSafeContext();
        StatisticsManager2.getInstance(context).logEvent(context, "200014");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is recreated, this creates a new dao and fetches the navigation list
        // again.
        onFirstLoad();
    }

    /**
     * Appends one page per entry, in list order. For example, types [1, 4, 2] give
     * [DiscoverFeedFragment, LiveDiscoverFragment, CategoryAllFragment], and liveFragment then
     * points at index 1. A type outside 1, 2, 3, 4 and 6 appends null so indices stay aligned with
     * the tab names. If two entries have type 4, liveFragment keeps the last one.
     */
    private void buildFragments(List<NavigationBean> navigationBeanList) {
        int count = navigationBeanList.size();
        for (int i = 0; i < count; i++) {
            Fragment fragment = null;
            NavigationBean navigationBean = navigationBeanList.get(i);
            int type = navigationBean.getType();
            switch (type) {
                case 1:// 此处应为发现
                    fragment = new DiscoverFeedFragment();
                    break;
                case 2:// 此处应为分类
                    fragment = new CategoryAllFragment();

                    Bundle bundle = new Bundle();
                    // Only the category page gets an argument; every other type is created without
                    // a Bundle.
                    bundle.putString("KEY_AREA_TAG", "1");
                    fragment.setArguments(bundle);
                    break;
                case 3:
                    fragment = new DiscoverFragment2();
                    break;
                case 4:// 此处应为直播fragment
                    liveFragment = new LiveDiscoverFragment();
                    fragment = liveFragment;
                    break;
                case 6:// 此处应为主播
                    fragment = new AnchorDiscoverFragment();
                    break;

            }
            // The listener receives the navigation type, not the page index.
            if (fragment instanceof BannerPageListener) {
                ((BannerPageListener) fragment).onPageSelected(type);
            }
            fragments.add(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player button is registered on every resume. updatePlayerButtonAnimation(true) is the
        // matching unregister.
        updatePlayerButtonAnimation(false);
    }

    /**
     * Passing true unregisters playerImage from the animator; passing false registers it and
     * resets the animator's resources. playerImage is not declared in this class, and when it is
     * null the method does nothing.
     */
    public void updatePlayerButtonAnimation(boolean bRemove) {
        if (playerImage != null) {
            if (bRemove) {
                PlayerButtonAnimator.getInstance(getSafeContext()).unregisterPlayerButton(playerImage);
            } else {
                PlayerButtonAnimator playingAnimationManager = PlayerButtonAnimator.getInstance(getSafeContext());
                playingAnimationManager.registerPlayerButton(playerImage);
                playingAnimationManager.resetResources();
            }
        }
    }

    @Override
    protected void onViewReady(View view) {
        failLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        tabIndicator = (TabPageIndicator) view.findViewById(R.id.tabPageIndicator);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Everything else here only looks up views; the title bar setup at the end also attaches
        // click listeners.
        viewPager.setOffscreenPageLimit(0);
        initTitleBar(view);
    }

    /**
     * Runs each time the navigation list loads. Clearing fragments first keeps a retry from adding
     * a second set of pages.
     */
    private void initViewPager(ArrayList<NavigationBean> titleNameList) {
        tabIndicator.setVisibility(View.VISIBLE);
        // 把navigationBeans对象转换为字符串，并传入到adapter中
        ArrayList<String> nameList = extractTitleNames(titleNameList);
        fragments.clear();
        buildFragments(titleNameList);
        // The adapter is held only in this local variable; registering this fragment as its extra
        // page-change listener is the only call made on it here.
        TabPagerAdapter fragmentViewPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabIndicator,
                viewPager, fragments, nameList);
        // 添加监听器
        fragmentViewPagerAdapter.setOnExtraPageChangeListener(this);
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * Returns names in the same order as the beans, so tab i is titled from entry i. An empty list
     * gives an empty result.
     */
    public static ArrayList<String> extractTitleNames(ArrayList<NavigationBean> titleNameList) {
        ArrayList<String> list = new ArrayList<>();
        int count = titleNameList.size();
        for (int i = 0; i < count; i++) {
            NavigationBean bean = titleNameList.get(i);
            list.add(bean.getName());
        }
        return list;
    }

    private void initTitleBar(View parentView) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        ImageView playImg = titleStyleUtil.getRightImageView(parentView);
        bindPlayerImage(playImg);
        // Both title views share one throttled listener, which tells them apart by view id.
        playImg.setOnClickListener(titleClickListener);
        searchHintView = titleStyleUtil.getSearchTextView(parentView);
        // Starts as false so that, until default words arrive, openSearch sends no
        // KEY_DEFAULT_WORDS.
        searchHintView.setTag(false);
        searchHintView.setOnClickListener(titleClickListener);
    }

    @Override
    protected void onFirstLoad() {
        Context context = getSafeContext();
        // pendingList starts out empty on every first load.
        pendingList = new ArrayList();
        discoverDao = new BigDiscoverDao(context, simpleName);
        loadNavigationList();
        // 请求搜索热词
        if (NetworkUtils.isNetworkConnected(context)) {
            ((SearchPresenter) presenter).loadDefaultWords(this);
        }
    }

    private void loadNavigationList() {
        showLoading();
        discoverDao.getNavigationList(new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                // The request can finish after the view is destroyed; returning here skips every
                // view update.
                if (getView() == null) {
                    return;
                }
                hideLoading();
                // Any result that is not a NavigationListBean, including null, is handled as a
                // failure.
                if (obj instanceof NavigationListBean) {
                    showLoadState(false);
                    // 解析导航数据
                    NavigationListBean info = (NavigationListBean) obj;
                    navigationBeans = info.getDataList();
                    initViewPager(navigationBeans);
                } else {
                    // 加载失败界面
                    showLoadState(true);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                // Unlike onResult, this path does not check whether the view still exists.
                hideLoading();
                Context context = getSafeContext();
                ToastUtil2.showShortToast(context, context.getString(R.string.no_net_error_str));
                // 加载失败界面
                showLoadState(true);
            }
        });

    }

    /**
     * Exactly one of the two layouts is visible after each call.
     */
    private void showLoadState(boolean isShowFailState) {
        if (isShowFailState) {
            contentLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // 隐藏时，把广播停下来
            Fragment topFragment = getFragmentStack().getTopFragment();
            // This early return also skips the tab bar update, the dispatch to child pages and the
            // animator reset below.
            if (topFragment instanceof MyFragment || topFragment instanceof OfflineFragment) {
                // never set the first item to stop after fragment start from my fragment
                return;
            } else {
                resetFirstBanner();
            }
        } else {
            // 展现时，把广播根据scrolState打开
            if (viewPager != null) {
                // Replays the current page's selection so banner playback, the live adapter pause
                // and the page event are restored; the event is therefore logged again on every
                // show.
                onPageSelected(viewPager.getCurrentItem());
            }
            PlayControllerManager.getInstance().show();
        }

        ((HomeActivity) getActivity()).setTabBarHidden(hidden);
        // Reaches every built page, not only the selected one.
        dispatchHiddenChanged(hidden);
        PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();
    }

    /**
     * Calls onHiddenChanged directly on each non-null child page, whether or not it is the current
     * page.
     */
    private void dispatchHiddenChanged(boolean hidden) {
        int count = fragments.size();
        for (int i = 0; i < count; i++) {
            Fragment f = fragments.get(i);
            if (f != null) {
                f.onHiddenChanged(hidden);
            }
        }
    }

    private void bindFailRetry() {
        failLayout.setOnClickListener(this);
    }

    /**
     * Clicks pass through ThrottledClickListener, which constructs with this fragment and calls
     * onValidClick for accepted clicks.
     */
    private View.OnClickListener titleClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.title_middle_search_textView:
                    openSearch();
                    break;
                case R.id.title_right_imageView:
                    ((TitleBarCallback) getActivity()).onTitleRightClick();
                    PlayerRadioListItem radioListItem = RadioPlaylistManager.getInstance(getActivity()).getCurrentRadio();
                    if (radioListItem != null) {
                        // Logs only when a radio is currently set, with its radio id and audio id
                        // as strings.
                        StatisticsManager2.getInstance(getActivity()).logTypeEvent("300042", "200014", String.valueOf(radioListItem.getRadioId()), String.valueOf(radioListItem.getmAudioId()));
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private void openSearch() {
        Context context = getActivity();
        // Does nothing when the fragment is detached or the network check fails.
        if (context != null && NetworkUtils.checkNetwork(context, true)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://m.radio.example/apph5/4.1/search.html");
            bundle.putBoolean("showTitle", true);
            // The tag is set as a Boolean, so toString yields "true" or "false". With true and
            // text "a | b | c", that text is passed to the search page.
            boolean isDefaultWords = Boolean.parseBoolean(searchHintView.getTag().toString());
            if (isDefaultWords) {
                bundle.putString("KEY_DEFAULT_WORDS", searchHintView.getText().toString());
            }
            getFragmentStack().addFragmentWithAnims(SearchFragment.class, bundle, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no tab-switch events reach this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    protected SearchPresenter createDiscoverPresenter() {
        // The presenter is built with the same simpleName that is passed to the dao.
        return new SearchPresenter(getSafeContext(), simpleName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_load_fail:
                // A tap anywhere on the failure layout repeats the whole navigation request,
                // loading indicator included.
                loadNavigationList();
                break;
            default:
                break;
        }
    }

    /**
     * 监听跳转eventbus通知
     */
    @Subscriber(tag = "SWITCH_LIVE_TAB_MSG")
    public void switchTabToLiveDiscover(boolean canSwitchTab) {
        // This index is fixed and assumes the live tab is fourth in the server navigation order.
        // The boolean payload is ignored.
        viewPager.setCurrentItem(3, false);
    }

    /**
     * 推荐跳转广播
     */
    @Subscriber(tag = "tab_to_category")
    public void switchTabToCategory(boolean isOk) {
        // Selects the second page without animation; the boolean payload is ignored.
        viewPager.setCurrentItem(1, false);
    }

    /**
     * 监听跳转eventbus通知
     */
    @Subscriber(tag = "SWITCH_ANCHOR_TAB_MSG")
    public void switchTabToAnchorsDiscover(boolean canSwitchTab) {
        // This assumes the anchor tab is fifth in the server navigation order. The payload is
        // ignored.
        viewPager.setCurrentItem(4, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 只让当前页面类型的banner可以滚动
     */
    private void updateBannerListeners(int currentPageType) {
        // Does nothing before the pages have been built.
        if (!ListUtil.isEmpty(fragments)) {
            int count = fragments.size();
            for (int i = 0; i < count; i++) {
                if (fragments.get(i) == null) {
                    continue;
                }
                // Every non-null entry in fragments must implement BannerPageListener, or this cast throws.
                // Scrolling is enabled only where a page's getPosition() equals the selected
                // navigation type.
                BannerPageListener listener = (BannerPageListener) (fragments.get(i));
                int type = listener.getPosition();
                listener.setScrollEnabled(currentPageType == type);
            }
        }
    }

    /**
     * refresh the current banner
     */
    public void refreshCurrentBanner() {
        // These guards make the method a no-op until navigation data, pages and the pager all
        // exist.
        if (ListUtil.isEmpty(navigationBeans)) {
            return;
        }
        if (ListUtil.isEmpty(fragments)) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        int count = navigationBeans.size();
        int position = viewPager.getCurrentItem();
        // Maps the current index to its navigation type. For example, index 2 with type 4 calls
        // updateBannerListeners(4), and the feed at index 0 is still set playing regardless of the
        // type.
        if (position < count) {
            NavigationBean bean = navigationBeans.get(position);
            if (bean != null) {
                int type = bean.getType();
                updateBannerListeners(type);
                Fragment bannerFragment = fragments.get(0);
                if (bannerFragment instanceof DiscoverFeedFragment) {
                    ((DiscoverFeedFragment) bannerFragment).setPlaying(true);
                }
            }
        }
    }

    /**
     * Only index 0 is checked; playback stops only when that page is a DiscoverFeedFragment.
     */
    public void resetFirstBanner() {
        if (ListUtil.isEmpty(fragments)) {
            return;
        }
        // 停止发现和精彩的广播
        Fragment bannerFragment = fragments.get(0);
        if (bannerFragment instanceof DiscoverFeedFragment) {
            ((DiscoverFeedFragment) bannerFragment).setPlaying(false);
        }
    }

    /**
     * Translates the selected index into its navigation type, then configures the feed page at
     * index 0. Auto refresh is turned on only for type 1. After 1000 ms, the feed plays for types
     * 1, 3 and 6, stops for types 2 and 4, and the live adapter is paused only for type 4. Types
     * without a case keep the initial event key, the same one type 1 uses.
     */
    @Override
    public void onPageSelected(int position) {
        if (!ListUtil.isEmpty(navigationBeans)) {
            int count = navigationBeans.size();
            if (position < count) {
                NavigationBean bean = navigationBeans.get(position);
                if (bean != null) {
                    // 统计
                    String logEventKey = "200014";
                    int type = bean.getType();
                    // Safe to index because navigationBeans is assigned just before initViewPager
                    // fills fragments from it.
                    Fragment bannerFragment = fragments.get(0);
                    updateBannerListeners(type);
                    switch (type) {
                        case 1: {
                            logEventKey = "200014";
                            if (bannerFragment instanceof DiscoverFeedFragment) {
                                final DiscoverFeedFragment discoverFragment = (DiscoverFeedFragment) bannerFragment;
                                discoverFragment.setAutoRefresh(true);
                                // new Handler() binds to the calling thread's looper, which is the
                                // main thread for page callbacks. Each selection posts its own
                                // runnable and nothing removes earlier ones, so after quick swipes
                                // they run in post order and the last one sets the final state.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (liveFragment != null) {
                                            liveFragment.setAdapterPaused(false);
                                        }
                                        discoverFragment.setPlaying(true);
                                    }
                                }, 1000);
                                // Type 1 is the only case that enables the feed's scrolling
                                // directly, in addition to updateBannerListeners.
                                discoverFragment.setScrollEnabled(true);
                            }
                        }
                        break;
                        case 2:
                            logEventKey = "200022";
                            if (bannerFragment instanceof DiscoverFeedFragment) {
                                final DiscoverFeedFragment discoverFragment = (DiscoverFeedFragment) bannerFragment;
                                discoverFragment.setAutoRefresh(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (liveFragment != null) {
                                            liveFragment.setAdapterPaused(false);
                                        }
                                        discoverFragment.setPlaying(false);
                                    }
                                }, 1000);
                            }
                            break;
                        case 3:
                            logEventKey = "200040";
                            if (bannerFragment instanceof DiscoverFeedFragment) {
                                final DiscoverFeedFragment discoverFragment = (DiscoverFeedFragment) bannerFragment;
                                discoverFragment.setAutoRefresh(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (liveFragment != null) {
                                            liveFragment.setAdapterPaused(false);
                                        }
                                        discoverFragment.setPlaying(true);
                                    }
                                }, 1000);
                            }
                            break;
                        case 4:
                            logEventKey = "200011";
                            if (bannerFragment instanceof DiscoverFeedFragment) {
                                final DiscoverFeedFragment discoverFragment = (DiscoverFeedFragment) bannerFragment;
                                discoverFragment.setAutoRefresh(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (liveFragment != null) {
                                            liveFragment.setAdapterPaused(true);
                                        }
                                        discoverFragment.setPlaying(false);
                                    }
                                }, 1000);
                            }
                            break;
                        case 6:
                            logEventKey = "200047";
                            if (bannerFragment instanceof DiscoverFeedFragment) {
                                final DiscoverFeedFragment discoverFragment = (DiscoverFeedFragment) bannerFragment;
                                discoverFragment.setAutoRefresh(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (liveFragment != null) {
                                            liveFragment.setAdapterPaused(false);
                                        }
                                        discoverFragment.setPlaying(true);
                                    }
                                }, 1000);
                            }
                            break;
                        default:
                            break;
                    }
                    Context context = getSafeContext();
                    // Logged once per selection, including the replayed selection from
                    // onHiddenChanged.
                    StatisticsManager2.getInstance(context).logEvent(context, logEventKey);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showDefaultWords(SearchDefaultWordsData defaultWordsData) {
        if (defaultWordsData != null) {
            String[] defaultWordsList = defaultWordsData.getDataList();
            if (defaultWordsList == null || defaultWordsList.length == 0) {
                return;
            }
            String tempStr = "";
            // Joins at most the first three words with " | ". For example, ["a", "b", "c", "d"]
            // gives "a | b | c". An empty first word leaves tempStr empty, so the next word starts
            // the text: ["", "b"] gives "b".
            for (int i = 0; i < defaultWordsList.length; i++) {
                if (StringUtils.isEmpty(tempStr)) {
                    tempStr = defaultWordsList[i];
                } else {
                    tempStr = StringUtils.concat(new Object[]{tempStr, " | ", defaultWordsList[i]});
                }
                if (i == 2) {
                    break;
                }
            }
            if (searchHintView != null) {
                // Marks the hint as server words so openSearch forwards the text.
                searchHintView.setTag(true);
                searchHintView.setText(tempStr);
            }
        }
    }

    @Subscriber(tag = "msg_update_ui")
    public void updatePlayControllerUI(boolean isUpdate){
        // The boolean payload is ignored; any message with this tag refreshes the play controller.
        PlayControllerManager.getInstance().refresh();
    }

    @Override
    public void showHotwords(HotwordsData hotwordsData) {

    }

    @Override
    public void showSuggestions(SuggestionData suggestionData) {

    }

}
