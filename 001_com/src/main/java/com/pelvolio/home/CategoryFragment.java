/*
 * Shows the second-level categories of one first-level category as a row of tabs over a ViewPager,
 * with one child page per tab. onCreateView inflates the layout, then after a 500 ms delay binds
 * the views, reads the arguments and requests the category list through CategoryDao.
 * CategoryCallback passes the result to onCategoryData, which builds the titles, finds the tab
 * matching the requested second-level id, and calls setupTabs to create the child fragments and
 * wire up the pager. In hand-pick mode a DiscoverFeedFragment tab is put first, so every tab
 * position is one ahead of its categoryItems index; onCategoryData, createFragments and reportTab
 * all apply this shift. rankType and adsId are static, so every instance shares them.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.dao.CategoryDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.CategoryData;
import com.pelvolio.dao.model.CategoryHandPickItem;
import com.pelvolio.dao.model.CategoryItem;
import com.pelvolio.dao.model.HorizontalItemBean;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.feed.DiscoverFeedFragment;
import com.pelvolio.setting.AboutUsFragment;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.AdHelper;
import com.pelvolio.util.CategoryStatHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.viewpagerindicator.CategoryTabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.slf4j.Logger;

/**
 * 分类详情页面(即新的二级目录页)
 */
public class CategoryFragment extends KaolaBaseFragment {

    /**
     * Used as the Volley request tag, so that cancelAllRequest(TAG) can drop this page's pending
     * requests on retry and in onDestroyView.
     */
    public static final String TAG = CategoryFragment.class.getSimpleName();
    private static final Logger LOG = org.slf4j.LoggerFactory.getLogger(CategoryFragment.class);

    /**
     * reportPage's debug output goes through this logger, which is keyed to AboutUsFragment's
     * class.
     */
    private static final Logger settingLog = org.slf4j.LoggerFactory.getLogger(AboutUsFragment.class);

    /**
     * Static and shared by all instances. It is reset to "HOT_RANK_DESC" in onCreateView and
     * onDestroyView. reportPage maps that value to hotRankRefer and any other value to
     * normalRefer.
     */
    public static String rankType = "HOT_RANK_DESC";
    private String firstCategoryName;
    private String areaTag;
    /**
     * Per instance; set by readArguments from this page's own arguments.
     */
    private String firstCategoryId;
    /**
     * Static and shared by all instances. readArguments sets it from the first-level id, and
     * createFragments passes it as KEY_ADS_ID only to the category tabs of hand-pick mode.
     */
    public static int adsId;
    /**
     * Per instance. readArguments can set it to null when "KEY_SECOND_ID" is absent, and a
     * null value is what sends onCategoryData and setupTabs down the no-target branch.
     */
    private String secondCategoryId = "";
    /**
     * Only the value "true" turns on hand-pick mode. readArguments replaces the "" default, and a
     * missing key gives null, which means off.
     */
    private String handPickFlag = "";
    /**
     * A tab position, not a categoryItems index. It holds the tab whose category id equals
     * secondCategoryId and keeps its earlier value, 0 at first, when no item matches.
     */
    private int selectedIndex = 0;
    /**
     * The last selected tab position, reported again by setUserVisibleHint each time the page
     * becomes visible.
     */
    private int currentIndex = 0;
    private boolean loaded = false;
    private boolean noTitle = false;
    private CategoryTabPageIndicator tabIndicator;
    private ViewPager viewPager;

    TitleBarHelper titleBar;
    TabPagerAdapter pagerAdapter;

    View indicatorView;

    private TextView titleView;
    private ImageView backView;
    private TextView secondSelectView;

    // 数据布局
    private LinearLayout dataLayout;
    // 加载失败布局
    private LinearLayout loadFailLayout;
    // 重新加载
    private TextView retryView;

    private String hotRankRefer = "1";
    private String normalRefer = "2";

