/*
 * Shows a paged list of one user's live programs. The user id comes from the "uid" argument,
 * ongoing and upcoming programs sit above one section row, and finished programs sit below it.
 * onCreateView sets the title for self or another user, loads month names and picture size, and
 * wires the list in onViewReady. onViewCreated then calls onFirstLoad, which requests page 1. Each
 * reply is split by status in sortLiveList into the shared items list, and LiveListAdapter draws
 * each entry as an info row or the section row. Refresh replaces items, load-more appends the next
 * page, and a tap opens the live room, a forecast dialog or playback depending on status.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivanix.library.RefreshView;
import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.LiveListData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.Size;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.widget.swipe.SwipeRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OtherLiveFragment extends KaolaBaseFragment implements AdapterView.OnItemClickListener {

    private SwipeRefreshListView listView;
    private LiveListAdapter adapter;
    private LinearLayout loadFailLayout;//加载失败布局

    /**
     * Mixes info rows and section rows; the adapter indexes it by position, so every change in
     * requestLiveData is followed by notifyDataSetChanged.
     */
    private List<LiveListItem> items = new ArrayList<>();//列表数据
    /**
     * pageSize and sortType are passed unchanged to every getOtherLiveData call.
     */
    private int pageSize = 20;
    private int sortType = 1;
    /**
     * Starts at 1 and is reset to 1 on first load and refresh; after a reply with more data it
     * takes the server's nextPage value rather than being incremented here.
     */
    private int currentPage = 1;
    private final int defaultType = 2;

    /**
     * Pixel size from dimension resources, passed to ImageLoader.display for every row picture.
     */
    private Size imageSize;//图片尺寸

    /**
     * Indexed by Calendar.MONTH, which is zero-based, so March reads monthNames[2] and the array
     * needs twelve entries.
     */
    private String[] monthNames;
    private LiveDao liveDao;

    private String userId;//查看的主播Id
    /**
     * Makes sortLiveList add the section row only once across appended pages; set back to false on
     * refresh and when the view is rebuilt.
     */
    private boolean hasSectionHeader = false;
    /**
     * Taken from each non-empty reply; onLoadMore only requests another page while it is true.
     */
    private boolean hasNextPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments userId stays null, and onFirstLoad then requests nothing because it
        // checks the same arguments.
        if (getArguments() != null) {
            userId = getArguments().getString("uid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.other_live_layout, container, false);
        // The fragment can outlive its view, so the flag is cleared here so that the next
        // sortLiveList adds a new section row.
        hasSectionHeader = false;
        Resources res = getResources();
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        if (isSelf()) {
            titleBarHelper.getMiddleTextView(parentView).setText(R.string.self_other_live);
        } else {
            titleBarHelper.getMiddleTextView(parentView).setText(R.string.other_live);
        }

        ImageView mBackImg = titleBarHelper.getLeftImageView(parentView);
        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        monthNames = res.getStringArray(R.array.month_list);
        int imageWidth = res.getDimensionPixelOffset(R.dimen.personal_live_item_width);
        int imageHeight = res.getDimensionPixelOffset(R.dimen.personal_live_item_height);
        imageSize = new Size(imageWidth, imageHeight);
        // Must run before returning, because onViewCreated calls onFirstLoad, which uses listView
        // and loadFailLayout.
        onViewReady(parentView);
        return parentView;
    }

    /**
     * True only when a uid was given, someone is logged in and that user's uid matches; a null
     * userId always gives the other-user title.
     */
    private boolean isSelf() {
        boolean isSelf = userId != null && UserManager.getInstance().isUserLoggedIn()
                && userId.equals(UserManager.getInstance().getUserInfo().getUid());
        return isSelf;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFirstLoad();
    }

    /**
     * getActivity() returns null once the fragment is detached, and the catch absorbs the
     * resulting exception.
     */
    private void goBack() {
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onViewReady(View v) {

        listView = (SwipeRefreshListView) v.findViewById(R.id.live_list);
        listView.setSwipeEnable(false);
        adapter = new LiveListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(OtherLiveFragment.this);
        listView.setOnRefreshListener(new RefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Items are cleared only when the reply arrives, so the old rows stay visible
                // until then.
                currentPage = 1;
                hasSectionHeader = false;
                requestLiveData(false);
            }

            @Override
            public void onLoadMore() {
                // With no further page, an empty list just ends the load-more state, while a
                // non-empty one shows the no-more footer.
                if (hasNextPage) {
                    requestLiveData(true);
                } else {
                    if (adapter.isEmpty()) {
                        listView.finishLoadMore();
                    } else {
                        listView.showNoMore();
                    }
                }
            }
        });
        loadFailLayout = (LinearLayout) v.findViewById(R.id.layout_load_fail);
        loadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the failure layout repeats the whole first load, including the network
                // check.
                onFirstLoad();
            }
        });
    }

    @Override
    protected void onFirstLoad() {
        // Created once and tagged with simpleName, the same tag requestLiveData passes to
        // cancelAllRequest before each new request.
        if (liveDao == null) {
            liveDao = new LiveDao(getActivity(), simpleName);
        }
        if (getArguments() != null) {
            // When offline, nothing is requested and the failure layout is shown so the user can
            // tap to retry.
            if (NetworkUtils.isNetworkAvailable(getActivity(), true)) {
                showLoading();
                currentPage = 1;
                requestLiveData(false);
            } else {
                loadFailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Guards against taps that arrive while the list is empty or shorter than the tapped
        // position.
        if (items == null || items.size() <= 0) {
            return;
        }
        int size = items.size();
        if (size > position) {
            LiveListItem listViewItem = items.get(position);
            if (listViewItem != null) {

                LiveData liveData = listViewItem.getLiveData();
                // Section rows are created without liveData, so the null check already skips them;
                // the itemType test is a second guard.
                if (liveData != null && items.get(position).itemType != LiveListItem.ITEM_SECTION) {
                    Bundle bundles = new Bundle();
                    // Status 1 opens the live room. Any other status except 0 and 8 shows the
                    // forecast dialog. Status 0 or 8 opens playback only when canPlayBack allows
                    // it, and otherwise shows a toast.
                    int liveStatus = liveData.getStatus();
                    // 状态0和8为已结束的直播，可回放
                    if (liveStatus != 0 && liveStatus != 8) {
                        // 状态1为正在直播
                        if (liveStatus == 1) {
                            bundles.putParcelable("KEY_LIVE_DATA", items.get(position).getLiveData());
                            PageNavigator.openLiveRoom(getSafeContext(), getFragmentStack(), bundles, liveData, true);
                        } else {
                            Activity activity = getActivity();
                            CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
                            // The confirm action is empty, so the dialog only informs.
                            commonDialogUtil.setSingleOperationListener(new CommonDialogUtil.SingleOperationListener() {
                                @Override
                                public void onConfirm() {
                                }
                            });
                            commonDialogUtil.showLiveForecastDialog(activity);
                        }
                    } else if (!liveData.canPlayBack()) {
                        showToast(R.string.can_not_playback);
                    } else {
                        // Playback receives the data under "playBackData", while the live room
                        // above uses "KEY_LIVE_DATA".
                        bundles.putParcelable("playBackData", items.get(position).getLiveData());
                        PageNavigator.openLiveChannel(getSafeContext(), getFragmentStack(), bundles, liveData, true);
                    }
                }
            }
        }
    }

    /**
     * Holds the looked-up child views of one info row; stored as the row's tag so a recycled row
     * skips findViewById.
     */
    private static class ViewHolder {
        private TextView dayText;
        private TextView monthText;
        private TextView yearText;
        private UniversalView picView;

        private ImageView statusImg;
        private ImageView lockImg;
        private ImageView gradientLeft;
        private ImageView rightImg;

        private TextView timeText;
        private TextView programNameText;
        private TextView forecastText;

        private TextView listenerText;
        private TextView praiseText;
    }


    /**
     * Reads the fragment's items directly. The two view types returned by getItemViewType are
     * ITEM_INFO (0) and ITEM_SECTION (1), which fit the range 0 to getViewTypeCount()-1 that
     * ListView requires. No type is pinned.
     */
    private class LiveListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        private LayoutInflater inflater;

        public LiveListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);

        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageOptions displayOption;

        {
            displayOption = new ImageOptions(false);
            displayOption.setLoadingRes(R.drawable.ic_default);
            displayOption.setRotation(getActivity().getResources()
                    .getDimensionPixelOffset(R.dimen.button_radius_size));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public LiveListItem getListItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int i) {
            return getListItem(i);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // ListView passes only a convertView of the same view type, so the tag cast below
            // always finds a ViewHolder.
            if (getItemViewType(position) == LiveListItem.ITEM_INFO) {
                ViewHolder viewHolder;

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_other_live, parent, false);

                    viewHolder = new ViewHolder();
                    viewHolder.dayText = (TextView) convertView.findViewById(R.id.live_date);
                    viewHolder.monthText = (TextView) convertView.findViewById(R.id.live_month);
                    viewHolder.yearText = (TextView) convertView.findViewById(R.id.live_year);
                    viewHolder.picView = (UniversalView) convertView
                            .findViewById(R.id.live_pic);
                    viewHolder.statusImg = (ImageView) convertView
                            .findViewById(R.id.live_status_img);
                    viewHolder.lockImg = (ImageView) convertView
                            .findViewById(R.id.live_lock_state);
                    viewHolder.gradientLeft = (ImageView) convertView
                            .findViewById(R.id.color_gradient_left);
                    viewHolder.rightImg = (ImageView) convertView.findViewById(R.id.live_right_img);
                    viewHolder.timeText = (TextView) convertView.findViewById(R.id.play_time);
                    viewHolder.programNameText = (TextView) convertView
                            .findViewById(R.id.pro_name);
                    viewHolder.forecastText = (TextView) convertView
                            .findViewById(R.id.live_forecast_text);
                    viewHolder.listenerText = (TextView) convertView.findViewById(R.id.live_listener_num);
                    viewHolder.praiseText = (TextView) convertView.findViewById(R.id.live_praise_num);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                LiveData liveData = items.get(position).getLiveData();
                bindItem(viewHolder, liveData);
            } else if (getItemViewType(position) == LiveListItem.ITEM_SECTION) {
                // The section row has a fixed layout and nothing is bound to it.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(
                            R.layout.item_other_live_title, parent, false);
                }
            }

            return convertView;
        }

        /**
         * Picks one of three looks by status. Status 1 shows a "live now" label with online and
         * like counts. Other non-0/8 statuses show the date, forecast colours and the follower
         * count. Status 0 or 8 shows the date in grey with the program length. Each branch sets
         * visibility explicitly, because a recycled row may come from another status.
         */
        private void bindItem(ViewHolder viewHolder, final LiveData liveData) {

            // Tags the picture view with its URL before loading.
            viewHolder.picView.setTag(liveData.getProgramPic());
            loadPicture(viewHolder.picView, liveData.getProgramPic(), displayOption);

            int liveStatus = liveData.getStatus();
            if (liveStatus != 0 && liveStatus != 8) {
                if (liveStatus == 1) {
                    viewHolder.dayText.setText(R.string.live_now);
                    viewHolder.yearText.setVisibility(View.GONE);
                    viewHolder.dayText.setTextColor(getResources().getColor(
                            R.color.red_f9_color));
                    viewHolder.monthText.setVisibility(View.GONE);
                    viewHolder.statusImg.setImageResource(R.drawable.living);
                    // Every branch shows the lock icon the same way, from the lock type.
                    bindLockState(viewHolder, liveData.getLockType());
                    viewHolder.gradientLeft.setBackgroundResource(R.drawable.living_gradient);
                    viewHolder.rightImg.setBackgroundResource(R.drawable.living_color_degres);
                    viewHolder.listenerText.setVisibility(View.VISIBLE);
                    viewHolder.praiseText.setVisibility(View.VISIBLE);
                    viewHolder.listenerText.setText(formatNumber(liveData.getOnLineNum()));
                    viewHolder.listenerText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.live_head, 0, 0, 0);
                    viewHolder.praiseText.setText(formatNumber(liveData.getProgramLikedNum()));
                    viewHolder.forecastText.setVisibility(View.GONE);
                    // Uses the part of begintime after the first space; the text is only set when
                    // that part is non-empty.
                    String time1 = extractTime(liveData.getBegintime());
                    if (time1 != null && !time1.equals(""))
                        viewHolder.timeText.setText(time1 + " "
                                + getResources().getString(R.string.live_my_booking_start));
                } else {
                    viewHolder.yearText.setVisibility(View.VISIBLE);
                    viewHolder.monthText.setVisibility(View.VISIBLE);
                    // Upcoming rows show day, month and year parsed from begintime.
                    bindDate(viewHolder, liveData.getBegintime());
                    viewHolder.dayText.setTextColor(getResources().getColor(
                            R.color.live_forecast_gradient_color));
                    viewHolder.monthText.setTextColor(getResources().getColor(
                            R.color.live_forecast_gradient_color));
                    viewHolder.statusImg.setImageResource(R.drawable.forecast);
                    bindLockState(viewHolder, liveData.getLockType());
                    viewHolder.gradientLeft
                            .setBackgroundResource(R.drawable.live_forecast_gradient);
                    viewHolder.rightImg
                            .setBackgroundResource(R.drawable.live_forecast_gradient_color_degres);
                    viewHolder.forecastText.setVisibility(View.VISIBLE);
                    viewHolder.forecastText.setText(String.format(
                            getString(R.string.personal_live_followed),
                            formatNumber(liveData.getProgramFollowedNum())));
                    viewHolder.praiseText.setVisibility(View.GONE);
                    viewHolder.listenerText.setVisibility(View.GONE);
                    String time = extractTime(liveData.getBegintime());
                    if (time != null && !time.equals("")) {
                        viewHolder.timeText.setText(time + " "
                                + getResources().getString(R.string.live_my_booking_start));
                    }
                }
            } else {
                viewHolder.yearText.setVisibility(View.VISIBLE);
                viewHolder.monthText.setVisibility(View.VISIBLE);
                bindDate(viewHolder, liveData.getBegintime());
                viewHolder.dayText.setTextColor(getResources().getColor(
                        R.color.black_40_color));
                viewHolder.monthText.setTextColor(getResources().getColor(
                        R.color.black_40_color));
                viewHolder.statusImg.setImageResource(R.drawable.playback);
                bindLockState(viewHolder, liveData.getLockType());
                viewHolder.gradientLeft
                        .setBackgroundResource(R.drawable.live_finish_gradient);
                viewHolder.rightImg
                        .setBackgroundResource(R.drawable.live_finish_gradient_color_degres);
                viewHolder.listenerText.setVisibility(View.VISIBLE);
                viewHolder.praiseText.setVisibility(View.VISIBLE);
                viewHolder.listenerText.setText(formatNumber(liveData.getOnLineNum()));
                viewHolder.listenerText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.live_head, 0, 0, 0);
                viewHolder.praiseText.setText(formatNumber(liveData.getProgramLikedNum()));
                viewHolder.forecastText.setVisibility(View.GONE);
                // Finished rows show the program length instead of a start time.
                viewHolder.timeText.setText(liveData.getTimeLength());
            }

            // toHalfWidth needs a non-null name. A null program name is not converted and the
            // null check below skips it.
            String programName = liveData.getProgramName();
            String name = programName != null ? toHalfWidth(programName) : null;
            if (name != null) {
                viewHolder.programNameText.setText(name);
            }
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the stored itemType, so a row's type is fixed when the item is created.
            return items.get(position).itemType;
        }
    }

    /**
     * Section entries have itemType ITEM_SECTION and leave liveData null; info entries carry one
     * LiveData each.
     */
    class LiveListItem {
        public final static int ITEM_INFO = 0;
        public final static int ITEM_SECTION = 1;

        LiveData liveData;
        int itemType;

        public LiveData getLiveData() {
            return liveData;
        }
    }

    /**
     * Also sets hasSectionHeader, which keeps sortLiveList from adding a second section row.
     */
    private void addSectionItem(int type) {
        LiveListItem sectionItem = new LiveListItem();
        sectionItem.itemType = type;
        items.add(sectionItem);
        hasSectionHeader = true;
    }

    /**
     * An empty list adds nothing; the server order is kept.
     */
    private void addLiveItems(List<LiveData> liveList) {
        if (!ListUtil.isEmpty(liveList)) {
            for (LiveData liveInfo : liveList) {
                LiveListItem listItem = new LiveListItem();
                listItem.liveData = liveInfo;
                listItem.itemType = LiveListItem.ITEM_INFO;
                items.add(listItem);
            }
        }
    }

    /**
     * Partitions without reordering. For a page with statuses [8, 1, 0, 2], items gets the rows
     * with status 1 and 2, then the section row if none exists yet, then 8 and 0. On load-more the
     * section already exists, so the new page's non-finished rows land after the earlier finished
     * ones.
     */
    private void sortLiveList(List<LiveData> listData) {
        List<LiveData> liveList = new ArrayList<LiveData>();
        List<LiveData> historyList = new ArrayList<LiveData>();
        for (LiveData liveInfo : listData) {
            if (liveInfo.getStatus() != 0
                    && liveInfo.getStatus() != 8) {
                liveList.add(liveInfo);
            } else {
                historyList.add(liveInfo);
            }
        }

        addLiveItems(liveList);
        if (!hasSectionHeader) {
            addSectionItem(LiveListItem.ITEM_SECTION);
        }
        addLiveItems(historyList);
    }

    private void requestLiveData(final boolean isLoadMore) {
        // Called with the same tag the LiveDao was created with, before each new request.
        VolleyManager.getInstance(getActivity()).cancelAllRequest(simpleName);

        liveDao.getOtherLiveData(userId, currentPage, pageSize, sortType,
                new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        // Loading, failure layout and refresh state are cleared on every reply,
                        // even an empty one.
                        hideLoading();
                        loadFailLayout.setVisibility(View.GONE);
                        listView.finishRefresh();
                        LiveListData liveListData = (LiveListData) obj;
                        // An empty or null reply returns here, leaving items and hasNextPage
                        // unchanged.
                        if (liveListData == null || liveListData.getDataList().isEmpty()) {
                            return;
                        }
                        hasNextPage = liveListData.isHaveNext();
                        if (hasNextPage) {
                            currentPage = liveListData.getNextPage();
                        } else {
                            listView.showNoMore();
                        }
                        // First load and refresh replace the list; load-more appends to it.
                        if (!isLoadMore) {
                            items.clear();
                        }
                        sortLiveList(liveListData.getDataList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        // Existing rows are kept; the failure layout is shown and can be tapped to
                        // retry.
                        hideLoading();
                        loadFailLayout.setVisibility(View.VISIBLE);
                        listView.finishRefresh();
                    }
                });
    }

    /**
     * A non-empty URL is loaded at imageSize with the given options; an empty one just sets the
     * default placeholder.
     */
    private void loadPicture(UniversalView livePicView, String url, ImageOptions option) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!StringUtils.isEmpty(url)) {
            livePicView.setUri(url);
            livePicView.setOptions(option);
            imageLoader.display(livePicView, imageSize);
        } else {
            livePicView.getHierarchy().setPlaceholderImage(R.drawable.ic_default);
        }
    }

    private String formatNumber(long number) {
        return PlayCountFormatter.formatListenCount(getActivity(), number);
    }

    /**
     * If parsing fails, the calendar is null and the three date fields keep their previous text.
     */
    private void bindDate(ViewHolder holder, String time) {
        Log.i("month", "time:" + time);
        Calendar calendar = TimeFormatter.parseDate(time);
        if (calendar != null) {
            holder.dayText.setText(formatDay(calendar.get(Calendar.DAY_OF_MONTH)));
            holder.monthText.setText(monthNames[calendar.get(Calendar.MONTH)]);
            holder.yearText.setText(formatYear(calendar.get(Calendar.YEAR)));
        }
    }

    private void bindLockState(ViewHolder holder, int state) {
        if (PlayCountFormatter.isStateActive(state)) {
            holder.lockImg.setVisibility(View.VISIBLE);
        } else {
            holder.lockImg.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text after the first space, so "day 20:00" gives "20:00"; empty input or input
     * without a space gives "".
     */
    private String extractTime(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        } else {
            int index = str.indexOf(" ");
            if (index < 0) {
                return "";
            }
            return str.substring(index + 1);
        }
    }

    /**
     * Maps the ideographic space U+3000 to an ASCII space, and full-width forms U+FF01 to U+FF5E
     * down by 65248 (0xFEE0) to ASCII 0x21 to 0x7E. For example, U+FF21 becomes 'A' (65313 - 65248
     * = 65). Other characters are unchanged.
     */
    public static String toHalfWidth(String originalStr) {
        char c[] = originalStr.toCharArray();
        for (int i = 0; i < c.length; ++i) {
            if (c[i] == '\u3000')
                c[i] = ' ';
            else if (c[i] > '\uFF00' && c[i] < '\uFF5F')
                c[i] -= 65248;
        }
        return new String(c);
    }

    private String formatDay(int day) {
        // Pads to two digits, so 5 becomes "05".
        DecimalFormat df = new DecimalFormat("00");
        return df.format(day);
    }

    private String formatYear(int year) {
        // Pads to four digits, so 987 becomes "0987".
        DecimalFormat df = new DecimalFormat("0000");
        return df.format(year);
    }

}
