/*
 * Builds the recommendation screen: a pull-to-refresh list whose header holds two banner images, a
 * short hot list and a live list, followed by section headers, plain rows, single-banner rows and
 * grid rows. onCreateView builds the views once and starts a two-step load. requestLiveData
 * fetches the live entries and, on success or error, calls requestData, so the live flag is
 * settled before the main data arrives. fillData sorts the main response by label id into three
 * shared lists (main rows, hot rows, banner items), and notifyDataSetChanged pushes those lists
 * into the adapters and header views. Pull-to-refresh and the failure layout both restart the
 * chain at requestLiveData.
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.RecommendAdpater;
import com.beltevel.myradio.pelvolio.adapter.RecommendHeaderHotAdapter;
import com.beltevel.myradio.pelvolio.adapter.RecommendHeaderLiveAdapter;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.RecommendDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.ListViewItem;
import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendItem;
import com.beltevel.myradio.pelvolio.dao.model.RecommendLiveData;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.AnimationUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.RecommendUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;
import com.beltevel.myradio.pelvolio.widget.NoScrollListView;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 推荐 Fragment
 */
public class RecommendationFragment extends Fragment implements View.OnClickListener {
    /**
     * Used as the tag for VolleyManager cancellation, as the key for the listener removal in
     * onDestroy, and as an argument to the hot and main adapters.
     */
    private final static String TAG = RecommendationFragment.class.getSimpleName();
    private final static Logger logger = LoggerFactory.getLogger(RecommendationFragment.class);

    //	区分ListView 的头部个数
    private final static int HEADER_COUNT = 1;
    //	标识ID全局分隔符
    private final static String ID_SEPARATOR = "-";
    //	标识ID+节目个数分割符
    private final static String ITEM_NUM_SEPARATOR = "_";
    //	标识推荐总数标签总量
    private final static int TOTAL_ITEM_NUM = 5;
    //	标识推荐分类模块18
    private final static int AUDIOCOUNT = 6;
    //	标识推荐分类模块18
    private final static int AUDIOCOUNTMIN = 0;
    //	标识推荐分类模块5
    private final static int MOSTAUDIO = 5;
    //	标识推荐分类模块2
    private final static int MOSTHOT = 3;


