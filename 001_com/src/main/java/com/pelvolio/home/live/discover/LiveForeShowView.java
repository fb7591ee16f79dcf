/*
 * Builds a discover-page section for live previews: a title, an optional "more" button, and a
 * ViewPager with one tab per date. createView inflates the section only when it has no tagged
 * view. It then copies the page's preview results, and collectData splits them into a date list
 * and a matching list of live lists. buildTitles turns each date into a two-size tab label, and
 * setupPager makes one LiveForeShowFragment per tab, sizes the pager to the longest day's list,
 * and links the adapter and indicator. currentPage records the selected tab and is restored when
 * the pager is set up.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.dao.model.HorizontalItemBean;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.NewLiveForeShowResultBean;
import com.pelvolio.dao.model.RadioProgrammeDateData;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.viewpagerindicator.CategoryTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图
 */
public class LiveForeShowView extends LiveDiscoverItem {

    /**
     * Widget references from the latest inflation, also stored as the root view's tag.
     */
    private class ForeShowViews {
        private ViewPager viewPager;
        private CategoryTabPageIndicator tabIndicator;
        private TextView moreButton;
        private TextView titleView;
    }

    private LayoutInflater inflater;
    private int currentPage;
    private String title;
    private CharSequence[] titles;
    /**
     * The largest number of lives on any one date. It sets the pager height and is never reset, so
     * it only grows.
     */
    private int maxRows = 0;
    private int itemHeight = 0;
    private ForeShowViews views;
    private List<NewLiveForeShowResultBean> foreShowResults;
    private List<RadioProgrammeDateData> dateList;
    private List<List<LiveData>> dataLists;
    private ArrayList<Fragment> fragments;
    private ArrayList<HorizontalItemBean> tabItems;
    private Fragment parentFragment;

    /**
     * The activity must be a KaolaBaseFragmentActivity because it is cast to one. Tab fragments
     * live in the child fragment manager of parentFragment, and itemHeight is the space_70 size in
     * pixels for each row.
     */
    @SuppressWarnings("deprecation")
    public LiveForeShowView(Activity activity, LiveDiscoverViewData pageContent, Fragment fragment) {
        super(activity, pageContent);
        parentFragment = fragment;
        this.activity = (KaolaBaseFragmentActivity) activity;
        inflater = ViewUtils.createThemedInflater(this.activity, this.activity.getLayoutInflater(), R.style.Theme_PageIndicatorLiveForeShow);
        views = new ForeShowViews();
        foreShowResults = new ArrayList<>();
        dateList = new ArrayList<>();
        dataLists = new ArrayList<>();
        fragments = new ArrayList<>();
        tabItems = new ArrayList<>();
        itemHeight = ((KaolaBaseFragmentActivity) activity).getSafeResources().getDimensionPixelOffset(R.dimen.space_70);
        title = pageContent.getPageContent().getName();
    }

    public View createView(View contentView, String pageName) {
        // Setup runs only for a missing view or one without a tag. A tagged view is returned as it
        // is, so its tabs aren't rebuilt from later data.
        if (contentView == null || contentView.getTag() == null) {
            int hasmore = pageContent.getHasmore();
            contentView = inflater.inflate(R.layout.item_live_discover_new_foreshow, null, false);
            views.viewPager = ((ViewPager) contentView.findViewById(R.id.live_new_foreshow_viewpager));
            views.tabIndicator = ((CategoryTabPageIndicator) contentView.findViewById(R.id.live_new_foreshow_tabPageIndicator));
            views.tabIndicator.setBetweenPadding(activity.getSafeResources().getDimensionPixelOffset(R.dimen.space_30));
            views.moreButton = (TextView) contentView.findViewById(R.id.live_discover_foreshow_more);
            views.titleView = (TextView) contentView.findViewById(R.id.live_discover_foreshow_title);
            views.titleView.setText(title);
            // Only 1 shows the more button and 0 hides it; other values keep the layout's default.
            if(hasmore==1){
                ViewUtils.setVisibility(views.moreButton, View.VISIBLE);
                views.moreButton.setOnClickListener(moreClickListener);
            }else if(hasmore==0){
                ViewUtils.setVisibility(views.moreButton, View.GONE);
            }

            foreShowResults = pageContent.getNewLiveForeShowResultList();

            // collectData must run before buildTitles, because the titles and fragments are sized
            // from the lists it fills.
            collectData();
            buildTitles();

            contentView.setTag(views);
        }
        return contentView;
    }

