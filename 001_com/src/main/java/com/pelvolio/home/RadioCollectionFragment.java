/*
 * Shows a pull-to-refresh expandable list of radio groups, each drawn as rows of three cover cells
 * ending in a "more" cell. getView inflates the layout once, then either reuses the list cached on
 * HomeActivity under "KEY_RADIO_COLLECTION_DATA" or calls startLoading. startLoading fires getData
 * and shows a top or full-screen loading indicator, depending on whether this screen has loaded
 * before. A successful response is cached on the activity and passed to fillData, which rebuilds
 * mRadioDataList and attaches the adapter. The adapter reads mRadioDataList for every group and
 * cell, and tags each cell view with its CellHolder so the click listeners can find the group and
 * radio index behind it.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.beltevel.myradio.R;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.data.RadioData;
import com.pelvolio.net.model.CommonData;
import com.pelvolio.net.model.CommonDataList;
import com.pelvolio.net.model.ListItem;
import com.pelvolio.playlist.PGCRadioManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.LoadingView;
import com.pelvolio.widget.PlayingAnimationView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * "广播"列表页
 */
public class RadioCollectionFragment extends AbsMockFragment {

    /**
     * Used as the log tag and as the key under which DataUtil records that this screen has loaded
     * once.
     */
    private static final String TAG = RadioCollectionFragment.class.getSimpleName();

    /**
     * Upper bound on the groups shown: getGroupCount returns the smaller of this and the number of
     * loaded groups, so extra groups in a response are not displayed.
     */
    private static final int GROUP_COUNT = 5;

    /** 主题电台index */
    private static final int INDEX_THEME = 0;

    /** 时间电台index */
    private static final int INDEX_TIME = 1;

    /** 校园电台index */
    private static final int INDEX_SCHOOL = 2;

    /** DJ电台index */
    private static final int INDEX_DJ = 3;

    /** 名人电台index */
    private static final int INDEX_CELEBRITY = 4;

    /**
     * Column ids indexed by group position; the "more" handler passes COLUMN_ID_ARRAY[groupPos] as
     * "radio_column_id". The values match, in the same order, the id list that getData sends.
     */
    private static final int[] COLUMN_ID_ARRAY = new int[] { 5, 11, 10, 7, 6 };

    /**
     * Indicator color per group position, read in getGroupView as GROUP_COLORS[groupPos]; blue and
     * orange alternate.
     */
    private static final int[] GROUP_COLORS = new int[] { R.color.indicator_blue,
            R.color.indicator_orange, R.color.indicator_blue, R.color.indicator_orange,
            R.color.indicator_blue };

    /** List数据集合 */
    class RaidoCollectionData {

        /**
         * Group header text, copied from CommonDataList.getTitle in fillData.
         */
        public String title;

        /**
         * Radios of one group in response order; a cell's flat index points into this list.
         */
        public ArrayList<RadioData> radioDatas = new ArrayList<RadioData>();
    }

    /** RaidoData数据集合 */
    private ArrayList<RaidoCollectionData> mRadioDataList = new ArrayList<RaidoCollectionData>();

    /**
     * View references for one cell of a row, plus the position that cell last displayed, so one
     * click listener can serve every cell.
     */
    class CellHolder {

        View content;
        RoundedNetworkImageView cover;
        View topCover;
        TextView title;
        View playButton;
        TextView listening;

        /**
         * Position in mRadioDataList of the group this cell was last bound to.
         */
        int groupPos;
        /**
         * Flat index into the group's radioDatas (row times three plus column), not the row
         * number; it equals radioDatas.size() for the "more" cell.
         */
        int childPos;
    }

    private PullToRefreshExpandableListView mListView;

    private LoadingView mLoadingView;

    private ImageView mImgRetry;

    private View mView;

    /**
     * Last fetched or cached data; null means nothing has loaded yet, which handleLoadFailed and
     * handleRefreshEnded check to decide whether to show the retry image.
     */
    private List<CommonDataList> mCommonDataLists;

    /**
     * Request currently in flight, kept so getData and onDestroy can cancel it.
     */
    private StringRequest mRequest;

