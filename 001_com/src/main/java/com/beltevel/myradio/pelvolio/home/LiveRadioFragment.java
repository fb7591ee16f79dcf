/*
 * Shows a paged list of live radio programs, opens a chosen live program in ChatFragment and lets
 * the user subscribe to or unsubscribe from programs. initLiveData loads page 1 through LiveDao,
 * and fetchMoreLiveData appends later pages into the shared mDataList. The server's nextPage and
 * haveNext values, kept in mNextPageNum and mLiveData, drive paging. Every request carries TAG, so
 * each new load first calls VolleyManager.cancelAllRequest(TAG) and only the latest callback
 * updates the list. After each result, notifyDataSetChanged lets updateLoadFailLayout choose
 * between the list, the empty layout and the no-network retry layout before the adapter redraws.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.KaolaApplication;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.LiveDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.dao.model.LiveListData;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.AnimationUtil;
import com.beltevel.myradio.pelvolio.util.BitmapManager;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.LocalBitmapCache;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 直播电台Fragment
 */
public class LiveRadioFragment extends Fragment implements View.OnClickListener {
    /**
     * Serves as this fragment's identity and as the tag for every Volley request made here, so
     * cancelAllRequest(TAG) drops all of this fragment's pending page and subscription calls.
     */
    public static final String TAG               = LiveRadioFragment.class.getSimpleName();
    private static final Logger logger            = LoggerFactory.getLogger(LiveRadioFragment.class);
    /**
     * Page size sent with every request; the page number itself comes from the server's nextPage
     * value.
     */
    private static final int    DEFAULT_PAGE_SIZE = 20;

    private RefreshListView      mListViewRadioList;
    private TextView             mTextTitle;
    private ImageView            mPlayeImg;
    private LinearLayout         mLoadFailLayout;
    private View                 mLayoutLoginRetry;
    /**
     * Backing list for StickyListAdapter: the first page replaces it and load-more appends to it.
     * It starts empty, so getCount returns 0 before the first reply.
     */
    private List<LiveData>      mDataList          = new ArrayList<LiveData>();
    /**
     * Last page reply. fetchMoreLiveData reads its haveNext flag; while it is null, load-more only
     * shows the "no more" footer.
     */
    private LiveListData        mLiveData;
    /**
     * Page to request next. initLiveData resets it to 1, and each successful non-empty reply sets
     * it from getNextPage, so a failed load leaves it unchanged.
     */
    private int                  mNextPageNum       = 1;
    private View                 mLayoutLoginInfo;
    private View                 mLayoutLoginLoading;
    private StickyListAdapter    mRadioListAdapter;