    @Override
    protected void handleAction(int action, Object data, String sourceName) {
        // The action and data are ignored; every dispatched action just reports a banner click for
        // this section.
        BannerStatistics.reportBannerClick(activity,pageContent,sourceName);
    }

    private void buildTitles() {
        // There is one title per date. A null date entry leaves its slot null.
        titles = new CharSequence[dateList.size()];
        for (int i = 0, size = dateList.size(); i < size; i++) {
            RadioProgrammeDateData data = dateList.get(i);
            if (data != null) {
                // The label is the weekday, a newline, then the date. With a two-character
                // weekday, the 15dp span covers indexes 0–1, index 2 is the newline, and the 9dp
                // span covers the date from index 3 to the end.
                StringBuilder title = new StringBuilder(data.getWeekDay());
                String separator = "\n";
                title.append(separator).append(data.getDateTime());
                SpannableString spail = new SpannableString(title);
                spail.setSpan(new AbsoluteSizeSpan(15, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spail.setSpan(new AbsoluteSizeSpan(9, true), 3, spail.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titles[i] = spail;
            }
        }
        setupPager(titles);
    }

    private void setupPager(CharSequence[] result) {

        // createFragments must run before the height is set, because it is what updates maxRows.
        tabItems = toHorizontalItems(result);
        createFragments(tabItems);


        // Height is rows times itemHeight. For example, 3 rows at 140 px give 420 px; with no
        // rows, the layout height is kept.
        if (maxRows != 0) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views.viewPager.getLayoutParams();
            params.height = itemHeight * maxRows;
        }
        new TabPagerAdapter(parentFragment.getChildFragmentManager(), views.tabIndicator, views.viewPager, fragments, tabItems);
        views.tabIndicator.setViewPager(views.viewPager);
        views.tabIndicator.setWeightMode(1);
        // The indicator is restored to the last tab recorded by the listener below.
        views.tabIndicator.setCurrentItem(currentPage);
        views.tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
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
     * Makes one bean per title, in order, each marked as coming from a programme; null titles are
     * passed through.
     */
    public ArrayList<HorizontalItemBean> toHorizontalItems(CharSequence[] result) {
        ArrayList<HorizontalItemBean> hList = new ArrayList<>();
        for (int i = 0; i <= result.length - 1; i++) {
            HorizontalItemBean hBean = new HorizontalItemBean();
            hBean.setCharSequence(result[i]);
            hBean.setIsFromProgram(true);
            hList.add(hBean);
        }
        return hList;
    }

    /**
     * @param hList the title list of the pager indicator
     */
    private void createFragments(List<HorizontalItemBean> hList) {
        fragments.clear();
        // Tab i gets dataLists entry i. collectData fills both lists together, so their counts
        // match, but a null live list would fail on size().
        for (int i = 0; i < hList.size(); i++) {
            LiveForeShowFragment foreShowFragment = new LiveForeShowFragment();
            foreShowFragment.setLiveDataList(dataLists.get(i));
            fragments.add(foreShowFragment);
            int size = dataLists.get(i).size();
            if (size > maxRows)
                maxRows = size;
        }
    }

    /**
     * collect data
     */
    private void collectData() {
        // Both lists are cleared and refilled together. An entry is added even when its date or
        // list is null, so index i always refers to the same day in each.
        dateList.clear();
        dataLists.clear();
        int size = foreShowResults.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                NewLiveForeShowResultBean item = foreShowResults.get(i);
                RadioProgrammeDateData dateData = item.getDateDto();
                List<LiveData> programmeData = item.getDataList();
                dateList.add(dateData);
                dataLists.add(programmeData);
            }
        }
    }

    private ThrottledClickListener moreClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
        }
    };
}