    private ArrayList<HorizontalItemBean> horizontalItems;
    private String[] titles = null;
    private View rootView = null;
    /**
     * Kept so onDestroyView can remove it if the view is destroyed before the 500 ms delay runs
     * out.
     */
    private Runnable initRunnable;
    /**
     * Indexed by tab position, so fragments.get(position) is always the page for that tab.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Replaced by the server list in onCategoryData. reportPage indexes it by list position, not
     * by tab position.
     */
    private ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
    private CategoryHandPickItem handPickItem;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A missing "isNoTitle" key reads as false, so the title bar is shown by default.
        if (getArguments() != null) {
            noTitle = getArguments().getBoolean("isNoTitle");
        }
        // Registered here and unregistered in onDestroyView; the two calls must stay paired.
        EventBus.getDefault().register(this);
        rankType = "HOT_RANK_DESC";
        rootView = ViewUtils.getThemedInflater(getActivity(), inflater, R.style.Theme_PageIndicatorCategory).inflate(R.layout.fragment_category_all, container, false);
        if (!noTitle) {//需要头部
            initTitleBar(rootView);
        } else {//不需要头部
            // In no-title mode initTitleBar never runs, so titleView stays null and readArguments
            // skips setting the title.
            rootView.findViewById(R.id.layout_top).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_load_fail).setVisibility(View.GONE);
        }

        indicatorView = rootView.findViewById(R.id.indicator_view);
        // bindViews runs only inside this delayed runnable, so tabIndicator, viewPager, retryView
        // and the layouts stay null for the first 500 ms. Nothing may use them before then.
        rootView.postDelayed(initRunnable = new Runnable() {
            @Override
            public void run() {
                bindViews(rootView);
                readArguments();
                // When offline, the failure layout is shown at once and no request is made. Retry
                // is the only way to load.
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    //请求数据
                    requestCategoryList();
                } else {
                    showContent(false);
                }
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Cancels anything still pending under TAG before a new request is sent,
                        // so only the latest category request is left in flight.
                        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
                        showLoading();
                        requestCategoryList();
                    }
                });
            }
        }, 500);

        // Built with getFragmentManager(), the same manager onDestroyView later removes the child
        // pages from. It stays empty until setupTabs calls setUp.
        pagerAdapter = new TabPagerAdapter(getFragmentManager());

        return rootView;
    }

    private void bindViews(View rootView) {

        // Shows the loading state first; it stays until showContent hides it after the request
        // succeeds or fails.
        showLoading();

        tabIndicator = (CategoryTabPageIndicator) rootView.findViewById(R.id.tabPageIndicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        secondSelectView = (TextView) rootView.findViewById(R.id.tv_second_select);
        loadFailLayout = (LinearLayout) rootView.findViewById(R.id.layout_load_fail);
        // The retry button is looked up inside the failure layout, not directly in rootView.
        retryView = (TextView) loadFailLayout.findViewById(R.id.no_net_retry_textView);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.layout_data);
    }

    private void initTitleBar(View rootView) {
        titleBar = new TitleBarHelper();
        titleView = titleBar.getMiddleTextView(rootView);

        ImageView playImg = titleBar.getRightImageView(rootView);
        // Clicks are throttled. The host activity must implement TitleBarCallback, or the cast
        // fails with a ClassCastException on click.
        playImg.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                ((TitleBarCallback) getActivity()).onTitleRightClick();
            }
        });
        bindPlayerImage(playImg);
        backView = titleBar.getLeftImageView(rootView);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Runs inside the delayed runnable after initTitleBar, so titleView is already set when a
     * title bar exists. Every missing key reads as null and overwrites the field's default.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            //标题名称
            firstCategoryName = bundle.getString("KEY_FIRST_CATEGORY_NAME");

            areaTag = bundle.getString("KEY_AREATAG");

            //当前一级ID
            firstCategoryId = bundle.getString("KEY_FIRST_CATEGORY_ID");

            //当前二级ID,用于定位
            secondCategoryId = bundle.getString("KEY_SECOND_ID");

            //标识是否有手动分类
            handPickFlag = bundle.getString("ISHASHANDPICK");

            handPickItem = (CategoryHandPickItem) getArguments().getSerializable("handPickItem");

            //更新标题
            if (titleView != null) {
                titleView.setText(firstCategoryName);
            }

            // adsId changes only for a non-empty id. Otherwise the static keeps whatever an
            // earlier instance stored.
            if (StringUtils.isNotEmpty(firstCategoryId)) {
                adsId = AdHelper.getCategoryIndex(firstCategoryId);
            }
        }
        LOG.debug("一级分类:{}", firstCategoryId);
    }

    int titleCount = 0;
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        // Selecting a tab moves the report flag to its page, sends statistics and starts that
        // page's ad-then-list load.
        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            selectFragment(position);
            reportTab(position);
            // Tab 0 of the hand-pick mode has no category and loads no ad.
            if (!isHandPick() || position != 0) {
                refreshFragment(position);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the category for currentIndex each time the page becomes visible.
        if (isVisibleToUser) {
            reportTab(currentIndex);
        }

    }

    /**
     * Hand-pick mode shifts tab positions by one relative to categoryItems. Its tab 0 has no
     * category, so it is reported through reportDefaultPage.
     */
    private void reportTab(int position) {
        if (isHandPick()) {
            if (position == 0) {
                reportDefaultPage();
            } else {
                // For example, hand-pick tab 3 reports categoryItems index 2.
                reportPage(position - 1);
            }
        } else {
            reportPage(position);
        }
    }

    /**
     * Evaluated on every call, so it reflects handPickFlag as readArguments last set it.
     */
    private boolean isHandPick() {
        boolean flag = false;
        if (handPickFlag != null && StringUtils.equals(handPickFlag, "true")) {
            flag = true;
        }
        return flag;
    }

    /**
     * Static and holds the fragment weakly, so a pending request does not keep the fragment alive.
     * If the fragment is collected, the result or error is dropped.
     */
    private static class CategoryCallback extends JsonResultCallback {
        private WeakReference<CategoryFragment> fragmentRef;

        public CategoryCallback(CategoryFragment categoryFragment) {
            this.fragmentRef = new WeakReference<CategoryFragment>(categoryFragment);

        }

        @Override
        public void onResult(Object obj) {
            CategoryFragment categoryFragment = fragmentRef.get();
            if (categoryFragment != null) {
                categoryFragment.onCategoryData(obj);
            }
        }

        @Override
        public void onError(int error, String errorMsg) {
            CategoryFragment categoryFragment = fragmentRef.get();
            if (categoryFragment != null) {
                // Any error code switches to the failure layout with its retry button.
                categoryFragment.showContent(false);
            }
        }
    }

    /**
     * Assumes obj is a CategoryData. Example: hand-pick mode with three items where item 1 has the
     * target id gives titles ["精选", name0, name1, name2] and selectedIndex 2.
     */
    private void onCategoryData(Object obj) {
        CategoryData tempCat = (CategoryData) obj;
        categoryItems = tempCat.getDataList();
        if (ListUtil.isEmpty(categoryItems)) {
            // An empty result shows the failure layout, and no tabs or fragments are built.
            showContent(false);
        } else {// 动态添加fragment
            if (isHandPick()) {
                titleCount = categoryItems.size() + 1;
            } else {
                titleCount = categoryItems.size();
            }

            titles = new String[titleCount];
            for (int i = 0, len = titleCount; i < len; i++) {
                if (isHandPick()) {
                    if (i == 0) {
                        titles[i] = "精选";
                    } else {
                        titles[i] = categoryItems.get(i - 1).getCategoryName();
                        String secondIndex = categoryItems.get(i - 1).getCategoryId();
                        // When several items match, the last one wins. When none matches,
                        // selectedIndex keeps its earlier value.
                        if (StringUtils.equals(secondCategoryId, secondIndex)) {
                            selectedIndex = i;
                        }
                    }
                } else {
                    titles[i] = categoryItems.get(i).getCategoryName();
                    String secondIndex = categoryItems.get(i).getCategoryId();
                    if (StringUtils.equals(secondCategoryId, secondIndex)) {
                        selectedIndex = i;
                    }
                }
            }
            LogConfig.info(CategoryFragment.class, "高级分类:titles:{},mCategoryList:{}", titles.length, categoryItems.size());
            setupTabs(titles, categoryItems);

            // pageListener is attached only at the end of setupTabs, so the setCurrentItem call
            // there does not fire it. This direct call performs the selection, reporting and
            // refresh for the first shown tab.
            if (secondCategoryId != null) {
                currentIndex = selectedIndex;
                pageListener.onPageSelected(selectedIndex);
            } else {
                pageListener.onPageSelected(0);
            }

            // The indicator appears only once tabs exist.
            ViewUtils.setVisibility(indicatorView, View.VISIBLE);
        }
    }

    private void requestCategoryList() {
        // The DAO is tagged with TAG so cancelAllRequest(TAG) reaches this request.
        // firstCategoryId comes from readArguments, which must run first.
        CategoryDao categoryDao = new CategoryDao(getActivity(), TAG);
        categoryDao.getCategoryList(firstCategoryId, new CategoryCallback(this));
    }

    /**
     * The order matters: fragments must exist before pagerAdapter.setUp, and the listener is added
     * last so that setCurrentItem below does not trigger it.
     */
    private void setupTabs(String[] title, ArrayList<CategoryItem> mCategoryLists) {
        showContent(true);
        horizontalItems = buildTitleItems(title);
        createFragments(horizontalItems, mCategoryLists);
        tabIndicator.setWeightMode(3);

        pagerAdapter.setUp(tabIndicator, viewPager, fragments, horizontalItems);

        tabIndicator.setViewPager(viewPager);
        // When a target second-level id was given, it is selected here and reported by
        // onCategoryData through pageListener. When it is null, the hand-pick page or the first
        // tab is reported instead.
        if (secondCategoryId != null) {
            currentIndex = selectedIndex;

            tabIndicator.setCurrentItem(selectedIndex);
        } else {
            if (handPickFlag != null && StringUtils.equals(handPickFlag, "true")) {// 精选
                reportDefaultPage();
            } else {// 无手动推荐
                // The first tab's report flag is set 500 ms later, while the page report happens
                // at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectFragment(0);
                    }
                }, 500);

                reportPage(selectedIndex);
            }
        }
        tabIndicator.setOnPageChangeListener(pageListener);
        tabIndicator.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the flag on the first RadioCategoryFragment found holding it, then gives the flag to
     * the target page and refreshes its adapter. This keeps at most one holder. A
     * DiscoverFeedFragment at the target gets nothing, and the position must be below
     * fragments.size().
     */
    public void selectFragment(int position) {
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            if (fragments.get(i) instanceof RadioCategoryFragment) {
                RadioCategoryFragment tempFragment = ((RadioCategoryFragment) fragments.get(i));
                if (tempFragment.isCanReport()) {
                    tempFragment.setCanReport(false);
                    break;
                }
            }
        }
        if (fragments.get(position) instanceof RadioCategoryFragment) {
            RadioCategoryFragment tempFragment = ((RadioCategoryFragment) fragments.get(position));
            tempFragment.setCanReport(true);
            tempFragment.refreshAdapter();
        }
    }

    private void createFragments(List<HorizontalItemBean> horizontalList, List<CategoryItem> categoryList) {

        // Depends on titleCount having been set by onCategoryData before setupTabs runs. The
        // fragments list is rebuilt from scratch here.
        fragments.clear();
        // Hand-pick tab i takes categoryList.get(i - 1), so tab 1 maps to item 0. Tab 0 gets the
        // serialized handPickItem instead of category keys.
        for (int i = 0; i < titleCount; i++) {
            if (isHandPick()) {
                if (i == 0) {
                    DiscoverFeedFragment fragment = new DiscoverFeedFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHandPickCategory", true);
                    bundle.putSerializable("handPickItem", handPickItem);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                } else {
                    RadioCategoryFragment fragment = new RadioCategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_FIRST_CATEGORY_ID", firstCategoryId);
                    bundle.putString("KEY_FIRST_CATEGORY_NAME", firstCategoryName);
                    bundle.putString("KEY_AREATAG", areaTag);
                    if (categoryList != null) {
                        bundle.putString("KEY_SECOND", categoryList.get(i - 1).getCategoryId());

                        // The numeric id becomes a string by concatenation, for example 42 becomes
                        // "42".
                        bundle.putString("KEY_RECOMMEND_ID", categoryList.get(i - 1).getId() + "");
                        bundle.putInt("KEY_HAS_SUB", 1);
                        bundle.putInt("KEY_ADS_ID", adsId);
                    } else {
                        // Without a list the page gets an empty second id, "-1" as the recommend
                        // id, and KEY_HAS_SUB 0.
                        bundle.putString("KEY_SECOND", "");

                        bundle.putString("KEY_RECOMMEND_ID", "-1");
                        bundle.putInt("KEY_HAS_SUB", 0);

                    }
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
            } else {
                RadioCategoryFragment fragment = new RadioCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_FIRST_CATEGORY_ID", firstCategoryId);
                bundle.putString("KEY_FIRST_CATEGORY_NAME", firstCategoryName);
                bundle.putString("KEY_AREATAG", areaTag);
                if (categoryList != null) {
                    bundle.putString("KEY_SECOND", categoryList.get(i).getCategoryId());
                    bundle.putString("KEY_RECOMMEND_ID", categoryList.get(i).getId() + "");
                    bundle.putInt("KEY_HAS_SUB", 1);
                } else {
                    bundle.putString("KEY_SECOND", "");
                    bundle.putString("KEY_RECOMMEND_ID", "-1");
                    bundle.putInt("KEY_HAS_SUB", 0);
                }
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

    }

    /**
     * Makes one bean per title in the same order, so bean i labels tab i. An empty array gives an
     * empty list.
     */
    public static ArrayList<HorizontalItemBean> buildTitleItems(String[] titleList) {
        ArrayList<HorizontalItemBean> list = new ArrayList<HorizontalItemBean>();
        for (int i = 0; i <= titleList.length - 1; i++) {
            HorizontalItemBean hBean = new HorizontalItemBean();
            hBean.setText(titleList[i]);
            list.add(hBean);
        }
        return list;

    }

    /**
     * Switches between the data and failure layouts and always hides the loading state. It needs
     * bindViews to have run.
     */
    private void showContent(boolean isSuc) {
        if (isSuc) {
            dataLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
        }
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        // Stops bindViews from running later on a destroyed view if the 500 ms delay has not
        // finished.
        rootView.removeCallbacks(initRunnable);
        viewPager = null;
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
        // Resets the shared static so the next instance starts from the hot-rank refer.
        CategoryStatHelper.clearListeners();
        rankType = "HOT_RANK_DESC";
        EventBus.getDefault().unregister(this);

        try {
            // The child pages live in the shared fragment manager, so they are removed in one
            // transaction. A commit after state saving throws IllegalStateException, which is
            // caught so destruction still reaches super.onDestroyView().
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            for (int i = 0, len = fragments.size(); i < len; i++) {
                Fragment fragment = fragments.get(i);
                if (null != fragment) {
                    fragmentTransaction.remove(fragment);
                }
            }
            fragmentTransaction.commit();
        } catch (IllegalStateException ill) {
            ill.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Only RadioCategoryFragment pages load ads and their list. The feed page is left as it is.
     */
    private void refreshFragment(int curTabPosition) {
        Fragment curSelectedFragmenmt = fragments.get(curTabPosition);
        if (curSelectedFragmenmt instanceof RadioCategoryFragment) {
            ((RadioCategoryFragment) curSelectedFragmenmt).loadAdDataThenList();
        }
    }

    /**
     * pos is a categoryItems index. Example: rankType "HOT_RANK_DESC" and pos 1 report type "1"
     * with categoryItems.get(1)'s id. A pos of -1 or past the list end is logged and nothing is
     * sent.
     */
    private void reportPage(int pos) {

        String type;
        if (rankType.equals("HOT_RANK_DESC")) {
            type = hotRankRefer;
        } else {
            type = normalRefer;
        }

        if (areaTag == null) {
            // Written back to the field, so every later report and child fragment built afterwards
            // sees "-1".
            areaTag = "-1";
        }

        // This local shadows the field, so the target id read from the arguments is left
        // untouched.
        String secondCategoryId = "";
        if (categoryItems == null || categoryItems.size() == 0) {
            // With no list loaded, the fixed id "2" is reported instead of a real category id.
            secondCategoryId = "2";
        } else {
            if (pos != -1) {
                if (pos >= categoryItems.size()) {
                    LogConfig.error(CategoryFragment.class, "index error:{}", pos);
                    return;
                }
                secondCategoryId = String.valueOf(categoryItems.get(pos).getCategoryId());
            } else {
                LogConfig.error(CategoryFragment.class, "index error:{}", pos);
                return;
            }
        }
        settingLog.debug("类型:{},大分类ID:{},栏目ID:{},子分类ID:{},当前是第几个:{}", type, firstCategoryId, areaTag, secondCategoryId, pos);
        StatisticsManager2.getInstance(getActivity()).logAreaResultEvent(getActivity(), firstCategoryId, areaTag, String.valueOf(secondCategoryId), type);
    }

    private void reportDefaultPage() {
        // Reports the hand-pick tab with second id "1" and an empty refer type.
        StatisticsManager2.getInstance(getActivity()).logAreaResultEvent(getActivity(), firstCategoryId, areaTag, "1", "");
    }

}
