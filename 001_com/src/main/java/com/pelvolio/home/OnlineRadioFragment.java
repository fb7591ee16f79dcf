/*
 * An abstract radio page that subclasses fill with data. It shows a two-page pager: a
 * pull-to-refresh list of program items first, then an info page whose title and description can
 * be edited. onCreateView inflates both pages and the header, and wires one shared click listener
 * to most header buttons. It then reads the fragment arguments and calls initData, and only after
 * that attaches the pager adapter. Subclasses bind rows through bindItemData and override no-op
 * hooks for refresh, item clicks, row options, follow, red heart and offline actions. mPageType is
 * set only through setPageType, and the pager titles, header buttons, offline flow and statistics
 * report all branch on its value.
 */
package com.pelvolio.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.SDCardUtil;
import com.pelvolio.widget.LoadingRetryView;
import com.pelvolio.widget.RoundedNetworkImageView;
import com.pelvolio.widget.TabFragmentPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台界面
 *
 */
public abstract class OnlineRadioFragment extends Fragment {

    /**
     * Pager positions of the two pages; instantiateItem shows the list layout for 0 and the info
     * layout for any other position, and onPageSelected compares against INDEX_INFO.
     */
    private static final int INDEX_LIST = 0;
    private static final int INDEX_INFO = 1;
    /** 每个电台页面的ViewPager的页面数量 */
    private static final int PAGE_COUNT = 2;

    /**
     * Log tag used by loadArguments.
     */
    private static final String TAG = OnlineRadioFragment.class.getSimpleName();

    private TextView mTitle;
    private TextView mListenCount;

    private TextView mIconTitle;

    /**
     * List page's pull-to-refresh list; pulling down calls getPrePage and pulling up calls
     * getMoreData, both no-ops until a subclass overrides them.
     */
    private PullToRefreshListView mList;
    private TextView mPlayAll;

    /**
     * setPageType makes one of the follow, red heart or adjust buttons visible; the done and
     * offline buttons trade visibility while offline selection is active on a program page.
     */
    private View mFollowButton;
    private View mRedHeartButton;
    private View mAdjustButton;
    private View mDoneButton;
    private View mRadioInfo;
    /**
     * Delete confirmation dialog, kept so a new showDialog call or onDestroy can cancel one that
     * is still showing.
     */
    private AlertDialog mAlertDialog;
    private View mOfflineButton;
    private NetworkImageView mImagePhoto;

    /**
     * Starts in its loading state from onCreateView; its retry click is forwarded to the abstract
     * onRetryClick.
     */
    private LoadingRetryView mLoadingRetryView;

    /** 节目列表当前的滚动状态 */
    int listViewScrollState;

    private NetworkImageView mImageCover;
    private EditText mRadioInfoTitle;
    private EditText mRadioInfoDescription;
    private TextView mDesLength;
    private TextView mTitleLength;
    private ImageView mImageEdit;
    private RelativeLayout mEditLayout;
    private TextView mEditConfirm;
    private TextView mEditCancel;
    private TextView mNotingEdited;

    /**
     * Root of the list page, inflated apart from the main layout and handed to the pager by
     * instantiateItem.
     */
    private RelativeLayout mLayoutList;

    /** ViewPager里的页面标题ResId */
    private int[] mRadioPageTitles = { R.string.program_list, R.string.radio_info };
    /**
     * Titles used when the page type is PAGE_TYPE_PROGRAM; mRadioPageTitles is used for
     * PAGE_TYPE_PGC and PAGE_TYPE_UGC.
     */
    private int[] mProgramPageTitles = { R.string.program_list, R.string.program_detail };

    /**
     * The one adapter behind mList; subclasses reach it through getDataAdapter and replace its
     * rows with notifyDataSetChanged(List).
     */
    private DataAdapter mDataAdapter;
    private Bundle mArgs;
    /** 电台页面类型 */
    private String mPageType;


