/*
 * Shows the albums of one category in two swipeable tabs, most popular and newest update, each
 * backed by a pull-to-refresh list that loads pages from RequestManager. The per-tab collections
 * run in parallel: the layout, retry view, list view, item data, adapter and paging state all use
 * index 0 for popular and 1 for newest. getData requests a tab's next page and appends the
 * results. Pull-down clears the tab and restarts from page 1, while pull-up and the retry view ask
 * for the next page of the current tab. Tapping an album opens ProgramFragment, and the first tab
 * view and later page changes are reported to StatisticsManager.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.AlbumListData;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DateFormatUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.LoadingRetryView;
import com.pelvolio.widget.RoundedNetworkImageView;
import com.pelvolio.widget.TabFragmentPager;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends Fragment {

    public final static String TAG = AlbumListFragment.class.getSimpleName();

    public static final String KEY_TITLE = "title";

    public static final String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";

    private static final String EVENT_TYPE_POPULAR = "1";

    private static final String EVENT_TYPE_NEWEST = "2";

    private static final int INDEX_POPULAR = 0;

    private static final int INDEX_UPDATE = 1;

    /**
     * Request type codes for getAlbumListData, looked up through TYPE_ARRAY by tab index, so tab 0
     * sends 1 and tab 1 sends 0.
     */
    private static final int TYPE_POPULAR = 1;

    private static final int TYPE_NEWEST = 0;

    /**
     * Values of PageInfo.haveNext; getData only checks for NOT_HAVE_NEXT, so any other value the
     * server returns counts as more pages.
     */
    private static final int HAVE_NEXT = 1;

    private static final int NOT_HAVE_NEXT = 0;

    private static final int PAGE_SIZE = 15;

    /**
     * Each getData call schedules stopLoading on the tab's list after this many milliseconds,
     * whether or not the request has finished.
     */
    private static final int REFRESH_TIME_LIMIT = 5 * 1000;

    private static final int TAB_COUNT = 2;

    private static final String SPAGE = " ";

    /**
     * Read from the arguments in onCreateView before the first request, and sent with every
     * request and statistics report.
     */
    private String mCategoryId;

    private static final int[] TYPE_ARRAY = new int[] {
            TYPE_POPULAR,
            TYPE_NEWEST
    };

    private TabFragmentPager mPager;

    /**
     * Per tab, the albums loaded so far; the adapters hold their own copies and see changes only
     * when notifyDataSetChanged(List) is called.
     */
    private ArrayList<List<AlbumItemData>> mDataArray = new ArrayList<List<AlbumItemData>>();

    private ArrayList<DataAdapter> mDataAdapterArray = new ArrayList<DataAdapter>();

    private ArrayList<PageInfo> mPageInfoArray = new ArrayList<PageInfo>();

    /**
     * Prebuilt tab pages handed to the pager by instantiateItem; both are filled in onCreateView
     * before the adapter is set.
     */
    private RelativeLayout mLayoutListViewArray[] = new RelativeLayout[TAB_COUNT];

    private LoadingRetryView mLoadingRetryViewArray[] = new LoadingRetryView[TAB_COUNT];

    private Handler mHandler = new Handler();

    private static final int REPORT_DELAY = 1000;

    private int[] mTitleIds = new int[] {
            R.string.most_popular,
            R.string.newest_update
    };

    private List<PullToRefreshListView> mListViews = new ArrayList<PullToRefreshListView>(TAB_COUNT);

    private BitmapManager mBitmapManager;

    TabFragmentPager.OnPageSelectedListener mOnPageSelectedListener = new TabFragmentPager.OnPageSelectedListener() {

        @Override
        public void onPageSelected(final int index) {
            // The report is delayed by REPORT_DELAY (1 s), and by then the fragment may be
            // detached, so getActivity() is checked before reporting; an index other than 0 or 1
            // reports an empty type.
            mPager.postDelayed(new Runnable() {

                @Override
                public void run() {
                    String type = "";

                    if (index == 0) {
                        type = EVENT_TYPE_POPULAR;
                    } else if (index == 1) {
                        type = EVENT_TYPE_NEWEST;
                    }
                    if (getActivity() != null) {
                        StatisticsManager.getInstance(getActivity()).reportAlbumListEvent(
                                getActivity(),
                                "203103",
                                "203103",
                                type,
                                mCategoryId);
                    }

                }
            }, REPORT_DELAY);

        }
    };

    LoadingRetryView.OnRetryClickListener mOnRetryClickListener = new LoadingRetryView.OnRetryClickListener() {

        @Override
        public void onRetryClick(View view) {
            // Retries whichever tab the pager currently shows, asking for that tab's next page.
            final int index = mPager.getCurrentPageItem();
            getData(index);
        }
    };

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public String getPageTitle(int position) {
            if (position < TAB_COUNT) {
                return getString(mTitleIds[position]);
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt layout for the tab rather than inflating one, so the same view is
            // reused each time the page is instantiated; destroyItem removes it again.
            container.addView(mLayoutListViewArray[position], new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return mLayoutListViewArray[position];

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPager != null) {
                int index = mPager.getCurrentPageItem();

                Bundle args = new Bundle();
                // The click position is one higher than the data index, so position 1 opens album
                // 0; this assumes one row sits above the albums in the list.
                args.putString("radio_id", mDataArray.get(index).get(position - 1).albumId);
                args.putString("pageRefer", "203103");
                FragmentUtils.createFragment(getActivity(), ProgramFragment.TAG, args);
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_program_list, null);
        viewRoot.setClickable(true);

        TextView textView = (TextView) viewRoot.findViewById(R.id.tv_category_title);
        // The arguments must carry KEY_TITLE and KEY_CATEGORY_ID; without arguments this call
        // throws.
        final String title = getArguments().getString(KEY_TITLE);
        textView.setText(title);
        viewRoot.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mBitmapManager = BitmapManager.getInstance(getActivity());

        mLayoutListViewArray[1] = (RelativeLayout) inflater.inflate(
                R.layout.layout_program_list, null);
        mLayoutListViewArray[0] = (RelativeLayout) inflater.inflate(
                R.layout.layout_program_list, null);

        mLoadingRetryViewArray[1] = (LoadingRetryView) mLayoutListViewArray[1]
                .findViewById(R.id.loadingRetryView);
        mLoadingRetryViewArray[0] = (LoadingRetryView) mLayoutListViewArray[0]
                .findViewById(R.id.loadingRetryView);

        // Both tabs start in the loading state; a tab's retry view is hidden only after a response
        // with at least one album.
        mLoadingRetryViewArray[INDEX_UPDATE].showLoadingInfo();
        mLoadingRetryViewArray[INDEX_UPDATE].setOnRetryClickListener(mOnRetryClickListener);
        mLoadingRetryViewArray[INDEX_POPULAR].showLoadingInfo();
        mLoadingRetryViewArray[INDEX_POPULAR].setOnRetryClickListener(mOnRetryClickListener);

        mListViews.add((PullToRefreshListView) mLayoutListViewArray[INDEX_POPULAR]
                .findViewById(R.id.listView));
        mListViews.add((PullToRefreshListView) mLayoutListViewArray[INDEX_UPDATE]
                .findViewById(R.id.listView));

        mPager = (TabFragmentPager) viewRoot.findViewById(R.id.pager_home);
        mPager.setPagerAdapter(mPagerAdapter);
        mCategoryId = getArguments().getString(KEY_CATEGORY_ID);

        // For each tab: attach the footer, create the data list and its adapter, hook up item
        // clicks and pull-to-refresh, seed paging at page 1, and request the first page right
        // away, so both tabs start loading at creation.
        for (int index = 0; index < TAB_COUNT; ++index) {
            addFooterView(mListViews.get(index).getRefreshableView());

            List<AlbumItemData> dataList = new ArrayList<AlbumItemData>();
            mDataArray.add(dataList);
            DataAdapter dataAdapter = new DataAdapter(dataList);
            mDataAdapterArray.add(dataAdapter);
            mListViews.get(index).setAdapter(dataAdapter);
            mListViews.get(index).setOnItemClickListener(mOnItemClickListener);
            mListViews.get(index).setOnRefreshListener(mOnRefreshListener);

            PageInfo pageInfo = new PageInfo();
            pageInfo.haveNext = HAVE_NEXT;
            pageInfo.nextPage = 1;
            mPageInfoArray.add(pageInfo);

            getData(index);

        }
        mPager.setOnPageSelectedListener(mOnPageSelectedListener);

        StatisticsManager.getInstance(getActivity()).reportAlbumListEvent(
                getActivity(),
                "203103",
                "203103",
                EVENT_TYPE_POPULAR,
                mCategoryId);

        return viewRoot;
    }

    private void addFooterView(ListView listView) {
        ListFooter.attachFooterToListView(getActivity(), listView);
    }

    /**
     * Requests the next page for the tab at index and appends its albums; it is called at
     * creation, on retry, on pull-down after the reset, and on pull-up.
     */
    private void getData(final int index) {
        // Set loading to hide after 5s if loading time exceeds.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This timer is never removed, so it fires 5 s after every call even when the
                // response came earlier.
                mListViews.get(index).stopLoading();
            }
        }, REFRESH_TIME_LIMIT);

        // Once the server has reported no further pages, no request is sent and the refresh is
        // just finished; posting defers that until the current pull callback returns.
        if (mPageInfoArray.get(index).haveNext == NOT_HAVE_NEXT) {
            // no more data;
            mListViews.get(index).post(new Runnable() {

                @Override
                public void run() {
                    mListViews.get(index).onRefreshComplete();
                }
            });

        } else {
            // Cancels the tab's previous request before issuing the new one, which is stored in
            // PageInfo so later calls and onDestroy can cancel it.
            RequestManager.cancelRequest(mPageInfoArray.get(index).request);
            mPageInfoArray.get(index).request = RequestManager.getInstance(getActivity())
                    .getAlbumListData(mCategoryId,
                            PAGE_SIZE, mPageInfoArray.get(index).nextPage, TYPE_ARRAY[index],
                            new JsonResultCallback() {

                                @Override
                                public void onResult(Object obj) {
                                    AlbumListData albumListData = (AlbumListData) obj;
                                    // An empty page leaves the retry view as it was, so a tab
                                    // whose first page is empty keeps showing it.
                                    if (albumListData.getDataList().size() > 0) {
                                        mLoadingRetryViewArray[index].hide();
                                    }

                                    // The server's paging values replace the local ones; for
                                    // example, haveNext 0 stops further requests, and nextPage
                                    // becomes the page the next pull-up asks for.
                                    mPageInfoArray.get(index).haveNext = albumListData
                                            .getHaveNext();
                                    mPageInfoArray.get(index).nextPage = albumListData
                                            .getNextPage();
                                    for (int i = 0; i < albumListData.getDataList().size(); i++) {
                                        AlbumItemData albumItemData = new AlbumItemData();
                                        albumItemData.albumId = albumListData.getDataList().get(i)
                                                .getOid();
                                        albumItemData.cover = albumListData.getDataList().get(i)
                                                .getImg();
                                        albumItemData.title = albumListData.getDataList().get(i)
                                                .getName();
                                        // Count and date share one try block: if getNum() is not
                                        // an integer, both subtitle and update time stay null. For
                                        // example, num "12" formats the update_to string with 12,
                                        // and a space and the update name are appended.
                                        try {
                                            albumItemData.subTitle =
                                                    String.format(
                                                            getResources().getString(
                                                                    R.string.update_to),
                                                            Integer
                                                                    .parseInt(albumListData
                                                                            .getDataList().get(i)
                                                                            .getNum()))
                                                            + SPAGE
                                                            + albumListData.getDataList().get(i)
                                                                    .getUpdateName();
                                            // getUpdateDate() must be a decimal long; it is
                                            // formatted as yyyy/MM/dd through DateFormatUtil.
                                            albumItemData.lastUpdateTime =
                                                    DateFormatUtil.getFormateDateString(Long
                                                            .parseLong(albumListData.getDataList()
                                                                    .get(i).getUpdateDate()),
                                                            "yyyy/MM/dd");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        albumItemData.listeningCount = albumListData.getDataList()
                                                .get(i).getListener();
                                        mDataArray.get(index).add(albumItemData);

                                    }
                                    // Pushes a fresh copy of the whole tab list into the adapter,
                                    // which is when cleared or appended rows become visible.
                                    mDataAdapterArray.get(index).notifyDataSetChanged(
                                            mDataArray.get(index));

                                    mListViews.get(index).onRefreshComplete();

                                }

                                @Override
                                public void onError(int errorCode) {
                                    // On error, paging state and data stay as they were, so the
                                    // next pull retries the same page; after a pull-down the list
                                    // still shows the old rows, because the adapter's copy was not
                                    // cleared.
                                    mListViews.get(index).onRefreshComplete();
                                }
                            });

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (PageInfo pageInfo : mPageInfoArray) {
            RequestManager.cancelRequest(pageInfo.request);
        }
    }

    /**
     * One row of a tab's list, copied field by field from a response entry in getData.
     */
    class AlbumItemData {
        String albumId;

        String cover;

        String title;

        String subTitle;

        String lastUpdateTime;

        String listeningCount;
    }

    /**
     * Shows a private copy of a tab's albums; the constructor and notifyDataSetChanged(List) copy
     * the given list, so later changes to the source show only after the next such call.
     */
    private class DataAdapter extends BaseAdapter {
        private List<AlbumItemData> mDatas = new ArrayList<AlbumItemData>();

        public DataAdapter(List<AlbumItemData> datas) {
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }

        /**
         * Replaces the copy with the current contents of datas before notifying, so getCount and
         * getView read the new list.
         */
        public void notifyDataSetChanged(List<AlbumItemData> datas) {
            mDatas.clear();
            mDatas.addAll(datas);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            // Rows are recycled through a Holder kept in the view tag, so findViewById runs only
            // when a row is first inflated.
            Holder holder = null;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_program_list, null);
                holder = new Holder();
                holder.cover = (RoundedNetworkImageView) convertView
                        .findViewById(R.id.image_cover);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
                holder.otherInfo = (TextView) convertView.findViewById(R.id.tv_other_info);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // A recycled row first gets the default cover before the cover URL is set, so the
            // previous album's image is not left in place.
            holder.cover.setErrorImageResId(R.drawable.bg_common_cover_default);
            holder.cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(
                    R.drawable.bg_common_cover_default, getActivity()));

            AlbumItemData data = mDatas.get(pos);
            if (data != null) {
                try {
                    // If building the URL or starting the load throws, the row keeps the default
                    // cover and still gets its texts.
                    String picUrl = UrlUtil.getCustomPicUrl("/100_100",
                            data.cover);
                    holder.cover.setImageUrl(picUrl, mBitmapManager.getImageLoader());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.title.setText(data.title);
                holder.subTitle.setText(data.subTitle);
                holder.otherInfo.setText(data.lastUpdateTime);
            }

            return convertView;
        }

        class Holder {
            RoundedNetworkImageView cover;

            TextView title;

            TextView subTitle;

            TextView otherInfo;
        }
    }

    /**
     * Paging state for one tab: the page to request next, the server's more-pages flag, and the
     * last request sent, kept so it can be cancelled.
     */
    class PageInfo {
        int nextPage;

        int haveNext;

        StringRequest request;
    }

    /**
     * Shared by both lists; each callback acts on the tab the pager currently shows, not on
     * refreshView.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //refresh
            int index = mPager.getCurrentPageItem();
            // Pull-down restarts the tab: its data is emptied and paging is reset to page 1 before
            // loading, so the fresh first page replaces the old rows once it arrives.
            mDataArray.get(index).clear();

            mPageInfoArray.get(index).haveNext = HAVE_NEXT;
            mPageInfoArray.get(index).nextPage = 1;

            getData(index);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            //loadMore
            int index = mPager.getCurrentPageItem();
            // Pull-up asks for nextPage without clearing, so the results are appended; after the
            // last page it only ends the refresh.
            getData(index);
        }

    };

}
