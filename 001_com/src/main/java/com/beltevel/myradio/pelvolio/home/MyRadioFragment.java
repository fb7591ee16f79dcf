/*
 * Shows the user's followed ("attention") radios as a sectioned list, loading them page by page
 * through MyRadioListDao. When between one and four radios are followed, it adds a second section
 * of recommended radios. Each response is flattened into mDataList, a list of ListViewItem rows in
 * which a pinned section header comes before its data rows, and StickyListAdapter renders that
 * list directly by index. Pull-to-refresh, the activity's update listener and a resume after an
 * empty result all call initData, while load-more and the footer retry call fetchMoreData to
 * append the next page. Every request is tagged with TAG, pending ones are cancelled before a new
 * load, and updateLoadFailLayout then swaps between the list and the empty/fail layout depending
 * on whether mDataList holds anything.
 */
package com.beltevel.myradio.pelvolio.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.library.RefreshPinnedSectionListView;
import com.mivanix.library.RefreshView;
import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.RadioItemView;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.MyRadioListDao;
import com.beltevel.myradio.pelvolio.dao.PlaylistDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.AlbumPlaylistData;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.MyRadioData;
import com.beltevel.myradio.pelvolio.dao.model.PlayerRadioListItem;
import com.beltevel.myradio.pelvolio.dao.model.RecommendRadioData;
import com.beltevel.myradio.pelvolio.download.DownloadManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.AnimationUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.OnClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.OnItemClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.UniversalImageUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyRadioFragment extends Fragment {
    private static final Logger logger = LoggerFactory.getLogger(MyRadioFragment.class);

    /**
     * Also serves as the Volley request tag used for cancellation, the key removed from
     * UserDataCacheManager in onDestroy, and the tag passed to the DAOs and RadioItemView.
     */
    public static final String TAG = MyRadioFragment.class.getSimpleName();
    /**
     * Separator placed between the formatted episode number and the newest title in a followed
     * radio's subtitle.
     */
    private static final String AUDIO_ORDER_TITLE_SPAN = ":  ";
    /**
     * Must cover every viewType value: ListViewItem defines 0, 1 and 2, and the list view expects
     * getItemViewType to return a value below this count.
     */
    private static final int LIST_CHILD_VIEW_TYPE_COUNT = 3;
    /**
     * Threshold on followed radios. With one to four, recommendations are fetched. Load-more only
     * asks for further pages once at least this many are held.
     */
    private static final int MIN_ATTENTION_RADIO_NUM = 5;
    /**
     * Start index of the coloured span in the "download new" text; the span ends where the
     * order-unit string begins.
     */
    private static final int DOWNLOAD_NEW_COLOR_START_POSITION = 1;
    /**
     * Page number sent with the update-playlist request, so only that page of new programs is
     * queued for download.
     */
    private static final int DOWNLOAD_NEW_FIRST_PAGE_NUM = 1;
    /**
     * Values for mClickPositionAdjust: ADJUST_ONE_POSITION (0) while followed radios exist,
     * ADJUST_TWO_POSITION (1) when the last refresh returned none.
     */
    private static final int ADJUST_ONE_POSITION = 0;
    private static final int ADJUST_TWO_POSITION = 1;
    private RefreshPinnedSectionListView mListView;
    private StickyListAdapter mStickyListAdapter;
    /**
     * Followed radios in display order. The try-listen button maps a row at mDataList position p
     * to entry p - 1 here, which relies on the single hidden header at index 0.
     */
    private List<DataListItem> mAttentionRadioList = new ArrayList<DataListItem>();
    /**
     * Player-ready copies of the followed radios, rebuilt by initData and extended by each
     * load-more page; "listen all" plays this list and the try-listen statistics read its first
     * entry.
     */
    private List<PlayerRadioListItem> mTranslateRadioList = new ArrayList<PlayerRadioListItem>();
    /**
     * Filled only by the recommendation request in initData. Its size also decides in getView
     * whether attention rows may reuse a convert view.
     */
    private List<DataListItem> mRecommendRadioList = new ArrayList<DataListItem>();
    /**
     * Flattened rows that back the adapter. Item clicks, the try-listen index mapping and the
     * divider logic all index into it by position.
     */
    private List<ListViewItem> mDataList = new ArrayList<ListViewItem>();
    private PlayingAnimationView mPlayingAnimationView;
    /**
     * Latest page response. fetchMoreData reads its next-page number and has-next flag, and the
     * try-listen button copies them into PlayerRadioListManager.
     */
    private MyRadioData mMyRadioData;
    private TextView mImgHistory;
    private ImageView mImgPlay;
    private TextView titleTextView;
    /**
     * Empty/fail layout, shown instead of the list when mDataList is empty after a load.
     */
    private View mLoadFailLayout;

    /**
     * Extra offset subtracted from a clicked position, together with the header view count, before
     * indexing mDataList.
     */
    private int mClickPositionAdjust = ADJUST_ONE_POSITION;

    private View mLayoutLoginInfo;
    private View mLayoutLoginLoading;
    private View mImgLoginLoading;
    private View mLayoutLoginRetry;


    /**
     * Looks up the loading views, starts the endless spinner animation on the loading image and
     * hides the retry layout. It must run after inflation and before OpreateLoading, which uses
     * these fields.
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
     * 控制加载进度条的显示或隐藏
     *
     * @param isLoading true为显示加载进度条
     */
    private void OpreateLoading(boolean isLoading) {
        // Showing reveals both the loading layout and mLoadFailLayout. Hiding stops the spinner
        // and removes the whole login-info block, not just the loading layout.
        if (isLoading) {//加载时
            mLayoutLoginLoading.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        } else {
            mImgLoginLoading.clearAnimation();
            mLayoutLoginInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Footer retry after a failed page load: cancels requests still pending under TAG, since
     * cancelled Volley requests deliver no response, then asks for the next page again.
     */
    RefreshView.OnLoadFailedClickListener mOnLoadFailedClickListener = new RefreshView.OnLoadFailedClickListener() {
        @Override
        public void onLoadFailedClick() {
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            fetchMoreData();
        }
    };

    /**
     * Pull-to-refresh reloads from the first page and load-more appends the next page. Both cancel
     * pending tagged requests first, so an older response is not delivered on top of the new load.
     */
    RefreshView.OnRefreshListener mOnRefreshListener = new RefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            logger.info("onPullToRefresh");
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            initData();
        }

        @Override
        public void onLoadMore() {
            logger.info("onLoadMore");
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            fetchMoreData();
        }
    };
    View.OnClickListener mOnClickListener = new OnClickListenerEffectUtil() {
        @Override
        public void onEffectiveClick(View v) {
            // Dispatches title-bar clicks by view id. The player branch casts the hosting activity
            // to IPlayerFragmentControll, so that activity must implement it.
            if (v.getId() == R.id.img_listen_all) {
                listenAll();
            } else if (v.getId() == mImgPlay.getId()) {
                ((IPlayerFragmentControll) getActivity()).showPlayerFragment();
            } else if (v.getId() == mImgHistory.getId()) {
                // History opens only when no fragment with HistoryFragment.TAG exists, so repeated
                // taps do not stack copies. It slides into layout_content_exclude_title, and the
                // title then switches to the history text with the history button hidden.
                if (!FragmentUtils.isFragmentExist(getActivity(), HistoryFragment.TAG)) {
                    FragmentUtils.createFragment(getActivity(), HistoryFragment.TAG, null, R.id.layout_content_exclude_title,
                            R.anim.push_top_in, R.anim.push_top_out, R.anim.push_top_in, R.anim.push_top_out);
                    initHistoryTitle();
                }
            }
        }
    };
    AdapterView.OnItemClickListener mOnItemClickListener = new OnItemClickListenerEffectUtil() {
        @Override
        public void onItemEffectiveClick(AdapterView<?> parent, View view, int position, long id) {
            // Example: with one header view and an adjust of 0, a click at position 3 reads
            // mDataList index 2. An index that resolves below zero throws
            // IndexOutOfBoundsException from get, which the catch below logs.
            int currentPosition = position - mClickPositionAdjust - mListView.getHeaderViewsCount();
            if (currentPosition < mDataList.size()) {
                DataListItem dataListItem = null;
                try {
                    dataListItem = mDataList.get(currentPosition).dataListItem;
                    // Section headers carry no dataListItem, so tapping a header does nothing.
                    if (dataListItem == null) {
                        return;
                    }
                } catch (NullPointerException e) {
                    logger.error("NullPointerException,mDataList is null!{}", e.toString());
                    return;
                } catch (IndexOutOfBoundsException e) {
                    logger.error("IndexOutOfBoundsException,position={},mDataList.size()={},mDataList info:{}", position, mDataList.size(), mDataList.toString());
                    return;
                }
                // Opens the detail fragment with the radio id converted to a string and the
                // resource type as arguments.
                Bundle bundle = new Bundle();
                bundle.putString("KEY_RADIO_ID", String.valueOf(dataListItem.getRid()));
                bundle.putString("KEY_RESOURCE_TYPE", dataListItem.getRtype());
                FragmentUtils.createFragment(getActivity(), DetailFragment.TAG, bundle);
            }
        }
    };

    /**
     * Refresh pushed by the hosting activity: scrolls to the top, cancels pending requests and
     * reloads. Exceptions are logged instead of propagated, for example when mListView does not
     * exist yet.
     */
    private HomeActivity.DataListUpdateListener mDataListUpdateListener = new HomeActivity.DataListUpdateListener() {
        @Override
        public void onRefresh() {
            try {
                logger.info("receiver Jpush : onRefresh data ");
                VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
                mListView.setSelection(0);
                initData();
            } catch (Exception e) {
                logger.error("onRefresh data list error: {}", e);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Animation view shared by every try-listen row through RadioItemView.
        mPlayingAnimationView = new PlayingAnimationView(getActivity());
        // The next line registers for HomeActivity data-list updates, which assumes that activity
        // hosts this fragment; onDestroy unregisters the same listener.
        LivePlayerManager.getInstance(getActivity());
        ((HomeActivity) getActivity()).registeDataListUpdateListener(mDataListUpdateListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fail layout starts hidden and the loading views are set up before the list is
        // configured, so the spinner shows while the first request runs.
        View view = inflater.inflate(R.layout.fragment_my_radio, null);
        mLoadFailLayout = view.findViewById(R.id.no_attention_main_linearLayout);
        mLoadFailLayout.setVisibility(View.GONE);
        AddLoading(view);
        // Title bar wiring: the left text opens history, the middle text is the screen title, and
        // the right image opens the player.
        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        mImgHistory = titleStyleUtil.initTitleLeftTextView(view);
        mImgHistory.setOnClickListener(mOnClickListener);
        mListView = (RefreshPinnedSectionListView) view.findViewById(R.id.listview);
        titleTextView = titleStyleUtil.initTitleMiddleTextView(view);
        initMyRadioTitle();
        mImgPlay = titleStyleUtil.initTitleRightImageView(view);
        mImgPlay.setOnClickListener(mOnClickListener);
        Activity activity = getActivity();
        mStickyListAdapter = new StickyListAdapter(activity);
        mListView.setAdapter(mStickyListAdapter);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setShadowVisible(false);
        mListView.setOnLoadFailedClickListener(mOnLoadFailedClickListener);

        // The first load runs only when the network is available; otherwise the empty layout is
        // shown until a resume or refresh triggers initData.
        if (NetworkUtil.isNetworkAvailable(activity, true)) {
            initData();
        } else {
            updateLoadFailLayout();
        }
        return view;
    }

    /**
     * Restores the list's own title state, with the list title text and a visible history button;
     * it is the counterpart of initHistoryTitle.
     */
    public void initMyRadioTitle() {
        if (titleTextView != null) {
            titleTextView.setText(R.string.myradio);
        }
        if (mImgHistory != null && mImgHistory.getVisibility() != View.VISIBLE) {
            mImgHistory.setVisibility(View.VISIBLE);
        }
    }

    private void initHistoryTitle() {
        if (titleTextView != null) {
            titleTextView.setText(R.string.listen_history);
        }
        if (mImgHistory != null && mImgHistory.getVisibility() != View.GONE) {
            mImgHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads from page one. For 7 followed radios the rows become one hidden header plus 7 rows
     * with no recommendation request. For 3, a second request runs and createData adds a titled
     * header and the recommended rows. For 0, nothing is added and the fail layout shows. A null
     * result or an error leaves mDataList unchanged and only re-evaluates the fail layout.
     */
    private void initData() {
        mTranslateRadioList.clear();
        // Uses the same first argument, 10, as fetchMoreData; the second argument is the page
        // number, 1 here.
        new MyRadioListDao(getActivity(), TAG).getMyRadioData(10, 1, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                logger.info("onResult");
                // The refresh indicator is stopped on both the success and the error path.
                mListView.onRefreshComplete();
                mMyRadioData = (MyRadioData) result;
                // 返回的数据可能为null
                if (mMyRadioData == null) {
                    updateLoadFailLayout();
                } else {
                    mDataList.clear();
                    mAttentionRadioList.clear();
                    mRecommendRadioList.clear();
                    // The clear above empties the old list object, and the field then points at
                    // the response's own list, to which later pages are appended.
                    mAttentionRadioList = mMyRadioData.getDataList();
                    // Rebuilds the player list from this page, since the list was emptied at the
                    // start of initData.
                    PlayerRadioListManager.appendPlayerRadioList(mAttentionRadioList, mTranslateRadioList, 1);

                    mClickPositionAdjust = ADJUST_ONE_POSITION;
                    if (mAttentionRadioList.isEmpty()) {
                        mClickPositionAdjust = ADJUST_TWO_POSITION;
                    }
                    int attentionRadioNum = mAttentionRadioList.size();
                    // Recommendations are requested only for 1 to 4 followed radios; with 5 or
                    // more, or none, the rows are built directly.
                    if (attentionRadioNum >= MIN_ATTENTION_RADIO_NUM || attentionRadioNum <= 0) {
                        if (attentionRadioNum > 0) {
                            createSectionData(null, true);
                            translateData(mAttentionRadioList, ListViewItem.VIEW_TYPE_ATTENTION);
                        }
                        notifyDataSetChanged();
                        updateLoadFailLayout();

                    } else {
                        // Both outcomes build rows through createData. On error,
                        // mRecommendRadioList is still the list cleared above, so only the
                        // followed section appears.
                        new MyRadioListDao(getActivity(), TAG).getRecommendRadio(new JsonResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                RecommendRadioData recommendRadioData = (RecommendRadioData) result;
                                mRecommendRadioList = recommendRadioData.getDataList();
                                createData();
                                notifyDataSetChanged();
                                updateLoadFailLayout();
                            }

                            @Override
                            public void onError(int errorMessageId) {
                                createData();
                                notifyDataSetChanged();
                                updateLoadFailLayout();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int errorMessageId) {
                mListView.onRefreshComplete();
                updateLoadFailLayout();
            }
        });
    }

    /**
     * Adds a pinned header row. needHideSection hides its title text, which lets the untitled
     * first section occupy position 0 without showing a label.
     */
    private void createSectionData(String sectionName, boolean needHideSection) {
        ListViewItem listViewItem = new ListViewItem();
        listViewItem.sectionName = sectionName;
        listViewItem.viewType = ListViewItem.VIEW_TYPE_PINNED;
        listViewItem.needHideSection = needHideSection;
        mDataList.add(listViewItem);
    }

    /**
     * Appends one row per item, keeping the given order and view type. mDataList is not cleared
     * here, so callers decide the ordering.
     */
    private void translateData(List<DataListItem> mDataListItemList, int viewType) {
        for (DataListItem dataListItem : mDataListItemList) {
            ListViewItem listViewItem = new ListViewItem();
            listViewItem.dataListItem = dataListItem;
            listViewItem.viewType = viewType;
            mDataList.add(listViewItem);
        }
    }

    /**
     * Puts the followed section first under a hidden header. A titled "try listen" header and the
     * recommended rows follow unless ListUtils.equalsNull is true for the recommended list.
     */
    private void createData() {
        createSectionData(null, true);
        translateData(mAttentionRadioList, ListViewItem.VIEW_TYPE_ATTENTION);
        if (!ListUtils.equalsNull(mRecommendRadioList)) {
            createSectionData(getString(R.string.try_listen_this), false);
            translateData(mRecommendRadioList, ListViewItem.VIEW_TYPE_TRY_LISTEN);
        }
    }

    private void fetchMoreData() {
        // Requests the next page only when a previous response exists, at least 5 followed radios
        // are held and that response flagged a next page; otherwise the footer shows "no more".
        // Example: a first page of 10 with nextPage 2 leads to a request for page 2, while a first
        // page of 3 never pages further.
        if (mMyRadioData != null && mAttentionRadioList.size() >= MIN_ATTENTION_RADIO_NUM && mMyRadioData.getHaveNext() != 0) {
            new MyRadioListDao(getActivity(), TAG).getMyRadioData(10, mMyRadioData.getNextPage(), new JsonResultCallback() {
                @Override
                public void onResult(Object result) {
                    MyRadioData myRadioData = (MyRadioData) result;
                    if (myRadioData == null) {
                        mListView.setFooterInfoError();
                        return;
                    }
                    // Keeping the newest response advances nextPage and haveNext for the following
                    // call. New rows go at the end, and paging requires 5 or more followed radios,
                    // the case in which initData skips recommendations.
                    mMyRadioData = myRadioData;
                    mAttentionRadioList.addAll(mMyRadioData.getDataList());
                    translateData(mMyRadioData.getDataList(), ListViewItem.VIEW_TYPE_ATTENTION);
                    PlayerRadioListManager.appendPlayerRadioList(mMyRadioData.getDataList(), mTranslateRadioList, 1);
                    notifyDataSetChanged();
                    mListView.hideFooterInfo();
                }

                @Override
                public void onError(int errorMessageId) {
                    mListView.setFooterInfoError();
                }
            });
        } else {
            mListView.setFooterInfoNoMore();
        }
    }

    /**
     * Refreshes the adapter only once onCreateView has created it.
     */
    private void notifyDataSetChanged() {
        if (mStickyListAdapter != null) {
            mStickyListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Tears down both player singletons, unregisters from HomeActivity and removes the
        // follow-change listener stored under TAG.
        super.onDestroy();
        PlayerManager.getInstance(getActivity()).destroy();
        LivePlayerManager.getInstance(getActivity()).destroy();
        ((HomeActivity) getActivity()).unRegisteDataListUpdateListener(mDataListUpdateListener);
        UserDataCacheManager.getInstance().removeOnRadioFollowChangedListener(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the title play image with PlayingAnimationManager while the fragment is
        // resumed; onPause removes it. A list left invisible by an empty or failed load triggers a
        // fresh initData here.
        PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mImgPlay);
        if (mListView != null && mListView.getVisibility() != View.VISIBLE) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mImgPlay);
    }

    /**
     * A divider is hidden only when the next row is a section header. Example: for rows [header,
     * A, B, header2, C], B returns false, while the headers, A and C return true. The last row
     * always returns true.
     */
    private boolean isDividerShouldDisplay(int position) {
        if (position >= mDataList.size() - 1) {
            return true;
        } else if (mDataList.get(position).viewType == ListViewItem.VIEW_TYPE_PINNED) {
            return true;
        } else if (mDataList.get(position + 1).viewType != ListViewItem.VIEW_TYPE_PINNED) {
            return true;
        }
        return false;
    }

    /**
     * Caches the header title view on the convert view's tag for reuse.
     */
    private class HeaderViewHolder {
        TextView radioCatagoryTitleTv;
    }

    /**
     * Adapter over mDataList. getItem returns null, so every consumer reads mDataList by position
     * instead.
     */
    class StickyListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private LayoutInflater mInflater;
        private UniversalImageUtil mUniversalImageUtil = new UniversalImageUtil();

        public StickyListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Header rows reuse convert views through the HeaderViewHolder tag. The title is
            // hidden rather than cleared when needHideSection is set.
            if (getItemViewType(position) == ListViewItem.VIEW_TYPE_PINNED) {
                HeaderViewHolder holder;
                if (convertView == null) {
                    holder = new HeaderViewHolder();
                    convertView = mInflater.inflate(R.layout.item_myradio_catagory_label, parent, false);
                    holder.radioCatagoryTitleTv = (TextView) convertView.findViewById(R.id.tv_radio_catagory_title);
                    convertView.setTag(holder);
                } else {
                    holder = (HeaderViewHolder) convertView.getTag();
                }

                holder.radioCatagoryTitleTv.setText(mDataList.get(position).sectionName);
                if (mDataList.get(position).needHideSection) {
                    holder.radioCatagoryTitleTv.setVisibility(View.GONE);
                } else {
                    holder.radioCatagoryTitleTv.setVisibility(View.VISIBLE);
                }
            } else if (getItemViewType(position) == ListViewItem.VIEW_TYPE_ATTENTION) {
                AttentionChildHolder childViewHolder;
                // A convert view is reused only while the recommended list is empty; otherwise a
                // new row is inflated on every bind. The list recycler keys convert views by
                // getItemViewType, so a reused view here came from an attention row and carries an
                // AttentionChildHolder tag.
                if (convertView == null || mRecommendRadioList.size() != 0) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_my_radio, null);
                    childViewHolder = new AttentionChildHolder();
                    childViewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_raido_pic);
                    childViewHolder.radioTitleTextView = (TextView) convertView.findViewById(R.id.tv_radio_title);
                    childViewHolder.audioTitleTextView = (TextView) convertView.findViewById(R.id.tv_audio_title);
                    childViewHolder.imgTryListen = (ImageView) convertView.findViewById(R.id.img_listen);
                    childViewHolder.divider = convertView.findViewById(R.id.divider);
                    childViewHolder.downloadNewTextView = (TextView) convertView.findViewById(R.id.tv_download_new);
                    childViewHolder.layoutDownloadNew = convertView.findViewById(R.id.layout_download_new);
                    convertView.setTag(childViewHolder);
                } else {
                    childViewHolder = (AttentionChildHolder) convertView.getTag();
                }
                setAttentionRadioData(childViewHolder, position);

            } else if (getItemViewType(position) == ListViewItem.VIEW_TYPE_TRY_LISTEN) {
                // Try-listen rows are built fresh by RadioItemView on each bind, ignoring
                // convertView. The background alternates between the even and odd selectors by
                // absolute position.
                DataListItem dataListItem = mDataList.get(position).dataListItem;
                RadioItemView radioItemView = new RadioItemView(getActivity(), null, dataListItem, "200001",
                        mImgPlay, mPlayingAnimationView, isDividerShouldDisplay(position), TAG);
                convertView = radioItemView.getView();
                convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_rank_even : R.drawable.selector_rank_odd);
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return mDataList.get(position).viewType;
        }

        @Override
        public int getViewTypeCount() {
            return LIST_CHILD_VIEW_TYPE_COUNT;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == ListViewItem.VIEW_TYPE_PINNED;
        }

        private class AttentionChildHolder {
            private ImageView imageView;
            private TextView radioTitleTextView;
            private TextView audioTitleTextView;
            private ImageView imgTryListen;
            private View divider;
            private TextView downloadNewTextView;
            private View layoutDownloadNew;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void setAttentionRadioData(final AttentionChildHolder holder, final int position) {
            if (mAttentionRadioList == null || mAttentionRadioList.isEmpty()) {
                return;
            }
            final DataListItem dataListItem = mDataList.get(position).dataListItem;
            if (holder == null) {
                return;
            }
            if (dataListItem == null) {
                return;
            }
            // Loads the 250_250 picture variant built by UrlUtil.
            String picUrl = UrlUtil.getCustomPicUrl("/250_250", dataListItem.getPic());
            mUniversalImageUtil.loadNetImage(holder.imageView, picUrl);
            holder.radioTitleTextView.setText(dataListItem.getRname());
            setDownloadNewData(holder.downloadNewTextView, (int) dataListItem.getUpdateNum());
            // A getIsOnline value of 1 counts as online, and any other value counts as offline.
            final boolean isOnline = dataListItem.getIsOnline() == 1L ? true : false;
            if (isOnline) {
                // The subtitle depends on the type: "0" shows the formatted episode number, the
                // separator and the newest title; "3" shows the description; offline radios show
                // fixed text.
                if (dataListItem.getRtype().equals("0")) {
                    String title = String.format(getString(R.string.audio_order_num), dataListItem.getNewNum());
                    holder.audioTitleTextView.setText(title + AUDIO_ORDER_TITLE_SPAN + dataListItem.getNewTitle());
                } else if (dataListItem.getRtype().equals("3")) {
                    holder.audioTitleTextView.setText(dataListItem.getRadioDesc());
                }
            } else {
                holder.audioTitleTextView.setText(R.string.radio_is_offline);
            }
            int hasCopyRight = dataListItem.getHasCopyright();
            logger.info("hasCopyRight------------>" + hasCopyRight);
            // The download-new button shows only for online radios with getHasCopyright equal to 1
            // and at least one update.
            if (hasCopyRight == 1 && isOnline && dataListItem.getUpdateNum() > 0L) {
                holder.layoutDownloadNew.setVisibility(View.VISIBLE);
            } else {
                holder.layoutDownloadNew.setVisibility(View.GONE);
            }
            holder.imgTryListen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOnline) {
                        ToastUtil.showToast(getActivity(), R.string.current_content_unavailable, Toast.LENGTH_SHORT);
                    } else if (!mTranslateRadioList.isEmpty()) {
                        // Row position minus one is the followed-list index, because the hidden
                        // header occupies position 0 of mDataList.
                        PlayerManager.getInstance(getActivity()).playRadio(mAttentionRadioList.get(position - 1));
                        if (mMyRadioData != null) {
                            // Hands paging state to PlayerRadioListManager. It is marked complete
                            // when getHaveNext is 0 and otherwise receives the next page number.
                            if (mMyRadioData.getHaveNext() == 0) {
                                PlayerRadioListManager.getInstance(getActivity()).setAllAttentionRadioFetched(true);
                            } else {
                                PlayerRadioListManager.getInstance(getActivity()).setAllAttentionRadioFetched(false);
                                PlayerRadioListManager.getInstance(getActivity()).setAttentionRadioNextPageNum(mMyRadioData.getNextPage());
                            }
                        }
                        ((IPlayerFragmentControll) getActivity()).showPlayerFragment();
                        // The statistics event reports the first entry of mTranslateRadioList and
                        // its first audio id, or an empty id when that playlist is empty.
                        PlayerRadioListItem radioItem = mTranslateRadioList.get(0);
                        String currentAudioId = "";
                        if (!radioItem.getPlayList().isEmpty()) {
                            currentAudioId = String.valueOf(radioItem.getPlayList().get(0).getAudioId());
                        }
                        StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300009",
                                "200001", String.valueOf(radioItem.getRadioId()), currentAudioId);
                        reportUpdateState(dataListItem);
                    }
                }
            });
            // Full alpha and the enabled state are restored on every bind because a reused view
            // may still be dimmed from an earlier tap. setAlpha needs API 11, hence the version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                holder.downloadNewTextView.setAlpha(1.0F);
            }
            holder.layoutDownloadNew.setEnabled(true);
            holder.layoutDownloadNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reports the update as seen, dims and disables the button and shows a
                    // count of 0 before the storage check. The "added" toast therefore appears
                    // even when that check fails and nothing is queued.
                    reportUpdateState(dataListItem);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        holder.downloadNewTextView.setAlpha(0.5F);
                    }
                    holder.layoutDownloadNew.setEnabled(false);
                    setDownloadNewData(holder.downloadNewTextView, 0);
                    ToastUtil.showToast(getActivity(), R.string.offline_added, Toast.LENGTH_SHORT);
                    if (!DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
                        ToastUtil.showToast(getActivity(), R.string.offline_not_availabe_4_space_not_enough, Toast.LENGTH_SHORT);
                        return;
                    }
                    // Fetches the update playlist for this radio, using the update count and the
                    // first page. Each AudioInfo becomes a DownloadItem, the batch is queued in
                    // one call and then reported. Null or empty results queue nothing, and errors
                    // are only logged.
                    new PlaylistDao(getActivity(), TAG).getAlbumUpdatePlaylist(dataListItem.getRid(), (int) dataListItem.getUpdateNum(), DOWNLOAD_NEW_FIRST_PAGE_NUM, new JsonResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            logger.info("onResult");
                            AlbumPlaylistData data = (AlbumPlaylistData) result;
                            if (data != null && !ListUtils.equalsNull(data.getDataList())) {
                                List<DownloadItem> list = new ArrayList<DownloadItem>();
                                for (AudioInfo audioInfo : data.getDataList()) {
                                    DownloadItem item = DownloadItem.translate(audioInfo);
                                    list.add(item);
                                }
                                DownloadManager.getInstance(getActivity()).addProgramTasks(list, null);
                                StatisticsManager.getInstance(getActivity()).reportOfflineProgramsEvent("200001",
                                        String.valueOf(dataListItem.getRid()), list);
                            }
                        }

                        @Override
                        public void onError(int errorMessageId) {
                            logger.info("onError");
                        }
                    });
                }
            });

            // INVISIBLE keeps the divider's layout space when it is suppressed before a section
            // header.
            if (isDividerShouldDisplay(position)) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Formats the update count into the download_new_program text and colours the characters
         * from index 1 up to the start of the order-unit text. The colour is red when there are
         * updates and the title text colour at 0. Example: if the order unit begins at index 4,
         * characters 1 to 3 are coloured.
         */
        private void setDownloadNewData(TextView downloadNewTextView, int updateNum) {
            String format = String.format(getResources().getString(R.string.download_new_program), updateNum);
            int orderEndPostion = format.indexOf(getString(R.string.order_unit));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(format);
            int color = R.color.kaola_red;
            if (updateNum == 0) {
                color = R.color.detail_item_title_text_color;
            }
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(color));
            spannableStringBuilder.setSpan(colorSpan, DOWNLOAD_NEW_COLOR_START_POSITION, orderEndPostion,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            downloadNewTextView.setText(spannableStringBuilder);
        }
    }

    /**
     * Removes unplayed radios from the player and then plays all loaded followed radios as a list;
     * before the first successful load it does nothing.
     */
    private void listenAll() {
        if (!mTranslateRadioList.isEmpty()) {
            PlayerManager.getInstance(getActivity()).removeUnPlayedRadio();
            PlayerManager.getInstance(getActivity()).playRadioList(mTranslateRadioList);
        }
    }

    /**
     * One adapter row: either a section header using sectionName and needHideSection, or a data
     * row holding dataListItem with type 1 or 2. The type values double as adapter view types, so
     * they stay contiguous from 0.
     */
    class ListViewItem {
        public static final int VIEW_TYPE_PINNED = 0;
        public static final int VIEW_TYPE_ATTENTION = 1;
        public static final int VIEW_TYPE_TRY_LISTEN = 2;
        public DataListItem dataListItem;
        public int viewType;
        public String sectionName;
        public boolean needHideSection = false;

        @Override
        public String toString() {
            return "ListViewItem{" +
                    "viewType=" + viewType +
                    ", dataListItem=" + dataListItem +
                    ", sectionName='" + sectionName + '\'' +
                    ", needHideSection=" + needHideSection +
                    '}';
        }
    }

    /**
     * Shows the fail layout when ListUtils.equalsNull is true for mDataList and the list
     * otherwise; either way the loading indicator is dismissed. The null checks skip the call
     * until onCreateView has created the views.
     */
    private void updateLoadFailLayout() {
        if (mListView != null && mLoadFailLayout != null) {
            if (ListUtils.equalsNull(mDataList)) {
                showOrHiddenLoadFailLayout(true);
            } else {
                showOrHiddenLoadFailLayout(false);
            }
        }
    }

    /**
     * Hiding the list uses INVISIBLE, which onResume checks to decide whether to reload.
     */
    private void showOrHiddenLoadFailLayout(boolean isNeedShow) {
        if (isNeedShow) {
            //已经加载完后控制加载图标的显示
            OpreateLoading(false);
            mListView.setVisibility(View.INVISIBLE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        } else {
            //已经加载完后控制加载图标的显示
            OpreateLoading(false);
            mListView.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
        }
        TextView no_attention_go_textView = (TextView) mLoadFailLayout.findViewById(R.id.no_attention_go_textView);
        Drawable iconDrawable=no_attention_go_textView.getBackground();
        // The go-text background must be an AnimationDrawable for these casts. It animates only
        // while the fail layout is shown.
        if (iconDrawable != null) {
            if (isNeedShow) {
                ((AnimationDrawable) iconDrawable).start();
            } else {
                ((AnimationDrawable) iconDrawable).stop();
            }
        }
    }

    /**
     * Sends an update-state report for the radio id and only logs the outcome; a null item sends
     * nothing.
     */
    private void reportUpdateState(DataListItem dataListItem) {
        if (dataListItem != null) {
            new MyRadioListDao(getActivity(), TAG).updateStateReport(dataListItem.getRid(), new JsonResultCallback() {
                @Override
                public void onResult(Object result) {
                    logger.info("onResult");
                }

                @Override
                public void onError(int errorMessageId) {
                    logger.info("onError");
                }
            });
        }
    }
}