    public RadioCollectionFragment(Activity activity) {
        super(activity);
    }


    @Override
    public void onDestroy() {
        // Drops the list view reference and cancels the pending request through RequestManager.
        mListView = null;
        RequestManager.cancelRequest(mRequest);
    }

    @Override
    View getView() {
        // The view is built only on the first call; later calls return the same mView without
        // reloading.
        if (mView == null) {
            mView = getActivity().getLayoutInflater().inflate(R.layout.layout_radio_collection,
                    null);
            mListView = (PullToRefreshExpandableListView) mView.findViewById(R.id.listView);
            // ListFooter attaches its footer to the inner ExpandableListView, not to the
            // pull-to-refresh wrapper.
            ListFooter.attachFooterToListView(getActivity(), mListView.getRefreshableView());
            //不自动收起group
            mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, final View view, int groupPos, long id) {
                    // Returning true consumes the click, so a tapped group never collapses;
                    // getGroupView also re-expands any group it draws collapsed.
                    return true;
                }
            });
            mListView.setOnRefreshListener(getOnRefreshListener());
            mListView.setOnRefreshResetListener(getOnRefreshResetListener());
            mLoadingView = (LoadingView) mView.findViewById(R.id.loadingView);
            mImgRetry = (ImageView) mView.findViewById(R.id.img_retry);
            mImgRetry.setOnClickListener(mRetryOnClickListener);

            // Reuses data another instance saved on HomeActivity, so a rebuilt view fills at once
            // without a network request.
            mCommonDataLists = (List<CommonDataList>) ((HomeActivity) getActivity())
                    .getData("KEY_RADIO_COLLECTION_DATA");
            if (mCommonDataLists != null) {
                fillData(mCommonDataLists);
            } else {
                startLoading();
            }
        }
        return mView;
    }


    /**
     * Retry starts a new load and hides itself; the failure hooks show it again if the load yields
     * no data.
     */
    View.OnClickListener mRetryOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startLoading();
            mImgRetry.setVisibility(View.GONE);
        }
    };

    /**
     * 开始加载
     */
    private void startLoading() {
        // The request is issued first; the indicator chosen below depends on whether this screen
        // has loaded before: a pull-to-refresh header after a past success, otherwise the
        // full-screen LoadingView.
        getData();
        if (DataUtil.getLoadedBefore(getActivity(), TAG)) {
            displayTopLoading(mListView);
        } else {
            displayLoadingView(mLoadingView);
        }
    }

    @Override
    protected void handleLoadFailed() {
        // Retry is offered only when there is no data; with data already shown, the old list stays
        // visible instead.
        if (mCommonDataLists == null) {
            mImgRetry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getData() {
        String idList = "5,11,10,7,6";
        // Cancels any earlier request so only one response updates the list and mRequest tracks
        // the latest.
        RequestManager.cancelRequest(mRequest);
        mRequest = RequestManager.getInstance(getActivity())
                .getCommonData(idList, new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        // Undoes the indicator chosen in startLoading. On the "loaded before"
                        // branch the top loader is hidden here only when no data was held yet; a
                        // refresh over existing data is ended by onRefreshComplete in fillData.
                        if (DataUtil.getLoadedBefore(getActivity(), TAG)) {
                            if (mCommonDataLists == null) {
                                hideTopLoading(mListView);
                                mListView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            hideLoadingView(mLoadingView);
                            mListView.setVisibility(View.VISIBLE);
                            // Recording the first success makes later loads use the top loading
                            // indicator instead of the full-screen view.
                            DataUtil.saveLoadedBefore(getActivity(), TAG);
                        }
                        mIsLoading = false;
                        mImgRetry.setVisibility(View.GONE);

                        // Stores the result on HomeActivity as well, so a later getView call can
                        // skip the request.
                        mCommonDataLists = ((CommonData) obj).getDataList();
                        ((HomeActivity) getActivity()).saveData("KEY_RADIO_COLLECTION_DATA", mCommonDataLists);
                        fillData(mCommonDataLists);
                    }

                    @Override
                    public void onError(int error) {
                        LogUtil.Log(TAG, "onError");
                        // Only stops the refresh animation; the loading flag, retry image and data
                        // are left as they are.
                        mListView.onRefreshComplete();
                    }
                });
    }

    private void fillData(List<CommonDataList> commonDataLists) {
        // Clearing first makes a refresh replace the groups instead of appending to them.
        mRadioDataList.clear();
        for (int i = 0; i < commonDataLists.size(); i++) {
            // Each CommonDataList becomes one group, in response order; the "more" handler assumes
            // group i belongs to column COLUMN_ID_ARRAY[i].
            RaidoCollectionData raidoCollectionData = new RaidoCollectionData();
            List<ListItem> itemList = commonDataLists.get(i).getList();
            for (int j = 0; j < itemList.size(); j++) {
                RadioData data = new RadioData();
                data.id = itemList.get(j).getOid();
                data.imageUrl = itemList.get(j).getImg();
                data.title = itemList.get(j).getTitle();
                data.listeningPeople = itemList.get(j).getListener();
                raidoCollectionData.radioDatas.add(data);
            }
            raidoCollectionData.title = commonDataLists.get(i).getTitle();
            mRadioDataList.add(raidoCollectionData);
        }
        // Setting the adapter again makes the list re-read mRadioDataList after the rebuild.
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.onRefreshComplete();
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is the CellHolder set in updateCell. Without it radioId stays empty but the
            // fragment is still opened.
            CellHolder holder = (CellHolder) view.getTag();
            String radioId = "";
            if (holder != null) {
                // childPos is the flat radio index, so it indexes radioDatas directly.
                radioId = mRadioDataList.get(holder.groupPos).radioDatas.get(holder.childPos).id;
            }
            Bundle args = new Bundle();
            args.putString("radio_id", radioId);
            args.putString("pageRefer", "203100");
            // Opens PGCFragment for the chosen radio, passing its id and the fixed "pageRefer"
            // value.
            FragmentUtils.createFragment(getActivity(), PGCFragment.TAG, args);
        }

    };

    /**
     * Each child of a group is a row of three cells; the cells after the radios are one "more"
     * cell and then hidden padding.
     */
    private BaseExpandableListAdapter mAdapter = new BaseExpandableListAdapter() {

        // Declared but not read; row width is written as the literal 3 in calculateCount and
        // getChildView.
        private static final int COLUMN_COUNT = 3;

        // Opens the full list for the tapped group's column: RadioListFragment for
        // INDEX_CELEBRITY, ThemeRadioFragment for every other position. For group 4 that means
        // column id 6 and RadioListFragment.
        private View.OnClickListener mMoreClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CellHolder holder = (CellHolder) v.getTag();
                if (holder != null) {
                    Bundle args = new Bundle();
                    args.putString("title", mRadioDataList.get(holder.groupPos).title);
                    args.putInt("radio_column_id", COLUMN_ID_ARRAY[holder.groupPos]);
                    switch (holder.groupPos) {
                        case INDEX_CELEBRITY:
                            FragmentUtils.createFragment(getActivity(),
                                    RadioListFragment.TAG, args, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            break;
                        default:
                            FragmentUtils.createFragment(getActivity(),
                                    ThemeRadioFragment.TAG, args, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            break;
                    }
                    // Reports the page entry with the group's column id as a string, after the
                    // fragment is created.
                    StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),
                            "203101", "203101",
                            "", "","", COLUMN_ID_ARRAY[holder.groupPos] + "");
                }
            }
        };

        @Override
        public int getGroupCount() {
            return Math.min(GROUP_COUNT, mRadioDataList.size());
        }

        @Override
        public int getChildrenCount(int groupPos) {
            // Each group shows its radios plus one trailing "more" cell, so the cell count is size
            // + 1, split into rows of three. For example, 7 radios give 8 cells and 3 rows. This
            // indexes mRadioDataList by group, so getGroupCount never exceeds the list size.
            return calculateCount(mRadioDataList.get(groupPos).radioDatas.size() + 1);
        }

        // Ceiling of size / 3, the rows needed for size cells: 8 gives 2 + 1 = 3, 6 gives 2 + 0 =
        // 2, and 1 gives 1.
        public int calculateCount(int size) {
            return (size / 3) + (size % 3 == 0 ? 0 : 1);
        }

        @Override
        public Object getGroup(int groupPos) {
            // Rows are built from mRadioDataList by position, so no group or child objects are
            // returned.
            return null;
        }

        @Override
        public Object getChild(int groupPos, int childPos) {
            return null;
        }

        @Override
        public long getGroupId(int groupPos) {
            return groupPos;
        }

        @Override
        public long getChildId(int groupPos, int childPos) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPos, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            final GroupHolder holder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_group_indicator, null);
                holder = new GroupHolder();
                holder.indicator = convertView.findViewById(R.id.indicator_group);
                holder.title = (TextView) convertView.findViewById(R.id.tv_group_name);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // The title is set only when data exists; the color and expansion below are applied in
            // any case.
            if (mRadioDataList != null && mRadioDataList.size() > 0) {
                holder.title.setText(mRadioDataList.get(groupPos).title);
            }
            holder.indicator.setBackgroundColor(getActivity().getResources().getColor(
                    GROUP_COLORS[groupPos]));
            // Expanding here keeps every drawn group open, since collapsing is blocked only for
            // clicks.
            if (!isExpanded) {
                ((ExpandableListView) mListView.getRefreshableView()).expandGroup(groupPos);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPos, final int childPos, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Row views are reused; the RowHolder stored in the tag avoids looking up the three
            // cells again.
            RowHolder rowHolder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_radio_collection_row, null);
                rowHolder = new RowHolder();
                rowHolder.left = getCellHolder(convertView.findViewById(R.id.item_left));
                rowHolder.middle = getCellHolder(convertView.findViewById(R.id.item_middle));
                rowHolder.right = getCellHolder(convertView.findViewById(R.id.item_right));
                convertView.setTag(rowHolder);
            } else {
                rowHolder = (RowHolder) convertView.getTag();
            }

            List<RadioData> datas = mRadioDataList.get(groupPos).radioDatas;
            // Row childPos covers radios childPos*3 to childPos*3+2. With 7 radios, row 2 binds
            // index 6 as a radio, 7 as "more" and 8 as hidden.
            int index = childPos * 3;
            updateCell(datas, rowHolder.left, groupPos, index++);
            updateCell(datas, rowHolder.middle, groupPos, index++);
            updateCell(datas, rowHolder.right, groupPos, index);


            // After binding, each cell's overlay view gets the shared bg_item_cover bitmap from
            // LocalBitmapCache, including cells updateCell hid or marked as "more".
            ImageView cover = (ImageView) convertView.findViewById(R.id.item_left).findViewById(R.id.view_item_cover);
            cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_item_cover,getActivity()));
            cover = (ImageView) convertView.findViewById(R.id.item_middle).findViewById(R.id.view_item_cover);
            cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_item_cover,getActivity()));
            cover = (ImageView) convertView.findViewById(R.id.item_right).findViewById(R.id.view_item_cover);
            cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_item_cover,getActivity()));

            return convertView;
        }

        // Chooses the cell kind from index against datas.size(): past the end the cell is hidden
        // and unclickable, equal to it the cell is "more", below it the cell shows that radio.
        private void updateCell(List<RadioData> datas, final CellHolder holder, int groupIndex, int index) {
            if (datas != null) {
                // Hidden cells stay INVISIBLE, not GONE, so the other cells in the row keep their
                // places.
                if (index > datas.size()) {
                    holder.content.setVisibility(View.INVISIBLE);
                    holder.content.setOnClickListener(null);
                } else {
                    holder.content.setVisibility(View.VISIBLE);
                    if (index == datas.size()) {
                        // Every setting changed by a radio cell is overwritten here, since a
                        // reused view may have shown a radio before.
                        holder.title.setText(R.string.more);
                        holder.cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        holder.cover.setMaskColor(getActivity().getResources().getColor(R.color.bg_more));
                        holder.cover.setImageDrawable(getActivity().getResources()
                                .getDrawable(R.drawable.btn_more));
                        holder.playButton.setVisibility(View.GONE);
                        holder.listening.setVisibility(View.GONE);
                        holder.content.setOnClickListener(mMoreClickListener);
                        holder.topCover.setVisibility(View.GONE);
                    } else {
                        final RadioData data = datas.get(index);
                        holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Clears the previous image and shows the default cover before the network
                        // load, so a reused cell does not briefly show another radio's picture.
                        holder.cover.setImageDrawable(null);
                        holder.cover.setMaskColor(getActivity().getResources().getColor(R.color.bg_white));
                        holder.cover.setErrorImageResId(R.drawable.bg_common_cover_default);
                        holder.cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_common_cover_default,getActivity()));

                        // Builds the image URL with UrlUtil.getCustomPicUrl and the "/250_250"
                        // argument, then loads it through the shared ImageLoader.
                        String picUrl = UrlUtil.getCustomPicUrl("/250_250", data.imageUrl);
                        holder.cover.setImageUrl(picUrl, mBitmapManager.getImageLoader());

                        holder.title.setText(data.title);
                        holder.content.setOnClickListener(mItemClickListener);
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.listening.setVisibility(View.VISIBLE);
                        // Concatenation with "" turns the listener count into text.
                        holder.listening.setText("" + data.listeningPeople);
                        // A new listener is made on each bind so it captures this cell's data and
                        // holder.
                        holder.playButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Saves the radio to history before the animation starts, so
                                // history updates even if playback fails.
                                HistoryDbManager.getInstance(getActivity()).saveProgramTitle(data.id,data.title,data.imageUrl);

                                int[] location = new int[2];
                                // The animation popup is placed at the play button's screen
                                // coordinates.
                                holder.playButton.getLocationOnScreen(location);
                                mPlayingAnimationView.showPopWindow(holder.playButton,
                                        location[0], location[1], new Animation.AnimationListener() {

                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                mPlayingAnimationView.dismissPopWindow();
                                                //PGC播放
                                                PGCRadioManager.getInstance(getActivity()).backgroundPlay(data.id);
                                            }
                                        });
                                // The play-click event is reported at once, before the animation
                                // ends and playback begins.
                                StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(), "300027",
                                        "203100","10",data.id,"");
                            }
                        });
                    }
                }
                // Set for every kind of cell, including hidden ones, so the tag always holds the
                // latest position for the click listeners.
                holder.groupPos = groupIndex;
                holder.childPos = index;
                holder.content.setTag(holder);
            }
        }

        // Wraps one cell's views; topCover is the overlay that getChildView fills with
        // bg_item_cover.
        private CellHolder getCellHolder(View v) {
            CellHolder holder = new CellHolder();
            holder.content = v;
            holder.cover = (RoundedNetworkImageView) v.findViewById(R.id.image_cover);
            holder.title = (TextView) v.findViewById(R.id.tv_title);
            holder.playButton = v.findViewById(R.id.img_play);
            holder.listening = (TextView) v.findViewById(R.id.tv_listen_count);
            holder.topCover = v.findViewById(R.id.view_item_cover);
            return holder;
        }

        @Override
        public boolean isChildSelectable(int groupPos, int childPos) {
            return true;
        }

        class GroupHolder {
            TextView title;
            View indicator;
        }

        class RowHolder {
            CellHolder left;
            CellHolder middle;
            CellHolder right;
        }

    };

    /**
     * Provides the ImageLoader that network covers in updateCell load through.
     */
    private final BitmapManager mBitmapManager = BitmapManager.getInstance(getActivity());

    /**
     * One popup view shared by all play buttons; each click shows it and its animation end
     * dismisses it.
     */
    private final PlayingAnimationView mPlayingAnimationView = new PlayingAnimationView(
            getActivity());

    @Override
    protected void handleRefreshEnded() {
        // Same rule as handleLoadFailed: retry appears only when no data was ever loaded.
        if (mCommonDataLists == null) {
            mImgRetry.setVisibility(View.VISIBLE);
        }
    }
}
