/*
 * Shows a ranking list fetched through RecommendDao in a pull-to-refresh list under a title bar.
 * onCreateView builds the view once and starts the first request. fillData flattens each result
 * into the SparseArray mDataList, which goes to a RankAdapter created on the first success and
 * updated after that. updateLoadFailLayout then switches between the list and a tap-to-retry
 * failure layout. Requests are tagged with TAG so that refresh, retry and destroy can cancel them,
 * and the title-bar image is registered with PlayingAnimationManager only between onResume and
 * onPause.
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.FullListViewItem;
import com.beltevel.myradio.pelvolio.adapter.RankAdapter;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.RecommendDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.RecommendData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendItem;
import com.beltevel.myradio.pelvolio.util.AnimationUtil;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.OnClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.OnItemClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RankFragment extends Fragment implements View.OnClickListener {
    public static String                                TAG                 = RankFragment.class.getSimpleName();

    private static final Logger                         logger              = LoggerFactory.getLogger(RankFragment.class);

    private View                                        mView;
    private RefreshListView                             mStickyListView;

    private RankAdapter                                 mStickyListAdapter;
    private LinearLayout                                mLoadFailLayout;
    private ImageView                                   mImgBack;
    private View                                        mLayoutLoginLoading;
    private View                                        mImgLoginLoading;
    private View                                        mLayoutLoginInfo;
    private View                                        mLayoutLoginRetry;

    /**
     * Rows keyed by display position counting from 0. The adapter is given and later updated with
     * this same object.
     */
    private SparseArray<FullListViewItem>               mDataList           = new SparseArray<FullListViewItem>();
    private String                                      showAllCount        = "20";

    ImageView mPlayeImg;

    /**
     * Starts the endless spinner on the loading image and hides the retry layout. It runs once per
     * view build.
     */
    private void AddLoading(View view) {
        mLayoutLoginInfo = view.findViewById(R.id.layout_login_info);
        mLayoutLoginLoading = view.findViewById(R.id.layout_login_loading);
        mImgLoginLoading = view.findViewById(R.id.img_login_loading);
        mLayoutLoginRetry = view.findViewById(R.id.layout_load_fail_mode);
        Animation animation = AnimationUtil.createSmoothForeverAnimation(getActivity());

        mImgLoginLoading.startAnimation(animation);
        mLayoutLoginRetry.setVisibility(View.GONE);
    }

    /**
     * false stops the spinner and hides the info layout; true shows the loading and failure
     * layouts.
     */
    private void OpreateLoading(boolean flag) {
        if (flag) {
            mLayoutLoginLoading.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        } else {
            mImgLoginLoading.clearAnimation();
            mLayoutLoginInfo.setVisibility(View.GONE);
        }
    }

    public void requestAllRecommendData() {
        // With the default count this gives "25_20".
        String idList = "25_" + showAllCount;
        new RecommendDao(getActivity(), TAG).getRankData(idList, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // The refresh indicator is closed before the result is checked, so it ends even
                // when the result is not RecommendData.
                finishRefresh();
                if (obj instanceof RecommendData) {
                    fillData((RecommendData) obj);

                    // The first success creates the adapter and later results reuse it. Once the
                    // list has header or footer views, its adapter is a HeaderViewListAdapter
                    // wrapper, so the RankAdapter is unwrapped before updateData.
                    ListAdapter listAdapter = mStickyListView.getAdapter();

                    if (listAdapter == null) {

                        mStickyListAdapter = new RankAdapter(getActivity(), mDataList, mPlayeImg, TAG);
                        mStickyListView.setAdapter(mStickyListAdapter);

                    } else {
                        if (listAdapter instanceof HeaderViewListAdapter) {
                            ListAdapter itemAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                            if (itemAdapter instanceof RankAdapter) {
                                ((RankAdapter) itemAdapter).updateData(mDataList);
                            }
                        } else {
                            mStickyListAdapter.updateData(mDataList);
                        }
                    }
                }
                // Runs for any result type, so a result that is not RecommendData, with no earlier
                // rows, shows the failure layout.
                updateLoadFailLayout();
            }

            @Override
            public void onError(int error) {
                logger.debug("request data error {}", error);

                // A failed request leaves the earlier rows in mDataList, so a refresh error still
                // shows the old list.
                cancelRunningRequest();
                updateLoadFailLayout();
                finishRefresh();
            }
        });

    }

    /**
     * Decides by whether mDataList holds rows: with none, the list is hidden and the failure
     * layout shown, otherwise the reverse. The spinner is stopped either way.
     */
    private void updateLoadFailLayout() {
        if (ListUtils.equalsNull(mDataList) || ListUtils.equalsNull(mDataList)) {
            OpreateLoading(false);

            mStickyListView.setVisibility(View.INVISIBLE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        } else {
            OpreateLoading(false);

            mStickyListView.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds mDataList only when the response has a non-empty item list; otherwise the previous
     * rows stay. Null entries are skipped at both levels, and only items with label 25 contribute
     * rows.
     */
    private void fillData(RecommendData data) {
        if (data != null) {
            List<RecommendItem> dataList = data.getDataList();

            if (!ListUtils.equalsNull(dataList)) {
                mDataList.clear();
                // index numbers the kept rows continuously, while j is the position inside the
                // source list. Example: entries [a, null, b] give keys 0 and 1, holding positions
                // 0 and 2.
                int index = 0, j = 0;
                int size = dataList.size();
                int sizeL = 0;
                for (int i = 0; i < size; i++) {
                    RecommendItem recommendItemNew = dataList.get(i);
                    if (recommendItemNew == null) {
                        continue;
                    }
                    int labelId = recommendItemNew.getLabelId();
                    switch (labelId) {
                        // label 25 holds the rank entries
                        case 25:
                            List<DataListItem> dataListItemNews = recommendItemNew.getDataList();
                            if (dataListItemNews != null) {
                                sizeL = dataListItemNews.size();
                                for (j = 0; j < sizeL; j++) {
                                    final DataListItem dataListItem = dataListItemNews.get(j);
                                    if (dataListItem == null) {
                                        continue;
                                    }
                                    translateRankData(dataListItem, index++, j);
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Wraps one entry as view type 4. The map key is the running row number, and the realIndex
     * field gets the entry's position within its source list.
     */
    private void translateRankData(DataListItem dataListItem, int realIndex, int index) {
        FullListViewItem sectionItem = new FullListViewItem();
        sectionItem.viewType = 4;
        sectionItem.dataListItem = dataListItem;
        sectionItem.realIndex = index;
        mDataList.put(realIndex, sectionItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and reused on later onCreateView calls, so the listener setup
        // and first request happen only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_rank, container, false);

            TitleStyleUtil tsu = new TitleStyleUtil();

            tsu.initTitleMiddleTextView(mView).setText(R.string.title_rank);

            mPlayeImg = tsu.initTitleRightImageView(mView);
            mImgBack = tsu.initTitleLeftImageView(mView);
            mImgBack.setOnClickListener(this);
            // Opening the player casts the host activity to IPlayerFragmentControll, so an
            // activity that does not implement it makes this tap throw ClassCastException.
            mPlayeImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((IPlayerFragmentControll) getActivity()).showPlayerFragment();
                }
            });

            mLoadFailLayout = (LinearLayout) mView.findViewById(R.id.layout_load_fail);
            // Retry cancels any request still pending under TAG before issuing a new one, so an
            // older response is not delivered alongside the new one.
            mLoadFailLayout.setOnClickListener(new OnClickListenerEffectUtil() {

                @Override
                public void onEffectiveClick(View v) {
                    VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);

                    requestAllRecommendData();
                }
            });

            AddLoading(mView);

            mStickyListView = (RefreshListView) mView.findViewById(R.id.list);

            mStickyListView.setOnItemClickListener(new OnItemClickListenerEffectUtil() {

                @Override
                public void onItemEffectiveClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the list position to a key in mDataList by subtracting the header
                    // rows; with one header, position 1 maps to key 0. A key with no stored row
                    // returns null from SparseArray.get, and the click is then ignored.
                    int headersCount = mStickyListView.getHeaderViewsCount();
                    int realPostion = position - headersCount;
                    int size = mDataList.size();
                    if (size > realPostion - 1) {
                        FullListViewItem fullListViewItem = mDataList.get(realPostion);
                        if (fullListViewItem != null) {
                            DataListItem dataListItem = fullListViewItem.dataListItem;
                            mStickyListAdapter.handleBannerClick(dataListItem, null);
                        }
                    }
                }
            });

            mStickyListView.setOnRefreshListener(mOnRefreshListener);

            requestAllRecommendData();
        }
        return mView;
    }

    /**
     * Pull-to-refresh cancels pending requests first. Without a network it only closes the refresh
     * indicator and keeps the current rows.
     */
    RefreshView.OnRefreshListener mOnRefreshListener = new RefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            logger.info("onPullToRefresh");
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);

            if (!NetworkUtil.isNetworkAvailable(getActivity(), true)) {
                finishRefresh();
            } else {
                requestAllRecommendData();
            }
        }

        @Override
        public void onLoadMore() {
            logger.info("onLoadMore");
        }
    };

    private void cancelRunningRequest() {
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
    }

    private void finishRefresh() {
        mStickyListView.onRefreshComplete();
    }

    /**
     * Registers the title image so it shows the playing animation while visible, and redraws the
     * rows so they reflect the current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mPlayeImg);
        if (mStickyListAdapter != null) {
            mStickyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unregisters the image, so a hidden fragment is no longer repainted by player events.
     */
    @Override
    public void onPause() {
        super.onPause();
        PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mPlayeImg);
    }

    /**
     * Cancels requests tagged TAG and removes the listener that UserDataCacheManager holds under
     * TAG.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mStickyListView = null;
        cancelRunningRequest();

        UserDataCacheManager.getInstance().removeOnRadioFollowChangedListener(TAG);
    }

    /**
     * Only the title's left image is handled, and it acts like the system back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imageView:
                getActivity().onBackPressed();
                break;
        }
    }
}
