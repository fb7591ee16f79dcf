/*
 * Shows the rank (排行榜) screen: a title bar, a tab strip and a ViewPager holding one RankFragment
 * per rank type. Once the view exists, the presenter is asked to load the rank titles, and it
 * answers through showTitles or showError from SeniorityView. showTitles builds the tab pages and
 * their labels, binds the TabPageIndicator to the pager, and reports the selected tab index with
 * areaTag to the presenter, first for tab 0 and then on each page selection. One click listener
 * handles the title-bar views and the loading view's retry button, and the tab fragments are
 * removed again in onDestroy.
 */
package com.pelvolio.home.seniority.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.dao.bean.SeniorityTitleBean;
import com.pelvolio.dao.model.HorizontalItemBean;
import com.pelvolio.dao.model.SeniorityTitleData;
import com.pelvolio.home.RankFragment;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.seniority.presenter.SeniorityPresenter;
import com.pelvolio.home.seniority.view.SeniorityView;
import com.pelvolio.util.EventStatHelper;
import com.pelvolio.util.CategoryStatHelper;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.AloadingView;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class SeniorityFragment5x extends PresenterFragment implements SeniorityView {

    /**
     * Tab pages in tab order, so index i matches title i of the loaded data; rebuilt by setupTabs
     * and removed from the activity's fragment manager in onDestroy.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    Unbinder unbinder;
    @BindView(R.id.tabPageIndicator)
    TabPageIndicator tabPageIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.main_tab_title_view)
    View mainTabTitleView;

    /**
     * Last title data passed to showTitles; it is only stored here.
     */
    SeniorityTitleData titleData;

    @BindView(R.id.loadingview)
    AloadingView mAloadingView;

    //快捷入口的区域适配
    private String areaTag;
    private String title;

    /**
     * Delegates to newPresenter so a subclass can supply its own presenter; the casts of presenter
     * to SeniorityPresenter elsewhere rely on that return type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogConfig.log(SeniorityFragment5x.class, "快捷入口, 排行榜");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = ViewUtils.getThemedInflater(getActivity(), inflater, R.style.Theme_PageIndicatorCategory);
        View root = inflater.inflate(R.layout.fragment_seniority, container, false);
        unbinder = ButterKnife.bind(this, root);
        // initArguments must run before initTitleBar, because initTitleBar writes title into the
        // middle text view.
        initArguments();
        initTitleBar(root);
        // The retry tap goes to clickListener too, under btn_retry.
        mAloadingView.setOnRetryClickListener(clickListener);
        // The loading state stays until showTitles or showError replaces it.
        showLoading();
        return  root;
    }

    /**
     * Reads the area tag and display name from the arguments, and an empty name falls back to the
     * rank_title string. Without an arguments bundle both stay null, and the title bar then shows
     * no text.
     */
    private void initArguments() {
        if (getArguments() != null) {
            areaTag = getArguments().getString("KEY_AREA_TAG");
            title = getArguments().getString("NAME");
            if (StringUtils.isEmpty(title)) {
                title = getAppResources().getString(R.string.rank_title);
            }
        }
    }

    /**
     * Loading starts only after the view exists, since both presenter answers write into views
     * bound in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SeniorityPresenter) presenter).loadSeniorityTitle();

    }
    protected SeniorityPresenter newPresenter() {
        return new SeniorityPresenter();
    }

    /**
     * Removes each tab fragment through the activity's fragment manager. commitAllowingStateLoss
     * is used because this can run after the activity has saved its state, where a plain commit
     * throws; any exception, including one from a missing activity, is printed and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            int count = fragments.size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = fragments.get(i);
                if (null != fragment) {
                    fragmentTransaction.remove(fragment);
                }
            }

            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Makes one tab label per title entry in list order, so label i sits above fragment i from
     * setupTabs; e.g. titles A and B give two beans with texts A and B. Each entry is cast to
     * SeniorityTitleBean, the caller must ensure the list is non-null, and an empty list yields an
     * empty result.
     */
    public ArrayList<HorizontalItemBean> buildTabItems(SeniorityTitleData args) {
        ArrayList<HorizontalItemBean> list = new ArrayList<>();
        for (int i = 0; i <= args.getDataList().size() - 1; i++) {
            HorizontalItemBean hBean = new HorizontalItemBean();
            hBean.setText(((SeniorityTitleBean) args.getDataList().get(i)).getName());
            list.add(hBean);
        }
        return list;
    }

    private void setupTabs(SeniorityTitleData data) {
        // Null data or a null list leaves the pager as it was.
        if (data == null || data.getDataList() == null) {
            return;
        }

        // Clearing first keeps the pages in step with the new data if titles are delivered more
        // than once.
        fragments.clear();
        for (int i = 0; i < data.getDataList().size(); i++) {
            RankFragment fragment = new RankFragment();
            Bundle bundle = new Bundle();
            // Each page learns its rank type only through the TYPE argument.
            bundle.putString("TYPE", ((SeniorityTitleBean) data.getDataList().get(i)).getType());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        try {
            // The adapter is built from the indicator, pager, pages and labels; if that throws,
            // the method stops before the indicator is bound or shown.
            TabPagerAdapter mAdapter = new TabPagerAdapter(getChildFragmentManager(), tabPageIndicator, viewPager, fragments, buildTabItems(data));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setVisibility(View.VISIBLE);

        ((SeniorityPresenter) presenter).onTypeSelected(0, areaTag);
        // ViewPager does not call onPageSelected for the page shown at start, so tab 0 is reported
        // by hand just above; after that, each selected index is sent with areaTag from this
        // listener.
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                ((SeniorityPresenter) presenter).onTypeSelected(arg0, areaTag);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    /**
     * Puts title into the middle text and routes the middle, left and right title views to
     * clickListener, which tells them apart by view id; the right image is also handed to
     * bindPlayerImage.
     */
    private void initTitleBar(View view) {
        TitleBarHelper titileStyleUtil = new TitleBarHelper();
        TextView textViewTitle = titileStyleUtil.getMiddleTextView(view);
        textViewTitle.setText(title);
        textViewTitle.setOnClickListener(clickListener);

        titileStyleUtil.getLeftImageView(view).setOnClickListener(clickListener);

        ImageView rightImg = titileStyleUtil.getRightImageView(view);
        bindPlayerImage(rightImg);
        rightImg.setOnClickListener(clickListener);
    }

    @Override
    public void showTitles(SeniorityTitleData data) {
        // Ends the loading state, hides the loading view and shows its content, then builds the
        // tabs from data.
        hideLoading();
        ViewUtils.setVisibility(mAloadingView, View.GONE);
        if (mAloadingView != null) {
            mAloadingView.showContent();
        }
        titleData = data;
        setupTabs(data);
    }

    /**
     * Makes the loading view visible in its error state; its retry button then reloads through
     * clickListener.
     */
    @Override
    public void showError(int errorCode, String errorMessage) {
        hideLoading();
        ViewUtils.setVisibility(mAloadingView, View.VISIBLE);
        mAloadingView.showError();
    }


    /**
     * Dispatches on view id; ids not listed fall through and do nothing.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_imageView:
                    getActivity().onBackPressed();
                    break;
                // Assumes the object from getSafeContext implements TitleBarCallback, otherwise
                // the cast throws ClassCastException.
                case R.id.title_right_imageView:
                    ((TitleBarCallback)getSafeContext()).onTitleRightClick();
                    EventStatHelper.reportEvent("300042", "200019");
                    break;
                case R.id.title_middle_textView:
                    CategoryStatHelper.saveStatusAndNotify(SeniorityFragment5x.this.getActivity(), "1");
                    break;
                case R.id.btn_retry:
                    // Returns to loading and repeats the load from onViewCreated, so the outcome
                    // again arrives through showTitles or showError.
                    showLoading();
                    ((SeniorityPresenter) presenter).loadSeniorityTitle();
                    break;

            }
        }
    };
}