    private View                 mImgLoginLoading;
    private View                 mView;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
                                                                     @Override
                                                                     public void onItemClick(AdapterView<?> parent,
                                                                             View view, int position, long id) {
                                                                         // The position indexes mDataList directly, and any
                                                                         // position outside the list is ignored.
                                                                         if (position < 0 || position >= mDataList.size()) {
                                                                             return;
                                                                         }
                                                                         LiveData data = mDataList.get(position);
                                                                         if (null == data) {
                                                                             return;
                                                                         }
                                                                         logger.info("onItemClick : {}", data);
                                                                         long live_status = data.getStatus();
                                                                         // Status 1 and 2 join at once; any other status
                                                                         // joins only when KaolaApplication.mSuperStatu is 1,
                                                                         // otherwise the click does nothing.
                                                                         if (live_status == 1 || live_status == 2) {
                                                                             joinLive(data);
                                                                         } else {
                                                                         	if (KaolaApplication.mSuperStatu == 1) {
                                                                         		joinLive(data);
                                                                         	}
                                                                         }
                                                                     }
                                                                 };
    RefreshView.OnRefreshListener mOnRefreshListener         = new RefreshView.OnRefreshListener() {
                                                                     @Override
                                                                     public void onRefresh() {
                                                                         logger.info("onPullToRefresh");
                                                                         // Pending requests are cancelled before a refresh so
                                                                         // a slower earlier reply cannot overwrite the new
                                                                         // one.
                                                                         VolleyManager.getInstance(getActivity())
                                                         					.cancelAllRequest(TAG);
                                                                         initLiveData();
                                                                     }

                                                                     @Override
                                                                     public void onLoadMore() {
                                                                         logger.info("onLoadMore");
                                                                         VolleyManager.getInstance(getActivity())
                                                         					.cancelAllRequest(TAG);
                                                                         // fetchMoreLiveData cancels again itself, but only
                                                                         // after its haveNext check passes.
                                                                         fetchMoreLiveData();
                                                                     }
                                                                 };

    RefreshView.OnLoadFailedClickListener      mOnLoadFailedClickListener = new RefreshView.OnLoadFailedClickListener() {
                                                                     @Override
                                                                     public void onLoadFailedClick() {
                                                                         // Tapping the failed footer only cancels pending
                                                                         // requests and starts no new load.
                                                                         VolleyManager.getInstance(getActivity())
                                                                      .cancelAllRequest(TAG);
                                                                     }
                                                                 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportEnterPageEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_live_radio, container, false);

        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        mTextTitle = titleStyleUtil.initTitleMiddleTextView(mView);
        mTextTitle.setText(R.string.title_live_radio);
        ImageView imgView = titleStyleUtil.initTitleLeftImageView(mView);
        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mPlayeImg = titleStyleUtil.initTitleRightImageView(mView);
        mPlayeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((IPlayerFragmentControll) getActivity()).showPlayerFragment();
            }
        });

        mListViewRadioList = (RefreshListView) mView.findViewById(R.id.listViewRadioList);
        // The adapter reads mDataList on every call, so it shows whatever list that field holds
        // when the adapter is notified.
        mRadioListAdapter = new StickyListAdapter();
        mListViewRadioList.setAdapter(mRadioListAdapter);

        mListViewRadioList.setOnItemClickListener(mOnItemClickListener);
        mListViewRadioList.setOnRefreshListener(mOnRefreshListener);
        mListViewRadioList.setOnLoadFailedClickListener(mOnLoadFailedClickListener);

        mLoadFailLayout = (LinearLayout) mView.findViewById(R.id.layout_load_fail);
        mLayoutLoginInfo = (View) mView.findViewById(R.id.layout_login_info);
        mLayoutLoginLoading = (View) mView.findViewById(R.id.layout_login_loading);
        mImgLoginLoading = (View) mView.findViewById(R.id.img_login_loading);
        // The loading spinner keeps turning until either initLiveData callback clears its
        // animation.
        Animation animation = AnimationUtil.createSmoothForeverAnimation(getActivity());
        mImgLoginLoading.startAnimation(animation);
        mLayoutLoginRetry = (View) mView.findViewById(R.id.layout_load_fail_mode);
        // The retry layout stays hidden until updateLoadFailLayout finds no network.
        mLayoutLoginRetry.setVisibility(View.GONE);
        setOnClickLisener();
        // The first page is requested only after every view field is bound, because the callbacks
        // touch those views.
        initLiveData();
        StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "200011");
        return mView;
    }
    
    /**
     * Clicks on the retry layout go to onClick, which reloads page 1.
     */
    public void setOnClickLisener () {
        mLayoutLoginRetry.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title image is registered with PlayingAnimationManager only while the fragment is
        // resumed; onPause removes the same view, so the two calls must stay paired.
        PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mPlayeImg);
    }

    @Override
    public void onPause() {

        super.onPause();
        PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mPlayeImg);
    }

    /** 初始化直播数据 */
    private void initLiveData() {
        // A full reload: pending calls are cancelled and the page number is reset to 1 before page
        // 1 is requested.
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
        mNextPageNum = 1;
        LiveDao dao = new LiveDao(getActivity(), TAG);
        dao.getLiveData(mNextPageNum, DEFAULT_PAGE_SIZE, new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                logger.info("requestAllLiveData : {}", result);
                mImgLoginLoading.clearAnimation();
                mLayoutLoginInfo.setVisibility(View.GONE);
                mListViewRadioList.onRefreshComplete();
                // mLiveData is assigned before the emptiness check, so an empty reply also makes
                // later load-more report no more pages. mDataList then keeps its previous rows.
                mLiveData = (LiveListData) result;
                // When the reply is null or ListUtils.equalsNull flags its list, only the layout
                // choice is refreshed; the adapter is not notified.
                if (mLiveData == null || ListUtils.equalsNull(mLiveData.getDataList())) {
                    updateLoadFailLayout();
                    return;
                }

                // mDataList now refers to the reply's own list, and later load-more calls append
                // into that list.
                mDataList = mLiveData.getDataList();
                mNextPageNum = mLiveData.getNextPage();
                notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode) {
                // On error the loading animation is stopped and the login info layout is hidden,
                // the refresh state ends and the visible layout is re-chosen.
                logger.warn("requestAllLiveData error: {}", errorCode);
                mImgLoginLoading.clearAnimation();
                mLayoutLoginInfo.setVisibility(View.GONE);
                mListViewRadioList.onRefreshComplete();
                // The page number and data are left as they were, so a retry or refresh starts
                // from the same state.
                notifyDataSetChanged();
            }
        });
    }

    /** 获取更多的直播数据 */
    private void fetchMoreLiveData() {
        // With no first page yet, or when the server's haveNext is 0, the footer shows "no more"
        // and no request is sent.
        if (mLiveData == null || mLiveData.getHaveNext() == 0) {
            mListViewRadioList.setFooterInfoNoMore();
            return;
        }
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
        LiveDao dao = new LiveDao(getActivity(), TAG);
        dao.getLiveData(mNextPageNum, DEFAULT_PAGE_SIZE, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                logger.info("fetchMoreLiveData : {}", result);
                mListViewRadioList.onRefreshComplete();
                LiveListData data = (LiveListData) result;
                // On a null or flagged-empty page, only the refresh state ends. mLiveData and
                // mNextPageNum stay the same, so the next load-more asks for the same page again.
                if (data == null || ListUtils.equalsNull(data.getDataList())) {
                    return;
                }

                mLiveData = data;
                // Appends the new rows. For example, a first page of 20 rows with nextPage 2 plus
                // a second page of 20 rows gives 40 rows, and mNextPageNum takes the second
                // reply's nextPage.
                mDataList.addAll(data.getDataList());
                mNextPageNum = data.getNextPage();
                notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode) {
                // Only the refresh state ends; the page number is kept, so the next load-more
                // retries the same page.
                mListViewRadioList.onRefreshComplete();
                logger.warn("fetchMoreLiveData error: {}", errorCode);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling before super drops any pending callback that would otherwise touch this
        // fragment's views after destruction.
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
        super.onDestroy();
    }

    /** 加入直播 */
    private void joinLive(LiveData data) {
        // Pauses the on-demand player and enables the live player before the chat screen opens. If
        // a ChatFragment already exists, no new one is created and this LiveData is not passed to
        // it.
        PlayerManager.getInstance(getActivity()).pause();
        LivePlayerManager.getInstance(getActivity()).enableShowLivePlayer();
        if (!FragmentUtils.isFragmentExist(getActivity(), ChatFragment.TAG)) {
            Bundle bundle = new Bundle();
            // The program is handed over as a Parcelable under the key "KEY_LIVE_DATA".
            bundle.putParcelable("KEY_LIVE_DATA", data);
            FragmentUtils.createFragment(getActivity(), ChatFragment.TAG, bundle);
        }
    }

    /** 上报页面进入事件 */
    private void reportEnterPageEvent() {
    }

    /**
     * Maps status values 1 to 5 to display strings. Any other status, a null program or a detached
     * fragment gives an empty string.
     */
    private String getLiveProgramStatus(LiveData liveData) {
        Context context = getActivity();
        String status = "";
        if (context != null && liveData != null) {
            if (liveData.getStatus() == 1) {
                status = context.getString(R.string.live_program_status_living);
            } else if (liveData.getStatus() == 2) {
                status = context.getString(R.string.live_program_status_ready);
            } else if (liveData.getStatus() == 3) {
                status = context.getString(R.string.live_program_status_today);
                String beginTime = liveData.getBegintime();
                // Takes the five characters that end three before the end of begintime. For a
                // value ending in "hh:mm:ss" this gives "hh:mm", which fills the format
                // placeholder. begintime must be at least 8 characters long.
                String time = beginTime.substring(beginTime.length() - 8, beginTime.length() - 3);
                status = String.format(status, time);
            } else if (liveData.getStatus() == 4) {
                status = context.getString(R.string.live_program_status_tomorrow);
            } else if (liveData.getStatus() == 5) {
                status = context.getString(R.string.live_program_status_the_day_after_tomorrow);
            }
        }
        return status;
    }

    /**
     * Shows one row per mDataList entry, uses the position as the item id, and declares no pinned
     * section rows.
     */
    class StickyListAdapter extends BaseAdapter implements
            PinnedSectionListView.PinnedSectionListAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewgroup) {
            ProgramViewHolder programViewHolder;
            // Inflates and looks up the child views only when no recycled view is given; recycled
            // rows reuse the holder stored in their tag.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_live_program, null);
                programViewHolder = new ProgramViewHolder();
                programViewHolder.livingStatusImg = (ImageView) view
                        .findViewById(R.id.img_live_program_living_status);
                programViewHolder.programStatus = (TextView) view
                        .findViewById(R.id.tv_live_program_status);
                programViewHolder.programTitle = (TextView) view
                        .findViewById(R.id.tv_live_program_title);
                programViewHolder.radioPicImg = (NetworkImageView) view
                        .findViewById(R.id.img_live_pic);
                programViewHolder.listenNum = (TextView) view.findViewById(R.id.tv_listen_num);
                programViewHolder.subscribeLayout = (LinearLayout) view.findViewById(R.id.layout_live_subscribe);
                programViewHolder.subscribeTv = (TextView) view.findViewById(R.id.tv_live_subscribe);
                programViewHolder.radioTitle = (TextView) view.findViewById(R.id.tv_live_radio_title);
                programViewHolder.radioHost = (TextView) view.findViewById(R.id.tv_live_radio_host);
                view.setTag(programViewHolder);
            } else {
                programViewHolder = (ProgramViewHolder) view.getTag();
            }
            // Data is bound on every call because a recycled view still shows the previous row's
            // content.
            setProgramViewData(programViewHolder, pos);
            return view;
        }

        /**
         * Each status branch sets the dot, the background and the trailing drawable, so a recycled
         * row never keeps the live icon of another row.
         */
        private void setProgramViewData(ProgramViewHolder holder, int position) {
            Context context = getActivity();
            if (context == null) {
                return;
            }
            LiveData liveData = mDataList.get(position);
            if (liveData == null) {
                return;
            }
            if (liveData.getStatus() == 1) {
                holder.livingStatusImg.setImageResource(R.drawable.ic_living_dot);
                holder.programStatus.setBackgroundResource(R.drawable.bg_living);
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_living);
                // setCompoundDrawables draws a drawable at its current bounds, so the bounds are
                // set to its intrinsic size first; without them the icon would have no size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.programStatus.setCompoundDrawables(null, null, drawable, null);
            } else if (liveData.getStatus() == 2) {
                holder.livingStatusImg.setImageResource(R.drawable.ic_living_dot);
                holder.programStatus.setBackgroundResource(R.drawable.bg_living);
                holder.programStatus.setCompoundDrawables(null, null, null, null);
            } else {
                holder.livingStatusImg.setImageResource(R.drawable.ic_ready_live_dot);
                holder.programStatus.setBackgroundResource(R.drawable.bg_ready_live);
                holder.programStatus.setCompoundDrawables(null, null, null, null);
            }

            holder.programStatus.setText(getLiveProgramStatus(liveData));
            holder.programTitle.setText(liveData.getProgrameName());
            holder.radioPicImg.setErrorImageResId(R.drawable.ic_live_default);
            // A local default bitmap is shown first, and the network image then replaces it; on a
            // load error the same default resource is shown.
            holder.radioPicImg.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.ic_live_default, context));
            holder.radioPicImg.url(liveData.getProgramePic(),
                    BitmapManager.getInstance(context).getImageLoader());

            // 听众数
            long onLineNum = liveData.getOnLineNum();
            // The listener count is formatted into the localized template as a Long.
            String fullNum = String.format(context.getString(R.string.live_program_listen_total_num), Long.valueOf(onLineNum));
            holder.listenNum.setText(fullNum);
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the count
            // shows.
            holder.listenNum.setVisibility(liveData.isLiving() ? View.VISIBLE : View.INVISIBLE);
            // 是否可预订
            holder.subscribeLayout.setVisibility(liveData.isCanSubscribe() ? View.VISIBLE : View.INVISIBLE);
            // The label and icon show the action a tap performs: unsubscribe when already
            // subscribed, subscribe otherwise.
            holder.subscribeTv.setText(liveData.isAlreadySubscribed() ? R.string.live_program_set_unsubscribe
                    : R.string.live_program_set_subscribe);
            Drawable subscribeDrawable = getActivity().getResources()
                    .getDrawable(liveData.isAlreadySubscribed() ? R.drawable.ic_live_unsubscribe
                            : R.drawable.ic_live_subscribe);
            subscribeDrawable.setBounds(0, 0, subscribeDrawable.getIntrinsicWidth(), subscribeDrawable.getIntrinsicHeight());
            holder.subscribeTv.setCompoundDrawables(subscribeDrawable, null, null, null);
            // The tag carries this row's LiveData, so the single shared listener knows which
            // program was tapped and can change that object directly.
            holder.subscribeLayout.setTag(liveData);
            holder.subscribeLayout.setOnClickListener(mOnClickListener);
            // xxx - 来自 电台名称
            String radioTiltle = String.format(context.getString(R.string.live_program_come_from), liveData.getLiveName());
            holder.radioTitle.setText(radioTiltle);
            // xxx - 主播
            String radioHost = String.format(context.getString(R.string.live_program_host), liveData.getComperes());
            holder.radioHost.setText(radioHost);
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // No view type is pinned, so the list never shows a sticky header.
            return false;
        }
        
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleLiveSubscribeStatus(view);
            }
        };
        
        /**
         * Toggles the subscription of the program tagged on the clicked view. Programs with id 0,
         * views other than the subscribe layout, and taps made without network are ignored, with a
         * toast in the last case. The local flag, label, icon and success toast change at once.
         * The request callbacks only log and do not change that state.
         */
        public void handleLiveSubscribeStatus(View view) {
            LiveData data = (LiveData) view.getTag();
            if (data == null || data.getProgrameId() == 0) {
                return;
            }
            int id = view.getId();
            if (id != R.id.layout_live_subscribe) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtil.showToast(getActivity(), R.string.no_network, Toast.LENGTH_SHORT);
                return;
            }
            // The label is looked up inside the tapped subscribe layout, so only that row's text
            // changes.
            TextView subscribeTv = (TextView) view.findViewById(R.id.tv_live_subscribe);
            String programId = String.valueOf(data.getProgrameId());
            if (data.isAlreadySubscribed()) {
                // 取消预订
                LiveDao dao = new LiveDao(getActivity(), TAG);
                // Sent under TAG, so a later reload or destroy cancels it together with page
                // requests.
                dao.unSubscribeLiveProgram(programId, new JsonResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        logger.info("unSubscribe success! {}", result);
                    }

                    @Override
                    public void onError(int errorCode) {
                        logger.info("unSubscribe error: {}", errorCode);
                    }
                });
                // 重新更新button data
                data.setIsAlreadySubscribe(0);
                subscribeTv.setText(R.string.live_program_set_subscribe);
                Drawable subscribeDrawable = getActivity().getResources()
                        .getDrawable(R.drawable.ic_live_subscribe);
                subscribeDrawable.setBounds(0, 0, subscribeDrawable.getIntrinsicWidth(), subscribeDrawable.getIntrinsicHeight());
                subscribeTv.setCompoundDrawables(subscribeDrawable, null, null, null);
                ToastUtil.showToast(getActivity(), R.string.live_program_unsubscribe_success, Toast.LENGTH_SHORT);
            } else {
                // 预订
                LiveDao dao = new LiveDao(getActivity(), TAG);
                dao.subscribeLiveProgram(programId, new JsonResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        logger.info("subscribe success! {}", result);
                    }

                    @Override
                    public void onError(int errorCode) {
                        logger.info("subscribe error: {}", errorCode);
                    }
                });
                // Setting the flag to 1 makes isAlreadySubscribed true, so the next tap takes the
                // unsubscribe branch.
                data.setIsAlreadySubscribe(1);
                subscribeTv.setText(R.string.live_program_set_unsubscribe);
                Drawable subscribeDrawable = getActivity().getResources()
                        .getDrawable(R.drawable.ic_live_unsubscribe);
                subscribeDrawable.setBounds(0, 0, subscribeDrawable.getIntrinsicWidth(), subscribeDrawable.getIntrinsicHeight());
                subscribeTv.setCompoundDrawables(subscribeDrawable, null, null, null);
                ToastUtil.showToast(getActivity(), R.string.live_program_subscribe_success, Toast.LENGTH_SHORT);
            }
        }
        
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Holds the child views found once per inflated row, so getView does not search the view
         * tree again on every bind.
         */
        class ProgramViewHolder {
            ImageView livingStatusImg;
            TextView programStatus;
            TextView programTitle;
            NetworkImageView radioPicImg;
            TextView listenNum;
            TextView subscribeTv;
            LinearLayout subscribeLayout;
            TextView radioTitle;
            TextView radioHost;
        }
    }

    /**
     * Chooses the visible layout first, then redraws the rows. The null check covers a call made
     * before onCreateView has built the adapter.
     */
    private void notifyDataSetChanged() {
        updateLoadFailLayout();
        if (null != mRadioListAdapter) {
            mRadioListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without network, the list and loading layouts are hidden and the retry layout is shown;
     * mLoadFailLayout is not changed on that path. With network, the retry layout is hidden and an
     * empty mDataList shows the fail layout instead of the list.
     */
    private void updateLoadFailLayout() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mListViewRadioList.setVisibility(View.INVISIBLE);
            mLayoutLoginLoading.setVisibility(View.GONE);
            mLayoutLoginRetry.setVisibility(View.VISIBLE);
            return;
        }
        mLayoutLoginRetry.setVisibility(View.GONE);
        if (ListUtils.equalsNull(mDataList)) {
            mListViewRadioList.setVisibility(View.INVISIBLE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        } else {
            mListViewRadioList.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry layout is handled here; its click runs a full reload from page 1.
        switch (v.getId()) {
            case R.id.layout_load_fail_mode:
                initLiveData();
                break;
        }
    }
}
