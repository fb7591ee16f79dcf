/*
 * Shows the user's trade records in three tabs (all, recharges, withdrawals), each a list the
 * server pages 20 at a time. onViewReady builds the title, back button, tabs and list, then loads
 * page 1 of the "all" type. Selecting a tab and scrolling to the end both go through loadRecords,
 * which shares the records list, the paging state and the loading flag with the scroll listener.
 * Each request remembers the type it was made for, so an answer that comes back after the user
 * switched tabs is dropped.
 */
package com.pelvolio.usercenter.dealrecord;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.DealRecordAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.DealRecordBean;
import com.pelvolio.dao.model.DealRecordData;
import com.pelvolio.home.base.KaolaBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录: tabs all / recharges / withdrawals, each a paged list of the user's trades.
 */
public class DealRecordTabMainFragment extends KaolaBaseFragment {

    private static final String TAG = DealRecordTabMainFragment.class.getSimpleName();
    /**
     * The number of rows asked for per request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Tab order: R.array.tab_deal_record.
     */
    private static final int[] OPERATION_TYPES = {DealRecordBean.OPERATION_TYPE_ALL,
            DealRecordBean.OPERATION_TYPE_CHARGE, DealRecordBean.OPERATION_TYPE_WITHDRAW};

    private UserPropertyAccountDao accountDao;
    private DealRecordAdapter adapter;
    private TextView emptyView;
    /**
     * One list holds the rows of whichever tab is selected; page 1 of a new tab replaces it.
     */
    private List<DealRecordBean> records = new ArrayList<>();
    private int operationType = DealRecordBean.OPERATION_TYPE_ALL;
    /**
     * nextPage and haveNext are copied from the last answer, not counted here.
     */
    private int nextPage = 1;
    private boolean haveNext;
    /**
     * True while a request is pending, so scrolling doesn't start a second one for the same page.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_record_tab_main, container, false);
        // onViewReady is called here by hand, right after inflating.
        onViewReady(view);
        return view;
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        accountDao = new UserPropertyAccountDao(getSafeContext(), TAG);
        ((TextView) parentView.findViewById(R.id.head_title_view_title)).setText(R.string.deal_record_title);
        parentView.findViewById(R.id.head_title_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        TabLayout tabLayout = parentView.findViewById(R.id.deal_record_tabs);
        // Tabs come from the string array, and their positions index OPERATION_TYPES, so the
        // array's order must match all, recharge, withdraw. They are added before the listener, so
        // selecting the first tab doesn't load; the load at the end of this method does.
        for (String title : getAppResources().getStringArray(R.array.tab_deal_record)) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab switch always starts at page 1, which clears the list once its answer
                // arrives.
                operationType = OPERATION_TYPES[tab.getPosition()];
                loadRecords(1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        emptyView = parentView.findViewById(R.id.deal_record_empty);
        ListView listView = parentView.findViewById(R.id.deal_record_list);
        adapter = new DealRecordAdapter(getSafeContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last row is on screen: with 20 rows, first visible
                // 14 and 6 visible, 14 + 6 >= 20. totalItemCount > 0 keeps an empty list from
                // firing.
                if (haveNext && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadRecords(nextPage);
                }
            }
        });
        loadRecords(1);
    }

    /**
     * Page 1 replaces the list, later pages append; an answer for a tab left meanwhile is dropped.
     */
    private void loadRecords(final int page) {
        loading = true;
        // The type asked for is captured, so the callbacks can tell whether the tab is still the
        // same.
        final int type = operationType;
        if (page == 1) {
            // Only the first page shows the loading indicator; further pages load silently.
            showLoading();
        }
        accountDao.getDealRecord(String.valueOf(type), page, PAGE_SIZE, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                hideLoading();
                loading = false;
                // The indicator and the loading flag are cleared before this check, so a dropped
                // answer doesn't leave either set.
                if (type != operationType || !(obj instanceof DealRecordData)) {
                    return;
                }
                DealRecordData data = (DealRecordData) obj;
                // The old rows stay on screen until page 1's answer arrives, and are cleared only
                // then.
                if (page == 1) {
                    records.clear();
                }
                if (data.dataList != null) {
                    records.addAll(data.dataList);
                }
                haveNext = data.isHaveNext();
                nextPage = data.nextPage;
                adapter.setData(records);
                // The empty view shows only when nothing is left after the merge.
                emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int errorno, String errormsg) {
                hideLoading();
                loading = false;
                // On an error the loaded rows stay; the empty view appears only if the current tab
                // has nothing.
                if (type == operationType && records.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