    /**
     * Serves two fixed, long-lived views instead of fragments, so the same mLayoutList and
     * mRadioInfo instances are added and removed as the pager needs them.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {

            // ViewPage的页面数量恒为2
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object obejct) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough to match a view to its key.
            return view == obejct;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view;

            if (0 == position) {

                view = mLayoutList;
            } else {

                view = mRadioInfo;
            }

            // Adding a view that still has a parent throws IllegalStateException; destroyItem
            // removes the page from the container, so the same instance can be added again later.
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public String getPageTitle(int position) {

            // Looks up the title by position in the array that matches the page type, e.g.
            // PAGE_TYPE_PROGRAM at position 1 gives R.string.program_detail; a position of 2 or
            // more, or any other type, gives an empty title.
            if (position < PAGE_COUNT) {

                if (mPageType.equals("PAGE_TYPE_PGC") ||
                        mPageType.equals("PAGE_TYPE_UGC")) {

                    return getString(mRadioPageTitles[position]);
                }
                else if (mPageType.equals("PAGE_TYPE_PROGRAM")) {

                    return getString(mProgramPageTitles[position]);
                }
            }
            return "";
        }
    };

    /**
     * Reports a page-enter statistic only when the info page is selected. PGC sends "10" with
     * radioId, UGC sends "11" with the literal "ugc", and PROGRAM sends "13" with radioId. Any
     * other type sends two empty strings.
     */
    private TabFragmentPager.OnPageSelectedListener mOnPageSelectedListener = new TabFragmentPager.OnPageSelectedListener() {
        @Override
        public void onPageSelected(int position) {

            if (position == INDEX_INFO) {

                String categoryid_2 = "";
                String contentid = "";

                if (mPageType.equals("PAGE_TYPE_PGC")) {

                    categoryid_2 = "10";
                    contentid = radioId;
                }
                else if (mPageType.equals("PAGE_TYPE_UGC")) {

                    categoryid_2 = "11";
                    contentid = "ugc";
                }
                else if (mPageType.equals("PAGE_TYPE_PROGRAM")) {

                    categoryid_2 = "13";
                    contentid = radioId;
                }
                StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "202004",
                        "202004", "202001", categoryid_2, contentid, "");
            }
        }
    };

    /**
     * getView stores each row's Holder as the option button's tag, so an onOptionExpand override
     * can read view.getTag() to find the row it was tapped in.
     */
    private View.OnClickListener mOptionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            onOptionExpand(view);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OnlineRadioFragment.this.onItemClick(parent, view, position, id);
        }
    };

    /**
     * Pull-down asks for the previous page and pull-up for the next; a subclass ends the refresh
     * spinner through MSG_WHAT_REFRESH_COMPLETE.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefrshListner2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            getPrePage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            getMoreData();
        }
    };

    /**
     * Stores the latest scroll state in the package-visible listViewScrollState so subclasses can
     * check whether the list is moving; onScroll does nothing.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            listViewScrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Message code that tells mHandler to end the list's pull-to-refresh state.
     */
    public static final int MSG_WHAT_REFRESH_COMPLETE = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * subclasses get it from getHandler and send MSG_WHAT_REFRESH_COMPLETE to end the refresh
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_WHAT_REFRESH_COMPLETE: {

                    // Skips the call when the list does not exist yet, e.g. before onCreateView
                    // has run.
                    if (getListView() != null) {

                        getListView().onRefreshComplete();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Dispatches header and info-page clicks by view id. Cancel and confirm leave edit mode before
     * calling their hooks, so the hooks run with the fields already disabled.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.img_edit: {

                    toggleEditMode(true);
                    break;
                }
                case R.id.tv_cancel: {

                    toggleEditMode(false);
                    onCancelClick();
                    break;
                }
                case R.id.tv_confirm: {

                    toggleEditMode(false);
                    onConfirmClick();
                    break;
                }
                case R.id.tv_follow: {

                    onFollowRadioClick(v);
                    break;
                }
                case R.id.tv_play: {

                    onClickPlayAll();
                    break;
                }
                // Goes through the storage, space and network checks in onClickOfflineBtn before
                // onOfflineClick is reached.
                case R.id.img_offline: {

                    onClickOfflineBtn();
                    break;
                }
                case R.id.tv_done: {

                    onOfflineDoneClick(v);
                    break;
                }
                case R.id.tv_red_heart: {

                    onRedHeartClick(v);
                    break;
                }
            }
        }
    };

    /**
     * Forwards retry taps from the loading view to the abstract onRetryClick.
     */
    LoadingRetryView.OnRetryClickListener mOnRetryClickListener = new LoadingRetryView.OnRetryClickListener() {
        @Override
        public void onRetryClick(View v) {
            OnlineRadioFragment.this.onRetryClick();
        }
    };

    /** 电台ID */
    String radioId = "";

    /** 电台中正在播放的音频ID */
    String audioId = "";
    /** 电台中正在播放音频到的位置 */
    long position = 0;
    /** 判断是否需要自动播放 */
    boolean isAutoPlay = false;

    /**
     * Copied from the "load_by_page" argument in loadArguments for subclasses to read.
     */
    boolean isLoadByPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout's own root layout parameters are not applied.
        View viewContent = inflater.inflate(R.layout.fragment_online_radio, null);

        View backButton = viewContent.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back button defers to the hosting activity's back handling.
                getActivity().onBackPressed();
            }
        });

        mOfflineButton = viewContent.findViewById(R.id.img_offline);
        mOfflineButton.setOnClickListener(mOnClickListener);

        mFollowButton = viewContent.findViewById(R.id.tv_follow);
        mFollowButton.setOnClickListener(mOnClickListener);

        mRedHeartButton = viewContent.findViewById(R.id.tv_red_heart);
        mRedHeartButton.setOnClickListener(mOnClickListener);

        mAdjustButton = viewContent.findViewById(R.id.tv_adjust);
        mAdjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a fixed web page in WebAcitvity, passing the same "202001" string that
                // appears in the statistics report.
                WebAcitvity.openWebViewClient(getActivity(), "http://h5.radioapp.example/vip1.html",
                        false, null, "202001");
            }
        });

        mPlayAll = (TextView) viewContent.findViewById(R.id.tv_play);
        mPlayAll.setOnClickListener(mOnClickListener);

        mDoneButton = viewContent.findViewById(R.id.tv_done);
        mDoneButton.setOnClickListener(mOnClickListener);

        // list
        mLayoutList = (RelativeLayout) inflater.inflate(R.layout.layout_online_list, null);
        // The list and loading view are found inside the list layout, not inside viewContent.
        mList = (PullToRefreshListView) mLayoutList.findViewById(R.id.listView);
        mLoadingRetryView = (LoadingRetryView) mLayoutList
                .findViewById(R.id.loadingRetryView);
        // Shows the loading state until a subclass changes it through getLoadingRetryView.
        mLoadingRetryView.showLoadingInfo();
        mLoadingRetryView.setOnRetryClickListener(mOnRetryClickListener);

        // The adapter starts empty, so the list shows no rows until a subclass supplies data.
        mDataAdapter = new DataAdapter();
        mList.setAdapter(mDataAdapter);
        mList.setOnRefreshListener(mOnRefrshListner2);
        mList.setOnScrollListener(mOnScrollListener);
        mList.setOnItemClickListener(mOnItemClickListener);

        // The info page's editable title and description, their length counters and the edit
        // controls all come from this separate layout.
        mRadioInfo = inflater.inflate(R.layout.layout_online_radio_info, null);
        mRadioInfoTitle = (EditText) mRadioInfo.findViewById(R.id.tv_radio_title_edit);
        mRadioInfoDescription = (EditText) mRadioInfo.findViewById(R.id.tv_radio_des_edit);
        mTitleLength = (TextView) mRadioInfo.findViewById(R.id.tv_title_length);
        mDesLength = (TextView) mRadioInfo.findViewById(R.id.tv_des_length);
        mEditLayout = (RelativeLayout)  mRadioInfo.findViewById(R.id.layout_edit);
        mImageEdit = (ImageView) mRadioInfo.findViewById(R.id.img_edit);
        mImageEdit.setOnClickListener(mOnClickListener);
        mEditConfirm = (TextView) mRadioInfo.findViewById(R.id.tv_confirm);
        mEditConfirm.setOnClickListener(mOnClickListener);
        mEditCancel = (TextView) mRadioInfo.findViewById(R.id.tv_cancel);
        mEditCancel.setOnClickListener(mOnClickListener);
        mNotingEdited = (TextView) mRadioInfo.findViewById(R.id.tv_nothing_edited);

        // Header views come from the main content view; subclasses fill them through the protected
        // getters.
        mImageCover = (NetworkImageView) viewContent.findViewById(R.id.image_radio_cover);
        mImagePhoto = (NetworkImageView) viewContent.findViewById(R.id.image_photo);
        mTitle = (TextView) viewContent.findViewById(R.id.tv_title);
        mListenCount = (TextView) viewContent.findViewById(R.id.tv_listen_count);
        mIconTitle = (TextView) viewContent.findViewById(R.id.tv_icon_title);

        // radio info
        toggleEditMode(false);
        // The edit bar starts hidden; a subclass can show it through getEditLayout.
        mEditLayout.setVisibility(View.GONE);

        // init data
        loadArguments();
        // Arguments are read before initData, so an override sees radioId, audioId, position and
        // the flags. The pager adapter is attached after initData, so a page type set there is
        // already in place when titles are requested.
        initData();

        TabFragmentPager tabFragmentPage = (TabFragmentPager) viewContent.findViewById(R.id.pager_home);
        tabFragmentPage.setPagerAdapter(mPagerAdapter);
        tabFragmentPage.setOnPageSelectedListener(mOnPageSelectedListener);
        return viewContent;
    }

    /**
     * Copies the launch arguments into package fields. A missing key gives null for the strings, 0
     * for position and false for the flags, which replaces the empty-string defaults. Any
     * exception is logged and leaves whatever was already assigned.
     */
    private void loadArguments() {

        try {
            if (getArguments() != null) {

                radioId = getArguments().getString("radio_id");
                audioId = getArguments().getString("audio_id");
                position = getArguments().getLong("position");
                isAutoPlay = getArguments().getBoolean("auto_play");

                isLoadByPage = getArguments().getBoolean("load_by_page");

                LogUtil.LogD(TAG, "Fragment get argument. radioId: " + radioId + " audioId: " + audioId + " isAutoPlay: " + isAutoPlay);
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, "Fragment get argument error.", e);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancels a delete dialog that is still showing so it does not outlive the fragment.
        cancelDialog();
    }

    /**
     * Hook that runs once per onCreateView, after views and arguments are ready.
     */
    protected void initData() {

        // to be overriden
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置电台页面类型
     *
     * @param pageType 电台页面类型
     */
    protected void setPageType(String pageType) {

        // Must run after onCreateView because it touches the header buttons. A null type shows the
        // follow button. An unrecognised non-null type changes no visibility.
        mPageType = pageType;

        if (mPageType != null) {

            if (mPageType.equals("PAGE_TYPE_PGC")) {
                mFollowButton.setVisibility(View.VISIBLE);
            }
            else if (mPageType.equals("PAGE_TYPE_PROGRAM")) {
                mRedHeartButton.setVisibility(View.VISIBLE);
            }
            else if (mPageType.equals("PAGE_TYPE_UGC")) {
                mAdjustButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            mFollowButton.setVisibility(View.VISIBLE);
        }
    }

    protected TextView getTitleView() {
        return mTitle;
    }

    public View getRedHeartButton() {
        return mRedHeartButton;
    }

    public View getFollowButton() {
        return mFollowButton;
    }

    public TextView getPlayAll() {
        return mPlayAll;
    }

    protected NetworkImageView getImageCover() {
        return mImageCover;
    }

    protected NetworkImageView getImagePhoto() {
        return mImagePhoto;
    }

    protected TextView getListenCountView() {
        return mListenCount;
    }

    protected EditText getRadioInfoTitle() {
        return mRadioInfoTitle;
    }

    protected EditText getRadioInfoDescription() {
        return mRadioInfoDescription;
    }

    protected TextView getIconTitle() {
        return mIconTitle;
    }

    protected RelativeLayout getEditLayout() {
        return mEditLayout;
    }

    /**
     * Replaces any dialog still showing. The confirm button calls onOptionDeleteClick with the row
     * view and position captured here; the cancel button only closes the dialog.
     */
    protected void showDialog(final View view, final int position) {

        cancelDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_play_item);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                OnlineRadioFragment.this.onOptionDeleteClick(view, position);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });

        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * A dialog that was already dismissed is left alone.
     */
    private void cancelDialog() {

        if (mAlertDialog != null && mAlertDialog.isShowing()) {

            mAlertDialog.cancel();
        }
    }

    /**
     * Hooks behind pull-down and pull-up refresh; the defaults do nothing.
     */
    protected void getPrePage() {

        //to be overriden
    }

    protected void getMoreData() {

        //to be overriden
    }

    protected PullToRefreshListView getListView() {
        return mList;
    }

    protected DataAdapter getDataAdapter() {
        return mDataAdapter;
    }

    /**
     * Receives every list item click unchanged.
     */
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // to be overridden
    }

    protected void onOptionExpand(View view) {
        // to be overridden
    }

    protected void onOptionProgramClick(View view, int itemPostion) {
        // to be overridden
    }

    protected void onOptionRedHeartClick(View view, int itemPostion) {
        // to be overridden
    }

    protected void onOptionOfflineClick(View view, int itemPostion) {
        // to be overridden
    }

    protected void onOptionDeleteClick(View view, int itemPostion) {
        // to be overridden
    }

    /**
     * Gives subclasses the main handler so they can send MSG_WHAT_REFRESH_COMPLETE.
     */
    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * Child views of one list row, cached as the row's tag so recycled rows skip findViewById;
     * data is there for a subclass to keep the bound entry.
     */
    class Holder {

        TextView title;
        TextView subTitle;
        TextView programTv;
        TextView redHeartTv;
        TextView offlineTv;
        TextView deleteTv;

        View optionButton;
        View optionLayout;
        View playIndicator;

        RoundedNetworkImageView coverIv;
        CheckBox checkBox;

        PlayItemEntry data;
    }

    /**
     * List adapter over a private copy of the items; item ids are just positions, so they change
     * when rows shift.
     */
    public class DataAdapter<T> extends BaseAdapter {

        private List<T> mDatas = new ArrayList<T>();

        public DataAdapter() {

        }

        /**
         * Copies a non-null list; a null list leaves the adapter empty.
         */
        public DataAdapter(List<T> datas) {

            if (datas != null) {

                mDatas.addAll(datas);
            }
        }

        @Override
        public int getCount() {

            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {

            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        /**
         * Recycles convertView when one is given and inflates a new row otherwise. Listeners are
         * reattached on every call because a recycled row may now show a different position.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {

            Holder holder;
            if (convertView == null) {
                // Inflated without a parent, like the other layouts in this fragment.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_online_program, null);
                holder = new Holder();

                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);

                holder.optionButton = convertView.findViewById(R.id.img_option);
                holder.optionLayout = convertView.findViewById(R.id.layout_program_option);

                holder.playIndicator = convertView.findViewById(R.id.indicator_playing);
                holder.programTv = (TextView) convertView.findViewById(R.id.tv_program);
                holder.redHeartTv = (TextView) convertView.findViewById(R.id.tv_red_heart);
                holder.offlineTv = (TextView) convertView.findViewById(R.id.tv_offline);
                holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);

                holder.coverIv = (RoundedNetworkImageView) convertView.findViewById(R.id.image_cover);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);

                convertView.setTag(holder);

            }
            else {

                holder = (Holder) convertView.getTag();
            }
            // Each option view gets its own listener holding the row's current position, which the
            // option hooks receive.
            holder.programTv.setOnClickListener(new OptionOnClickListener(pos));
            holder.redHeartTv.setOnClickListener(new OptionOnClickListener(pos));
            holder.offlineTv.setOnClickListener(new OptionOnClickListener(pos));
            holder.deleteTv.setOnClickListener(new OptionOnClickListener(pos));

            holder.optionButton.setOnClickListener(mOptionButtonClickListener);
            holder.optionButton.setTag(holder);

            // Rows are filled only by the subclass's bindItemData, which gets the Holder and the
            // raw item.
            bindItemData(holder, mDatas.get(pos));

            return convertView;
        }

        /**
         * Replaces the contents with the given list, which must not be null. The list is cleared
         * before the copy. The adapter is notified inside this call, so the ListView sees the new
         * count at once.
         */
        public void notifyDataSetChanged(List<T> datas) {

            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Subclass contract: fill a row, start playing everything, and retry a failed load.
     */
    protected abstract void bindItemData(Holder holder, Object data);

    protected abstract void onClickPlayAll();

    protected abstract void onRetryClick();

    /**
     * Click handler for one row's option views with a fixed position. Offline first checks
     * storage, then network, then free space. The first failed check shows a toast and skips
     * onOptionOfflineClick.
     */
    class OptionOnClickListener implements View.OnClickListener {

        private int mItemPosition;

        OptionOnClickListener(int itemPosition) {
            mItemPosition = itemPosition;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.tv_red_heart: {

                    onOptionRedHeartClick(view, mItemPosition);
                    break;
                }
                case R.id.tv_offline: {
                    if (!SDCardUtil.isSDcardWritable()) {
                        showToast(getActivity(), R.string.offline_error_no_sdcard);
                        break;
                    }
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        showToast(getActivity(), R.string.error_network_disconnected);
                        break;
                    }
                    if (!DownloadManager.isDownloadAvailable()) {
                        showToast(getActivity(), R.string.offline_not_availabe_4_space_not_enough);
                        break;
                    }
                    onOptionOfflineClick(view, mItemPosition);
                    break;
                }
                case R.id.tv_program: {

                    onOptionProgramClick(view, mItemPosition);
                    break;
                }
                case R.id.tv_delete: {

                    showDialog(view, mItemPosition);
                    break;
                }
            }
        }
    }

    /**
     * Checks storage, then free space, then network; the first failure shows its toast and stops.
     * On a program page the done button replaces the offline button before onOfflineClick runs,
     * and onOfflineDoneClick swaps them back.
     */
    private void onClickOfflineBtn() {

        //如果sd卡不可用，显示错误提示
        if (!SDCardUtil.isSDcardWritable()) {

            showToast(getActivity(), R.string.offline_error_no_sdcard);
        }
        else if (!DownloadManager.isDownloadAvailable()) {

            showToast(getActivity(), R.string.offline_not_availabe_4_space_not_enough);
        }
        else if (!NetworkUtils.isNetworkAvailable(getActivity())) {

            showToast(getActivity(), R.string.error_network_disconnected);
        }
        else {
            // 节目页面进入离线选择时，显示完成按钮
            if (mPageType.equals("PAGE_TYPE_PROGRAM")) {

                mDoneButton.setVisibility(View.VISIBLE);
                mOfflineButton.setVisibility(View.INVISIBLE);
            }
            onOfflineClick();
        }
    }

    /**
     * Short toast from a string resource.
     */
    private void showToast(Context context, int strRes) {

        Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches the info page between editing and viewing. Edit mode enables both fields on a white
     * background and shows the counters and the confirm and cancel buttons, hiding the "nothing
     * edited" text. View mode turns these back, but leaves the "nothing edited" text as it was.
     */
    private void toggleEditMode(boolean isEdit) {

        if (isEdit) {

            mImageEdit.setVisibility(View.INVISIBLE);
            mEditConfirm.setVisibility(View.VISIBLE);
            mEditCancel.setVisibility(View.VISIBLE);
            // title
            mRadioInfoTitle.setEnabled(true);
            mRadioInfoTitle.setBackgroundColor(getResources().getColor(R.color.bg_white));
            // description
            mRadioInfoDescription.setEnabled(true);
            mRadioInfoDescription.setBackgroundColor(getResources().getColor(R.color.bg_white));
            // title number & description number
            mTitleLength.setVisibility(View.VISIBLE);
            mDesLength.setVisibility(View.VISIBLE);
            mNotingEdited.setVisibility(View.GONE);
        }
        else {

            mImageEdit.setVisibility(View.VISIBLE);
            mEditConfirm.setVisibility(View.INVISIBLE);
            mEditCancel.setVisibility(View.INVISIBLE);
            // title
            mRadioInfoTitle.setEnabled(false);
            mRadioInfoTitle.setBackgroundColor(Color.TRANSPARENT);
            // description
            mRadioInfoDescription.setEnabled(false);
            mRadioInfoDescription.setBackgroundColor(Color.TRANSPARENT);
            // title number & description number
            mTitleLength.setVisibility(View.GONE);
            mDesLength.setVisibility(View.GONE);

        }
    }

    /**
     * Ignored before the list exists; otherwise sets which pull directions the list allows.
     */
    void setListMode(PullToRefreshBase.Mode mode) {

        if (mList != null) {

            mList.setMode(mode);
        }
    }

    protected void onRedHeartClick(View view) {
        // to be overridden
    }

    protected void onFollowRadioClick(View view) {
        // to be overridden
    }

    protected void onOfflineClick() {
        // to be overridden
    }

    /**
     * The default restores the offline button, so an override that skips super leaves the done
     * button visible.
     */
    protected void onOfflineDoneClick(View view) {

        mDoneButton.setVisibility(View.GONE);
        mOfflineButton.setVisibility(View.VISIBLE);
    }

    /**
     * Lets subclasses switch the list page between its loading, retry and content states.
     */
    public LoadingRetryView getLoadingRetryView() {
        return mLoadingRetryView;
    }

    protected TextView getTitleLengthView() {
        return mTitleLength;
    }

    protected TextView getDesLengthView() {
        return mDesLength;
    }

    protected void onConfirmClick() {
        // to be overridden
    }

    protected void onCancelClick() {
        // to be overridden
    }

    protected TextView getTextViewNotingEdited() {
        return mNotingEdited;
    }

}