    ImageView iv_banner_pic1;
    ImageView iv_banner_pic2;
    LinearLayout laytou_header;
    ImageView mPlayerImg;
    RelativeLayout layout_live;
    private NoScrollListView ls_hot;
    TextView tv_live_more;
    /**
     * Each banner image shows the default live drawable while loading, on failure and for an empty
     * URI. It is cached in memory and on disk and fades in over 300 ms.
     */
    DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_live_default).showImageOnFail(R.drawable.ic_live_default)
            .showImageForEmptyUri(R.drawable.ic_live_default).cacheInMemory(true)
            .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
            .imageScaleType(ImageScaleType.EXACTLY).build();
    RecommendHeaderHotAdapter hotAdapter;
    RecommendAdpater allAdapter;
    RecommendHeaderLiveAdapter liveAdapter;
    /**
     * Rows of the main list, rebuilt by fillData. The viewType values set in this class are 0 for
     * a plain row, 1 for a section header, 2 for a grid and 3 for a single banner.
     */
    private List<ListViewItem> mDataList = new ArrayList<ListViewItem>();
    /**
     * Holds up to MOSTHOT rows from label 17, shown by hotAdapter in the header.
     */
    private List<ListViewItem> mHotDataList = new ArrayList<ListViewItem>();
    /**
     * Holds every item from label 16; only the first two are drawn, into the two header banner
     * images.
     */
    private List<ListViewItem> mBannerDataList = new ArrayList<ListViewItem>();
    private View mLayoutLoginInfo;
    private View mLayoutLoginLoading;
    private View mLayoutLoginRetry;
    private View mImgLoginLoading;
    private PlayingAnimationView mPlayingAnimationView;
    private RefreshListView mStickyListView;
    View mBannerLayout;
    private View mView;
    private LinearLayout mLoadFailLayout;
    private RecommendData mRecommendData;
    private NoScrollListView ls_live;
    /**
     * Replaced only when a live response holds a non-empty list; an empty or failed response
     * leaves the old entries here and just clears mIsHasLiveData.
     */
    List<LiveData> mLiveDatas = new ArrayList<LiveData>();
    private boolean mIsHasLiveData = false;
    private RecommendLiveData mRecommendLiveData;
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Holds the list built by the most recent createFragmentData call, since each call replaces it
     * with a new list.
     */
    List<DataListItem> mFragmentdataListItems;

    private Handler mHandler = new Handler();

    public RecommendationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so the same animation view is handed to both
        // hotAdapter and allAdapter.
        mPlayingAnimationView = new PlayingAnimationView(getActivity());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView call reuses it and does not start a
        // new request.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_recommend, null);
            //扩展的标题栏构建方法
            TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
            titleStyleUtil.initTitleMiddleTextView(mView).setText(R.string.recommendation);
            mPlayerImg = titleStyleUtil.initTitleRightImageView(mView);

            // The header is a separate layout added to the refresh list below, which is why list
            // positions are offset by HEADER_COUNT in the item click handler.
            mBannerLayout = inflater.inflate(R.layout.fragment_recommend_header, null);
            iv_banner_pic1 = (ImageView) mBannerLayout.findViewById(R.id.iv_banner_pic1);
            iv_banner_pic2 = (ImageView) mBannerLayout.findViewById(R.id.iv_banner_pic2);
            laytou_header = (LinearLayout) mBannerLayout.findViewById(R.id.laytou_header);
            layout_live = (RelativeLayout) mBannerLayout.findViewById(R.id.layout_live);

            ls_hot = (NoScrollListView) mBannerLayout.findViewById(R.id.ls_hot);

            ls_live = (NoScrollListView) mBannerLayout.findViewById(R.id.ls_live);
            tv_live_more = (TextView) mBannerLayout.findViewById(R.id.tv_live_more);
            hotAdapter = new RecommendHeaderHotAdapter(getActivity(), mPlayerImg, TAG, mPlayingAnimationView);
            liveAdapter = new RecommendHeaderLiveAdapter(getActivity());

            // The host activity must implement IPlayerFragmentControll, or the cast throws
            // ClassCastException when the image is tapped.
            mPlayerImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((IPlayerFragmentControll) getActivity()).showPlayerFragment();
                }
            });
            mLoadFailLayout = (LinearLayout) mView.findViewById(R.id.layout_load_fail);
            // Tapping the failure layout retries the full chain, live data first.
            mLoadFailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestLiveData();
                }
            });

            // Must run before any response arrives, because OpreateLoading and
            // updateLoadFailLayout use the views it looks up.
            AddLoading(mView);

            mStickyListView = (RefreshListView) mView.findViewById(R.id.list);
            mStickyListView.setOnRefreshListener(mOnRefreshListener);

            ls_hot.setAdapter(hotAdapter);

            ls_live.setAdapter(liveAdapter);

            // Both true flags pause image loading while the list scrolls and while it flings.
            mStickyListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

            // Added before setAdapter so the header is counted in the list's positions.
            mStickyListView.addHeaderView(mBannerLayout);
            allAdapter = new RecommendAdpater(getActivity(), mPlayerImg, TAG, mPlayingAnimationView, getActivity());

            mStickyListView.setAdapter(allAdapter);

            mStickyListView.setOnItemClickListener(mOnItemClickListener);
            // Starts the first load; requestData follows from inside the live callback.
            requestLiveData();
            setOnClickListener();
        }
        return mView;
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Label ids are joined by the ID_SEPARATOR "-", each followed by ITEM_NUM_SEPARATOR "_"
        // and, for 14 and 15, the number 5. Each of the eight ids here (16, 17, 18, 14, 19, 20,
        // 15, 21) has a branch in fillData.
        String idList = "16_-17_-18_-14_5-19_-20_-15_5-21_";

        // Cancels any still-pending request under TAG, so an older response is not delivered after
        // this one.
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);

        new RecommendDao(getActivity(), TAG).getRecommendData(idList, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                logger.info("request data: " + obj);
                // Ends the pull-to-refresh animation on both outcomes. On error, the lists keep
                // their previous contents and are redrawn as they are.
                mStickyListView.onRefreshComplete();
                // The callback yields a plain Object, so this cast relies on getRecommendData
                // delivering a RecommendData.
                mRecommendData = (RecommendData) obj;
                fillData(mRecommendData);
                notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode) {
                logger.error("request data error: " + errorCode);
                mStickyListView.onRefreshComplete();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取正在直播的数据
     */
    public void requestLiveData() {
        // Does not cancel earlier requests itself; refresh does that before calling here, and
        // requestData cancels before its own request.
        new RecommendDao(getActivity(), TAG).getRecommendLiveData(new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                logger.info("requestLiveData --request data: " + obj);
                mRecommendLiveData = (RecommendLiveData) obj;
                // A null list and an empty list both clear the flag, so notifyDataSetChanged hides
                // the live block.
                if (mRecommendLiveData.getDataList() != null) {
                    if (mRecommendLiveData.getDataList().size() != 0) {
                        mLiveDatas = mRecommendLiveData.getDataList();
                        mIsHasLiveData = true;
                    } else {
                        mIsHasLiveData = false;
                    }
                } else {
                    mIsHasLiveData = false;
                }
                // Chained from both callbacks, so the main list is requested only after the live
                // outcome is known.
                requestData();
            }

            @Override
            public void onError(int errorCode) {
                logger.error("requestLiveData()  request data error: " + errorCode);
                mIsHasLiveData = false;
                requestData();

            }
        });
    }


    /**
     * onRefresh cancels pending requests and reloads both steps. onLoadMore only cancels and
     * requests nothing, and this handler does not call onRefreshComplete for it.
     */
    RefreshView.OnRefreshListener mOnRefreshListener = new RefreshView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            logger.info("onPullToRefresh");
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            requestLiveData();
        }

        @Override
        public void onLoadMore() {
            logger.info("onLoadMore");
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
        }
    };

    //	正在加载进行的操作
    private void AddLoading(View v1) {
        // Looks up the loading views, starts the endless rotation on the spinner and hides the
        // retry layout; OpreateLoading(false) later stops that rotation.
        mLayoutLoginInfo = v1.findViewById(R.id.layout_login_info);
        mLayoutLoginLoading = v1.findViewById(R.id.layout_login_loading);
        mImgLoginLoading = v1.findViewById(R.id.img_login_loading);
        mLayoutLoginRetry = v1.findViewById(R.id.layout_load_fail_mode);
        Animation rotateAni = AnimationUtil.createSmoothForeverAnimation(getActivity());
        mImgLoginLoading.startAnimation(rotateAni);
        mLayoutLoginRetry.setVisibility(View.GONE);
    }

    //	操作	失败后
    private void OpreateLoading(boolean flag) {
        // true shows the loading layout and the failure layout together; false stops the spinner
        // and hides the whole loading info layout.
        if (flag) {
            mLayoutLoginLoading.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        } else {
            mImgLoginLoading.clearAnimation();
            mLayoutLoginInfo.setVisibility(View.GONE);
        }

    }


    /**
     * 根据请求到的数据整理成列表中想要的内容
     * 注意：各栏目数据显示情况
     *
     * @param recommendData
     **/
    private void fillData(RecommendData recommendData) {
        // A null argument or an empty item list returns before the clears below, so the previous
        // content stays on screen.
        if (recommendData != null) {
            List<RecommendItem> dataList = recommendData.getDataList();
            if (ListUtils.equalsNull(dataList)) {
                return;
            }
            // Clearing happens only after the response is known to hold items, so each successful
            // response fully replaces the earlier rows instead of appending to them.
            mDataList.clear();
            mHotDataList.clear();
            mBannerDataList.clear();
            // The label id decides the rows. Labels 14 and 15 give a section header plus up to
            // TOTAL_ITEM_NUM plain rows. Label 17 fills the hot list. Labels 18, 20 and 21 each
            // give one grid row. Label 19 gives one banner row, and label 16 fills the banner
            // images. Any other id is skipped.
            for (int i = 0; i < dataList.size(); i++) {
                List<DataListItem> itemList = dataList.get(i).getDataList();
                if (dataList.get(i).getLabelId() == 14) {
                    createSectionData(dataList.get(i));
                    translateMoreData(itemList, 0, dataList.get(i).getLabelId());
                } else if (dataList.get(i).getLabelId() == 17) {
                    translateMoreData(itemList, 2, dataList.get(i).getLabelId());
                } else if (dataList.get(i).getLabelId() == 15) {
                    createSectionData(dataList.get(i));
                    translateMoreData(itemList, 0, dataList.get(i).getLabelId());
                } else if (dataList.get(i).getLabelId() == 18) {
                    createFragmentData(itemList, dataList, i, dataList.get(i).getLabelId());
                } else if (dataList.get(i).getLabelId() == 19)
                {
                    // Only the first item of label 19 is used, and it is tagged with its label id
                    // like the other items so the row click can report it.
                    ListViewItem listViewItem = new ListViewItem();
                    listViewItem.mBannerPic = itemList.get(0).getPic();
                    listViewItem.dataListItem = itemList.get(0);
                    listViewItem.viewType = 3;
                    listViewItem.dataListItem.setExDatas("areatag", dataList.get(i).getLabelId() + "");
                    mDataList.add(listViewItem);
                } else if (dataList.get(i).getLabelId() == 21)
                {
                    createFragmentData(itemList, dataList, i, dataList.get(i).getLabelId());
                } else if (dataList.get(i).getLabelId() == 20)
                {
                    createFragmentData(itemList, dataList, i, dataList.get(i).getLabelId());
                } else if (dataList.get(i).getLabelId() == 16)
                {
                    // These items are tagged here, and translateMoreData with flag 1 tags them
                    // again with the same "areatag" value.
                    for (DataListItem dataListItem : itemList) {
                        dataListItem.setExDatas("areatag", dataList.get(i).getLabelId() + "");
                    }
                    translateMoreData(itemList, 1, dataList.get(i).getLabelId());
                }
            }
        }
    }

    /**
     * 发现的数据创建
     *
     * @param dataListItems
     * @param dataList
     * @param position
     */
    private void createFragmentData(List<DataListItem> dataListItems, List<RecommendItem> dataList, int position, int lableid) {
        // Adds exactly one grid row per call, even for a null or empty list; in that case only the
        // view type and label name are set.
        ListViewItem item = new ListViewItem();
        mFragmentdataListItems = new ArrayList<>();
        if (dataListItems != null && dataListItems.size() > 0) {
            // Caps the grid at six. With nine items, indices 0 to 5 are copied and tagged, and
            // items 6 to 8 are left out.
            if (dataListItems.size() > 6) {
                for (int itemposition = 0; itemposition < 6; itemposition++) {
                    DataListItem listitem = dataListItems.get(itemposition);
                    mFragmentdataListItems.add(listitem);
                    // The loop leaves item.dataListItem pointing at the last item it visited,
                    // which is what the row click handler reads for this row.
                    item.dataListItem = dataListItems.get(itemposition);
                    item.dataListItem.setExDatas("areatag", lableid + "");
                }
                item.mGridDatas = mFragmentdataListItems;
            } else {
                for (int itemposition = 0; itemposition < dataListItems.size(); itemposition++) {
                    DataListItem listitem = dataListItems.get(itemposition);
                    mFragmentdataListItems.add(listitem);
                    item.dataListItem = dataListItems.get(itemposition);
                    item.dataListItem.setExDatas("areatag", lableid + "");
                }
                item.mGridDatas = mFragmentdataListItems;

                // For six or fewer items, the grid uses the incoming list itself; each item in it
                // was already tagged by the loop above.
                item.mGridDatas = dataListItems;
            }

        }
        item.viewType = 2;
        item.labelName = dataList.get(position).getLabelName();
        mDataList.add(item);
    }

    /**
     * 填充ListViewItem 的模块名称
     *
     * @param recommendItem 当前模块信息
     */
    private void createSectionData(RecommendItem recommendItem) {
        // A section header row carries the whole RecommendItem and no dataListItem, so row clicks
        // on it do nothing.
        ListViewItem item = new ListViewItem();
        item.recommendItem = recommendItem;
        item.viewType = 1;
        mDataList.add(item);
    }

    /**
     * 填充ListViewItem 数据
     *
     * @param dataListItems 当前模块信息
     * @param flag          BASE=0,BANNER=1,HOT=2
     */
    private void translateMoreData(List<DataListItem> dataListItems, int flag, int lableid) {
        // Flag 0 adds the first TOTAL_ITEM_NUM items as plain main-list rows, flag 2 adds the
        // first MOSTHOT as hot rows, and flag 1 adds every item to the banner list. With eight
        // items, flag 0 keeps indices 0 to 4 and flag 2 keeps 0 to 2; the loop still runs past the
        // caps without adding anything.
        for (int i = 0; i < dataListItems.size(); i++) {
            ListViewItem tmp = new ListViewItem();
            switch (flag) {
                case 0:
                    if (i < TOTAL_ITEM_NUM) {
                        tmp.dataListItem = dataListItems.get(i);
                        tmp.viewType = 0;
                        tmp.dataListItem.setExDatas("areatag", lableid + "");
                        mDataList.add(tmp);
                    }
                    break;
                case 1:
                    tmp.dataListItem = dataListItems.get(i);
                    tmp.dataListItem.setExDatas("areatag", lableid + "");
                    mBannerDataList.add(tmp);
                    break;
                case 2:
                    if (i < MOSTHOT) {
                        tmp.dataListItem = dataListItems.get(i);
                        tmp.viewType = 0;
                        tmp.dataListItem.setExDatas("areatag", lableid + "");
                        mHotDataList.add(tmp);
                    }
                    break;
            }
        }
    }

    /**
     * 更新适配器数据
     */
    private void notifyDataSetChanged() {
        // Called on both success and error of requestData, so it first decides between showing the
        // list and showing the failure layout.
        updateLoadFailLayout();
        // allAdapter is set in onCreateView, so this skips all adapter work until the views exist.
        if (allAdapter != null) {
            if (mIsHasLiveData) {
                ls_live.setVisibility(View.VISIBLE);
                layout_live.setVisibility(View.VISIBLE);
                liveAdapter.setData(mLiveDatas);
            } else {
                ls_live.setVisibility(View.GONE);
                layout_live.setVisibility(View.GONE);
            }
            hotAdapter.setData(mHotDataList);

            allAdapter.setData(mDataList, mRecommendData);

            // With no banner items, the method stops here and leaves the banner images and their
            // listeners as they were.
            if (mBannerDataList == null || mBannerDataList.size() == 0) {
                return;
            }
            iv_banner_pic1.setOnClickListener(mOnSubBannerClickListener);
            iv_banner_pic2.setOnClickListener(mOnSubBannerClickListener);
            // With one banner, only the first image is shown and the second is made INVISIBLE so
            // it keeps its space. With two or more, the first two are shown and the rest are
            // ignored.
            if (mBannerDataList.size() == 1) {
                UrlUtil.getCustomPicUrl("/250_250", mBannerDataList.get(0)
                        .dataListItem.getPic());
                iv_banner_pic1.setVisibility(View.VISIBLE);
                iv_banner_pic2.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(mBannerDataList.get(0)
                                .dataListItem.getPic(),
                        iv_banner_pic1, displayImageOptions);
            } else {
                iv_banner_pic1.setVisibility(View.VISIBLE);
                iv_banner_pic2.setVisibility(View.VISIBLE);
                UrlUtil.getCustomPicUrl("/250_250", mBannerDataList.get(0)
                        .dataListItem.getPic());
                UrlUtil.getCustomPicUrl("/250_250", mBannerDataList.get(1)
                        .dataListItem.getPic());
                imageLoader.displayImage(mBannerDataList.get(0)
                                .dataListItem.getPic(),
                        iv_banner_pic1, displayImageOptions);
                imageLoader.displayImage(mBannerDataList.get(1)
                                .dataListItem.getPic(),
                        iv_banner_pic2, displayImageOptions);
            }
        }
    }

    public void setOnClickListener() {
        tv_live_more.setOnClickListener(this);
        // ls_live has no header, so position indexes mLiveDatas directly.
        ls_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveData liveData = mLiveDatas.get(position);
                if (liveData != null) {
                    logger.info("onItemClick : {}", liveData);
                    // Only entries with status 1 or 2 open a chat. Playback is paused first, and a
                    // ChatFragment is created only if none exists under its tag.
                    if (liveData.getStatus() == 1L || liveData.getStatus() == 2L) {
                        PlayerManager.getInstance(getActivity()).pause();
                        if (!FragmentUtils.isFragmentExist(getActivity(), ChatFragment.TAG)) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("KEY_LIVE_DATA", liveData);
                            FragmentUtils.createFragment(getActivity(), ChatFragment.TAG, bundle);
                        }
                    }
                }
            }
        });
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the banner header. Tapping list position 3 maps to mDataList index 2;
            // the header itself maps to -1 and is ignored.
            position -= HEADER_COUNT;
            DataListItem mDataListItem = null;
            if (position >= 0 && position < mDataList.size()) {
                mDataListItem = mDataList.get(position).dataListItem;
            }
            // Rows without a dataListItem, such as section headers, do nothing.
            if (mDataListItem != null) {
                String rId = mDataListItem.getRid() + "";
                String areatag = (String) mDataListItem.getExDatas("areatag");
                // The statistics event is sent only for items that carry an "areatag"; the detail
                // page opens either way.
                if (areatag != null) {
                    StatisticsManager.getInstance(getActivity()).reportClickCategoryRadioEvent(rId, null,
                            areatag);
                }

                Bundle bundle = new Bundle();
                bundle.putString("KEY_RADIO_ID", String.valueOf(mDataListItem.getRid()));
                bundle.putString("KEY_RESOURCE_TYPE", mDataListItem.getRtype());
                FragmentUtils.createFragment(getActivity(), DetailFragment.TAG, bundle);
            }
        }
    };
    private View.OnClickListener mOnSubBannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            DataListItem mDataListItem = null;
            switch (view.getId()) {
                case R.id.iv_banner_pic1:
                    // The size checks stop a tap from reading past the banner list when it holds
                    // fewer items than the image's position.
                    mDataListItem = mBannerDataList.isEmpty() ? null : mBannerDataList.get(0).dataListItem;

                    break;
                case R.id.iv_banner_pic2:
                    mDataListItem = mBannerDataList.size() < 2 ? null : mBannerDataList.get(1).dataListItem;
                    break;
            }
            if (mDataListItem != null) {
                RecommendUtil.handleBannerClick(getActivity(), mDataListItem);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The player image is registered only while the fragment is resumed; onPause removes it
        // before calling the superclass.
        PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mPlayerImg);
    }

    @Override
    public void onPause() {
        PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mPlayerImg);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request under TAG, so no callback from this fragment's requests runs after
        // it is destroyed.
        mStickyListView = null;
        //取消当前所有的网络请求
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
        //移除关注取消关注的监听
        UserDataCacheManager.getInstance().removeOnRadioFollowChangedListener(TAG);
    }

    /**
     * 更新网络错误布局的显示
     */
    private void updateLoadFailLayout() {
        // Both branches stop the loading spinner. An empty main list hides the refresh list and
        // shows the failure layout; otherwise the header background is set and the list is shown.
        if (ListUtils.equalsNull(mDataList)) {
            OpreateLoading(false);
            mStickyListView.setVisibility(View.INVISIBLE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        } else {
            OpreateLoading(false);
            laytou_header.setBackgroundResource(R.drawable.bg_header_group);
            mStickyListView.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the live "more" text is handled here; it opens a LiveRadioFragment if none exists
        // yet.
        switch (v.getId()) {
            case R.id.tv_live_more:
                if (!FragmentUtils.isFragmentExist(getActivity(), LiveRadioFragment.TAG)) {
                    FragmentUtils.createFragment(getActivity(), LiveRadioFragment.TAG, null);
                }
                break;
        }
    }
}
