/*
 * Screen with two non-swipeable pages, one per broadcast dimension, switched by the left and right
 * radio buttons in the title bar. When the enter animation ends, onFirstLoad reads the category
 * id, the dimension and optional serialized data from the arguments, and asks
 * BroadcastMainPresenter to parse or fetch the categories. The presenter then calls showContent,
 * which builds one BroadcastTabsFragment per dimension, preselects the requested tab and page, and
 * installs them through the pager adapter. The pager and the radio group keep each other in sync,
 * and tapping the error view repeats the whole load.
 */
package com.pelvolio.home.broadcast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.BroadcastCategoryBean;
import com.pelvolio.dao.bean.BroadcastTypeList;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.wheelwidget.NoScrollViewPager;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class BroadcastTitleViewPagerFragment extends PresenterFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        BroadcastMainView {

    /**
     * Filled by ButterKnife.bind in onCreateView, so these fields stay non-private and are null
     * before that call.
     */
    @BindView(R.id.title_view_pager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.layout_load_fail)
    LinearLayout mEmptyView;
    /**
     * Tab pages for each dimension in list order; rebuilt by loadBroadcastTabs and cleared when
     * the view is destroyed.
     */
    private ArrayList<Fragment> pageFragments = new ArrayList<>(2);
    private RadioGroup radioGroup;
    /**
     * Decides which radio button starts checked when the title bar is built.
     */
    private boolean leftTabSelected = true;
    /**
     * Read from the fragment arguments in onFirstLoad; Bundle.getInt yields 0 for a missing key,
     * and dimension 0 preselects neither a page nor a tab.
     */
    private int categoryId;
    private int broadcastDimension;
    /**
     * When non-empty, this JSON is parsed instead of fetching the categories from the network.
     */
    private String broadcastDataListString;


    @Override
    protected BasePresenter createPresenter() {
        return createMainPresenter();
    }

    /**
     * Protected and overridable; every later presenter call casts the result to
     * BroadcastMainPresenter, so an override must return that type or a subclass of it.
     */
    protected BroadcastMainPresenter createMainPresenter() {
        return new BroadcastMainPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_viewpager, container, false);
        ButterKnife.bind(this, view);
        // The pager reports page changes here so the title radio buttons follow it.
        mViewPager.addOnPageChangeListener(this);
        mEmptyView.setOnClickListener(this);
        initTitleView(view);
        // Pages change only through the radio buttons, not by swiping.
        setViewPagerNoScroll(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
    }

    @Override
    protected void onEnterAnimationEnd(boolean isFullScreenForeground, Animation animation) {
        super.onEnterAnimationEnd(isFullScreenForeground, animation);
        // Loading starts only after the enter animation ends, not when the view is created.
        onFirstLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the local list is cleared; the adapter keeps its own copy made in its constructor.
        if (!ListUtil.isEmpty(pageFragments)) {
            pageFragments.clear();
        }
    }

    private void setViewPagerNoScroll(boolean noScroll) {
        mViewPager.setNoScroll(noScroll);
    }

    private void initTitleView(View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.getLeftImageView(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        radioGroup = titleStyleUtil.getMiddleRadioGroup(view, true);
        RadioButton radioButtonLeft = (RadioButton) view.findViewById(R.id.left_radioButton);
        // Both radio buttons show images as their backgrounds, and their text is cleared below so
        // only those backgrounds show.
        radioButtonLeft.setBackgroundResource(R.drawable.broadcast_title_left_radio_btn_bg);
        RadioButton radioButtonRight = (RadioButton) view.findViewById(R.id.right_radioButton);
        radioButtonRight.setBackgroundResource(R.drawable.broadcast_title_right_radio_btn_bg);
        if (leftTabSelected) {
            radioButtonLeft.setChecked(true);
        } else {
            radioButtonRight.setChecked(true);
        }
        radioButtonLeft.setText(null);
        radioButtonRight.setText(null);

        // Left maps to page 0 and right to page 1; when onPageSelected checks a button, this runs
        // again with that page already current.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.left_radioButton:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.right_radioButton:
                        mViewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        ImageView imageView = titleStyleUtil.getRightImageView(view);
        bindPlayerImage(imageView);
        imageView.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                ((HomeActivity) getActivity()).onTitleRightClick();
                Activity activity = getActivity();
                if (activity != null) {
                    StatisticsManager2.getInstance(activity).logPageEvent(activity,
                            "300042",
                            "200041");
                }
            }
        });
    }

    private void loadBroadcastTabs() {
        // Pages from any earlier call are dropped before rebuilding.
        pageFragments.clear();
        ArrayList<BroadcastTypeList> broadcastTypeList = ((BroadcastMainPresenter) presenter).getTypeList();
        if (!ListUtil.isEmpty(broadcastTypeList)) {
            int broadcastTypeListSize = broadcastTypeList.size();
            for (int i = 0; i < broadcastTypeListSize; i++) {
                BroadcastTabsFragment broadcastTypeTabMain = new BroadcastTabsFragment();
                ArrayList<BroadcastCategoryBean> dataList = broadcastTypeList.get(i).dataList;
                // An empty category list for any dimension stops the whole build: pages collected
                // so far stay in the list, but no adapter is set.
                if (ListUtil.isEmpty(dataList)) {
                    return;
                }

                broadcastTypeTabMain.setCategories(dataList);
                int categorySize = dataList.size();
                // Scans for a category of the requested dimension, and only such a page gets the
                // requested tab preselected; e.g. dimension 2 and category id 15 make the
                // presenter search dimension index 1 for id "15".
                for (int j = 0; j < categorySize; j++) {
                    int curBroadcastDimention = dataList.get(j).getType();
                    if (curBroadcastDimention == broadcastDimension) {
                        int mTabPosition = ((BroadcastMainPresenter) presenter)
                                .findCategoryPosition(String.valueOf(broadcastDimension), String.valueOf(categoryId));
                        broadcastTypeTabMain.onTabChanged(mTabPosition);
                        break;
                    }
                }
                pageFragments.add(broadcastTypeTabMain);
            }

            if (mViewPager != null) {
                // A new adapter is installed on each build; it copies pageFragments, so later
                // changes to that list do not reach it.
                mViewPager.setAdapter(new BroadcastTitlePagerAdapter(getSafeContext(), getChildFragmentManager(), pageFragments));
                // Dimension 1 opens the left page and 2 the right page; other values keep the
                // pager's current item.
                switch (broadcastDimension) {
                    case 1:
                        mViewPager.setCurrentItem(0);
                        break;
                    case 2:
                        mViewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Pager adapter that uses each fragment's root view as the page object and adds the fragments
     * to the child FragmentManager without a container id.
     */
    public class BroadcastTitlePagerAdapter extends PagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private FragmentManager fragmentManager;

        public BroadcastTitlePagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments) {
            if (fragments != null) {
                // ArrayList.clone gives a shallow copy: the same fragments, held in a list
                // unaffected by later clear calls on the source.
                this.fragments = (ArrayList<Fragment>) fragments.clone();
            }
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page objects are the fragments' views, as returned by instantiateItem, so an
            // identity comparison matches them.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Fragment fragment = fragments.get(position);
            // A fragment is added only once, tagged with its page index; later calls reuse it.
            if (!fragment.isAdded()) {
                android.support.v4.app.FragmentTransaction mTransaction = fragmentManager.beginTransaction();
                mTransaction.add(fragment, String.valueOf(position));
                // commit throws IllegalStateException once the host state has been saved; the
                // exception is printed and the pending transactions still run.
                try {
                    mTransaction.commit();
                } catch (IllegalStateException ill) {
                    ill.printStackTrace();

                }
                // Runs the add right away so the fragment's view exists before it is attached
                // below.
                fragmentManager.executePendingTransactions();
            }
            // The view is attached only if it exists and has no parent, so repeating this for a
            // page that is already attached does not add it twice.
            if (fragment.getView() != null && fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            return fragment.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = fragments.get(position);
            // Only the view leaves the pager; the fragment stays added and is reused by
            // instantiateItem.
            container.removeView(fragment.getView());
        }

    }

    /**
     * Posts the "onHiden" event only when the fragment is shown again.
     */
    private void postVisibilityEvent(boolean hidden) {
        if (!hidden) {
            // The payload posted here is therefore always false.
            EventBus.getDefault().post(hidden, "onHiden");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        postVisibilityEvent(hidden);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the title buttons in step with the pager; the radio group's child order must match
        // the page order.
        if (radioGroup != null) {
            ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            selectTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        // Without arguments nothing is loaded, and the screen stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("categoryId");
            // The key is spelled broadcastDimention, so callers must put the value under that
            // exact spelling.
            broadcastDimension = bundle.getInt("broadcastDimention");
            broadcastDataListString = bundle.getString("broadcastDataListString");
            requestBroadcastData();
        }
    }

    private void requestBroadcastData() {
        ((BroadcastMainPresenter) presenter).requestCityIfMissing();
        // Serialized data from the arguments takes precedence over a network fetch.
        if (TextUtils.isEmpty(broadcastDataListString)) {
            ((BroadcastMainPresenter) presenter).loadDefaultTypes();
        } else {
            ((BroadcastMainPresenter) presenter).parseTypeData(broadcastDataListString);
        }
    }

    @Override
    public void showContent() {
        // Called by the presenter once typeData is set, so the tabs are built from the newest
        // data.
        loadBroadcastTabs();
    }

    @Override
    public void showErrorView() {
        // 0 and 8 are the values of View.VISIBLE and View.GONE.
        ViewUtils.setVisibility(mEmptyView, 0);
    }

    @Override
    public void hideErrorView() {
        ViewUtils.setVisibility(mEmptyView, 8);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_load_fail) {
            // Tapping the failure layout reruns the full first load, including reading the
            // arguments.
            onFirstLoad();
        }
    }

    private void selectTab(int index) {
        switch (index) {
            default:
                return;
        }
    }

}
