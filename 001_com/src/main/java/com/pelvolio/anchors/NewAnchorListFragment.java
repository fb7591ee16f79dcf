/*
 * Shows a paged, pull-to-refresh list of anchors and lets the user open an anchor's home page or
 * follow and unfollow from each row. The list is either a default list or one described by a
 * parcelable argument. Requests go through NewAnchorPresenter, whose callbacks come back as
 * showAnchors, onFollowed and onUnfollowed. The fields pageNum, lastRequestPage, hasMore and
 * refreshing are shared between the pull listener, loadAnchors and showAnchors: a pull to refresh
 * restarts at page one and replaces the rows, and a pull to load more appends. Setup runs from
 * onEnterAnimationEnd behind a once-only guard, and follow state can also change through an event
 * bus message.
 */
package com.pelvolio.anchors;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AnchorBean;
import com.pelvolio.dao.model.AnchorItemBean;
import com.pelvolio.dao.model.FollowStatusResultData;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NewAnchorListFragment extends PresenterFragment implements NewAnchorListView {

    private static final String TAG = NewAnchorListFragment.class.getSimpleName();

    /**
     * Payload of the attention-status event bus message; updateAnchorAttention matches rows by
     * anchorUid and copies relation into the first matching row whose relation differs.
     */
    public static class AnchorAttentionData {
        public String anchorUid;
        public int relation;
    }

    /**
     * Request parameters for a non-default list, passed in the fragment arguments and handed as
     * they are to NewAnchorPresenter.loadNewAnchors.
     */
    public static class NewAnchorListData implements Parcelable {
        private int id;
        private int type;
        private int sortType;

        public NewAnchorListData() {

        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }


        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public int getSortType() {
            return this.sortType;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in the order id, type, sortType; the Parcel constructor must read
         * them in the same order, or the values land in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.type);
            dest.writeInt(this.sortType);
        }

        protected NewAnchorListData(Parcel in) {
            this.id = in.readInt();
            this.type = in.readInt();
            this.sortType = in.readInt();
        }

        /**
         * Lets the argument bundle rebuild this object from its parcel through the protected
         * Parcel constructor.
         */
        public static final Creator<NewAnchorListData> CREATOR = new Creator<NewAnchorListData>() {
            @Override
            public NewAnchorListData createFromParcel(Parcel source) {
                return new NewAnchorListData(source);
            }

            @Override
            public NewAnchorListData[] newArray(int size) {
                return new NewAnchorListData[size];
            }
        };
    }

    private View loadFailView;
    private RefreshListView listView;

    /**
     * Page to request next; starts at 1 and is replaced by the server's next page number after
     * each response that reports more data.
     */
    private int pageNum = 1;

    /**
     * Set by the first onFirstLoad call so that setup, the first request and listener registration
     * happen only once.
     */
    private boolean initialized;
    /**
     * True while a load-more pull is being handled; set by onLoadMore and cleared by refreshData.
     * It picks append versus replace in showAnchors, and footer versus refreshComplete in
     * updateFooter.
     */
    private boolean refreshing;
    private NewAnchorListData listData;

    /**
     * Page last requested by a load-more pull; reset to 0 by a refresh so the next pull is never
     * blocked.
     */
    private int lastRequestPage = 0;
    /**
     * True when the fragment has no arguments, which selects the general anchor request and the
     * built-in title.
     */
    private boolean isDefaultList = false;

    /**
     * Refreshes the list when a successful user operation of type 20, 21 or 22 is reported; type
     * 22 waits 2500 ms on the main handler before refreshing, and the others refresh at once.
     */
    private UserManager.OnUserInfoChangedListener operationListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onActionResult(int operationType, String userType, boolean result, String
                extraMsg) {
            if (result && (operationType == 20 || operationType ==
                    21 || operationType == 22)) {
                if (operationType == 22) {
                    // 登录后延时刷新
                    HomeActivity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshData();
                        }
                    }, 2500);
                } else {
                    refreshData();
                }
            }
        }

        @Override
        public void onUserInfoChanged() {

        }
    };

    /**
     * Cleared when a response reports no next page, after which onLoadMore only shows the footer;
     * it is set again only by a later response that has a next page.
     */
    private boolean hasMore = true;

    /**
     * Delegates to createNewAnchorPresenter; the presenter field is cast to NewAnchorPresenter
     * below, so whatever is created must be of that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createNewAnchorPresenter();
    }

    /**
     * Sends the page statistics event once per creation and registers with the event bus so
     * updateAnchorAttention can receive messages; onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendPageStatistics();
        EventBus.getDefault().register(this);
    }

    /**
     * 发送页面统计事件
     */
    private void sendPageStatistics() {
        // Dispatches one common event whose page and event code hold the same fixed value.
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setPage("200039");
        commonEvent.setEventCode("200039");
        StatisticsManager2.getInstance(getSafeContext()).dispatchEvent((StatisticsEvent) commonEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Views are bound in onViewReady before the root is returned, so later callbacks find
        // listView and loadFailView already set.
        View parentView = inflater.inflate(R.layout.fragment_newanchors, container, false);
        onViewReady(parentView);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void onEnterAnimationEnd(boolean isBackStackFragment, Animation anim) {
        super.onEnterAnimationEnd(isBackStackFragment, anim);
        onFirstLoad();
    }

    /**
     * Runs its body only on the first call. Any argument bundle selects the parameterised list and
     * supplies listData and the title. With no bundle, the default list and its built-in title are
     * used. An empty title leaves the title bar text unchanged. It then wires the back and player
     * buttons, shows loading, requests page one and starts listening for user operations.
     */
    @Override
    protected void onFirstLoad() {
        if (!initialized) {
            initialized = true;

            String title = null;

            Bundle b = getArguments();
            if (b != null) {
                listData = b.getParcelable("GET_NEW_ANCHOR_LIST_DATA");
                title = b.getString("NEW_ANCHOR_TITLE");
                isDefaultList = false;
            } else {
                isDefaultList = true;
            }


            View titleView = getView();
            TitleBarHelper helper = new TitleBarHelper();
            TextView tvTitle = helper.getMiddleTextView(titleView);
            if (isDefaultList) {
                tvTitle.setText(R.string.anchors);
            } else {
                if (!StringUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }

            helper.getLeftImageView(titleView).setOnClickListener(new ThrottledClickListener(this) {
                @Override
                public void onValidClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            ImageView playImg = helper.getRightImageView(titleView);
            playImg.setOnClickListener(new ThrottledClickListener(this) {
                @Override
                public void onValidClick(View v) {
                    ((TitleBarCallback) getActivity()).onTitleRightClick();
                }
            });

            bindPlayerImage(playImg);

            showLoading();
            loadAnchors();
            // The listener is added only here and removed in onDestroy, so user operations before
            // the first load do not trigger refreshes.
            UserManager.getInstance().addListener(operationListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(operationListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a 20-item request for pageNum when the network is reachable; a non-default list with
     * null listData sends nothing. Offline, it shows the fail view and ends the loading and pull
     * indicators itself, since no response will arrive to end them.
     */
    private void loadAnchors() {
        if (NetworkUtils.checkNetwork(getSafeContext(), false)) {
            showList();
            if (isDefaultList) {
                ((NewAnchorPresenter) presenter).loadAnchors(pageNum, 20);
            } else {
                if (listData != null) {
                    ((NewAnchorPresenter) presenter).loadNewAnchors(listData, pageNum, 20);
                }
            }
        } else {
            showLoadFail();
            hideLoading();
            updateFooter();
        }
    }

    private void showLoadFail() {
        ViewUtils.setVisibility(listView, View.GONE);
        ViewUtils.setVisibility(loadFailView, View.VISIBLE);
    }

    private void showList() {
        ViewUtils.setVisibility(listView, View.VISIBLE);
        ViewUtils.setVisibility(loadFailView, View.GONE);
    }

    /**
     * Restarts paging from page one. With refreshing false, the response replaces the rows, and
     * with lastRequestPage at 0, the next pull goes through.
     */
    private void refreshData() {
        refreshing = false;
        pageNum = 1;
        lastRequestPage = 0;
        loadAnchors();
    }

    /**
     * Looks up the list and fail views and installs the pull listener and the retry button; this
     * must run before any code that touches listView.
     */
    @Override
    protected void onViewReady(View parentView) {
        loadFailView = parentView.findViewById(R.id.layout_load_fail);
        listView = (RefreshListView) parentView.findViewById(R.id.newanchors_listView);
        listView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // Set before the checks so that updateFooter and the append branch in showAnchors
                // treat this pull as a load-more, even when nothing is requested.
                refreshing = true;
                if (!hasMore) {
                    listView.showNoMoreFooter();
                    return;
                }
                // 控制同一页数据只接受一次上拉处理操作。
                if (lastRequestPage != pageNum) {
                    // A default list keeps loading while pages remain; a non-default list stops
                    // once the previous pull asked for page 5. Example with pages advancing by
                    // one: pulls request 2, 3, 4 and 5; after page 5 arrives, pageNum is 6 and
                    // lastRequestPage is 5, so the next pull shows the footer instead.
                    if (isDefaultList || lastRequestPage != 5) {
                        lastRequestPage = pageNum;
                        loadAnchors();
                    } else {
                        listView.showNoMoreFooter();
                    }
                }
            }
        });
        // Retry from the fail view shows loading again and repeats the request for the current
        // pageNum; it does not reset paging.
        parentView.findViewById(R.id.no_net_retry_textView).setOnClickListener(new
                                                                                       ThrottledClickListener
                                                                                       (this) {
                                                                                           @Override
                                                                                           public
                                                                                           void
                                                                                           onValidClick
                                                                                                   (View
                                                                                                            v) {
                                                                                               showLoading();
                                                                                               loadAnchors();
                                                                                           }
                                                                                       });
    }

    /**
     * While refreshing is true, the footer info is set through setFooterInfoNoMore; otherwise the
     * list's refresh indicator is completed.
     */
    private void updateFooter() {
        if (refreshing) {
            showNoMoreFooter();
        } else {
            finishRefresh();
        }
    }

    private void finishRefresh() {
        listView.refreshComplete();
    }

    private void showNoMoreFooter() {
        listView.setFooterInfoNoMore("");
    }

    /**
     * Indicators are stopped before the result is inspected, so a failed response still ends
     * loading. A null bean or an empty page swaps the list for the fail view. Otherwise pageNum
     * moves to the server's next page, or paging ends with a toast and the footer. The first
     * successful response creates the adapter; later ones append during a load-more and replace
     * the rows otherwise.
     */
    @Override
    public void showAnchors(AnchorBean anchorBean) {
        hideLoading();
        updateFooter();
        if (anchorBean == null) {
            showLoadFail();
        } else {
            ArrayList<AnchorItemBean> anchorItemBeanArrayList = anchorBean.getDataList();
            if (ListUtil.isEmpty(anchorItemBeanArrayList)) {
                showLoadFail();
            } else {
                if (anchorBean.isHaveNext()) {
                    pageNum = anchorBean.getNextPage();
                    hasMore = true;
                } else {
                    Context context = getSafeContext().getApplicationContext();
                    ToastUtil2.showToastRes(context, R.string.load_more_no_more, Toast
                            .LENGTH_SHORT);
                    listView.showNoMoreFooter();
                    hasMore = false;
                }

                NewAnchorListAdapter newAnchorsListAdapter = getAnchorAdapter();

                if (newAnchorsListAdapter == null) {
                    listView.setAdapter(new NewAnchorListAdapter(getSafeContext(),
                            anchorItemBeanArrayList));
                } else {
                    if (refreshing) {
                        newAnchorsListAdapter.appendData(anchorItemBeanArrayList);
                    } else {
                        newAnchorsListAdapter.setData(anchorItemBeanArrayList, true);
                    }
                }
            }
        }
    }

    /**
     * Receives attention changes published under this tag and applies them to the matching row; it
     * does nothing until the adapter exists.
     */
    @Subscriber(tag = "ANCHOR_ATTENTION_STATUS_CHANGE_EVENT_BUS_MSG")
    private void updateAnchorAttention(AnchorAttentionData data) {
        NewAnchorListAdapter newAnchorsListAdapter = getAnchorAdapter();
        if (newAnchorsListAdapter != null) {
            newAnchorsListAdapter.updateAttentionStatus(data);
        }
    }

    /**
     * The list may return a HeaderViewListAdapter wrapping ours, so the wrapped adapter is
     * unpacked; returns null before the first data arrives.
     */
    private NewAnchorListAdapter getAnchorAdapter() {
        NewAnchorListAdapter newAnchorsListAdapter = null;

        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
                newAnchorsListAdapter = (NewAnchorListAdapter) headerAdapter
                        .getWrappedAdapter();
            } else if (adapter instanceof NewAnchorListAdapter) {
                newAnchorsListAdapter = (NewAnchorListAdapter) adapter;
            }
        }
        return newAnchorsListAdapter;
    }

    @Override
    public void onFollowed(int position, FollowStatusResultData resultData) {
        handleFollowResult(position, resultData, true);
    }

    @Override
    public void onUnfollowed(int position, FollowStatusResultData resultData) {
        handleFollowResult(position, resultData, false);
    }

    /**
     * A missing adapter or a null result counts as failure. Success means the returned follow
     * state matches the request: a follow succeeds when isFollowed is true, and an unfollow when
     * it is false. Only on success is the row's relation updated, and each case shows exactly one
     * toast.
     */
    private void handleFollowResult(int pos, FollowStatusResultData resultData, boolean toFollow) {

        NewAnchorListAdapter newAnchorsListAdapter = getAnchorAdapter();
        if (newAnchorsListAdapter == null || resultData == null) {
            if (toFollow) {
                ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string
                        .follow_error, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string
                        .unfollow_error, Toast.LENGTH_SHORT);
            }
        } else {
            if (toFollow) {
                if (resultData.isFollowed()) {
                    ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string
                            .follow_success, Toast.LENGTH_SHORT);
                    newAnchorsListAdapter.updateItemRelation(pos, resultData);
                } else {
                    ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string
                            .follow_error, Toast.LENGTH_SHORT);
                }
            } else {
                if (resultData.isFollowed()) {
                    ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string
                            .unfollow_error, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string
                            .unfollow_success, Toast.LENGTH_SHORT);
                    newAnchorsListAdapter.updateItemRelation(pos, resultData);
                }
            }
        }
    }

    /**
     * Row views cached as the tag of both the row and its follow button; position is rewritten on
     * each bind so the shared click listener knows which row was tapped.
     */
    private static class ViewHolder {
        private View blockView;
        private TextView fansView;
        private TextView nameView;
        private TextView introView;
        private UniversalView avatarView;
        private ImageView vanchorIcon;
        private ImageView followButton;
        private ImageView liveIcon;
        private int position;
    }

    /**
     * Rows are kept in a SparseArray keyed by the contiguous positions 0 to count-1, which
     * getCount and getItemAt rely on.
     */
    private class NewAnchorListAdapter extends BaseAdapter {
        private SparseArray<AnchorItemBean> items = new SparseArray<>();
        /**
         * Uid of the row at each position when its follow request was sent.
         */
        private SparseArray<String> followUids = new SparseArray<>();
        private ImageOptions imageOptions = new ImageOptions(true);
        /**
         * One listener serves both the row and its follow button, told apart by view id, and both
         * views carry the ViewHolder as tag. A follow tap from a logged-out user opens the login
         * page instead of sending a request.
         */
        private ThrottledClickListener itemClickListener = new ThrottledClickListener(NewAnchorListFragment.this) {
            @Override
            public void onValidClick(View v) {
                switch (v.getId()) {
                    case R.id.newAnchors_main_layout:
                        ViewHolder holder = (ViewHolder) v.getTag();
                        AnchorItemBean item = getItemAt(holder.position);
                        Bundle bundle = new Bundle();
                        bundle.putString(PersonalHomeFragment
                                .PERSONAL_ID_KEY, item.getUid());
                        getFragmentStack().addFragment(PersonalHomeFragment.class, bundle);
                        break;
                    case R.id.newAnchors_imageView:
                        if (!UserManager.getInstance().isUserLoggedIn()) {
                            getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                                    FragmentNavigator.AnimConfig.fadeAnims);
                        } else {
                            onFollowClicked(v);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        private String fansFormat;
        private String introFormat;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        /**
         * Continues the keys after the current count. Example: with 20 rows and 20 new items, the
         * new items go to keys 20 through 39.
         */
        public void appendData(ArrayList<AnchorItemBean> items) {
            int count = this.items.size();
            int newCount = items.size() + count;
            for (int i = count; i < newCount; i++) {
                this.items.put(i, items.get(i - count));
            }
            notifyDataSetChanged();
        }

        /**
         * Scans in position order and updates only the first row with this uid whose relation
         * differs, then stops; it redraws only when something changed.
         */
        public void updateAttentionStatus(AnchorAttentionData data) {
            if (this.items.size() == 0) {
                return;
            }
            boolean changed = false;
            int count = this.items.size();
            for (int i = 0; i < count; i++) {
                AnchorItemBean item = this.items.get(i);
                if (StringUtils.isEquals(item.getUid(), data.anchorUid)
                        && item.getRelation() != data.relation) {
                    item.setRelation(data.relation);
                    changed = true;
                    break;
                }
            }
            if (changed) {
                notifyDataSetChanged();
            }
        }

        /**
         * Clears the rows and rebuilds the keys from 0. When reset is false, notifyDataSetChanged
         * is skipped, as the constructor does before the adapter is attached.
         */
        public void setData(ArrayList<AnchorItemBean> items, boolean reset) {
            if (this.items.size() > 0) {
                this.items.clear();
            }
            int count = items.size();
            for (int i = 0; i < count; i++) {
                this.items.put(i, items.get(i));
            }
            if (reset) {
                notifyDataSetChanged();
            }
        }

        /**
         * Consumes the uid recorded for pos when the request was sent. The relation is applied
         * only if the row now at pos still has that uid, so a response arriving after the rows
         * were replaced does not change a different anchor.
         */
        public void updateItemRelation(int pos, FollowStatusResultData resultData) {
            AnchorItemBean item = getItemAt(pos);
            String uid = followUids.get(pos);
            followUids.remove(pos);
            if (item == null || !StringUtils.isEquals(item.getUid(), uid)) {
                return;
            }
            item.setRelation(resultData.getRelation());
            notifyDataSetChanged();
        }

        /**
         * Reads both format strings once; getView fills fansFormat and introFormat for each row.
         */
        public NewAnchorListAdapter(Context context, ArrayList<AnchorItemBean> items) {
            fansFormat = context.getString(R.string.fans_str);
            introFormat = context.getString(R.string.dou_quo_mark_str);
            inflater = LayoutInflater.from(context);
            setData(items, false);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public AnchorItemBean getItemAt(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the holder of a recycled view; otherwise it inflates the row and attaches the
         * shared listener to the row and to the follow button.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.newanchors_layout_item, viewGroup, false);
                view.setOnClickListener(itemClickListener);
                view.setTag(holder);

                holder.avatarView = (UniversalView) view.findViewById(R.id.newAnchors_universalView);
                holder.avatarView.setOptions(imageOptions);

                holder.nameView = (TextView) view.findViewById(R.id.newAnchors_anchorsName_textView);
                holder.fansView = (TextView) view.findViewById(R.id.newAnchors_fans_textView);
                holder.introView = (TextView) view.findViewById(R.id.newAnchors_intro_textView);
                holder.vanchorIcon = (ImageView) view.findViewById(R.id.newAnchors_is_vanchor_imageView);
                holder.followButton = (ImageView) view.findViewById(R.id.newAnchors_imageView);
                holder.followButton.setOnClickListener(itemClickListener);
                holder.liveIcon = (ImageView) view.findViewById(R.id.anchor_living_status);
                holder.blockView = view.findViewById(R.id.view_block);
            }

            // Rewritten on every bind because recycled views move between positions.
            holder.position = i;

            AnchorItemBean item = getItemAt(i);

            // Only the first row shows the block view.
            if (i == 0) {
                ViewUtils.setVisibility(holder.blockView, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(holder.blockView, View.GONE);
            }

            // The follow button is hidden on the logged-in user's own row. Otherwise the drawable
            // follows relation: 1 is already followed, 2 is mutual, and any other value is the
            // plain follow button.
            if (UserManager.getInstance().isUserLoggedIn() && item.getUid().equals
                    (UserManager.getInstance().getUserInfo().getUid())) {
                ViewUtils.setVisibility(holder.followButton, View.GONE);
            } else {
                ViewUtils.setVisibility(holder.followButton, View.VISIBLE);
                holder.followButton.setTag(holder);
                int followButton = R.drawable.btn_attention;
                switch (item.getRelation()) {
                    case 1:
                        followButton = R.drawable.btn_attention_already;
                        break;
                    case 2:
                        followButton = R.drawable.btn_attention_mutual;
                        break;
                    default:
                        break;
                }
                holder.followButton.setImageResource(followButton);
            }

            holder.nameView.setText(item.getNickName());
            int gender = item.getGender();
            // Gender 0 and 1 each pick a right-hand drawable; any other value clears the compound
            // drawables, so a recycled row does not keep the old icon.
            if (gender == 0) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                        .man, 0);
            } else if (gender == 1) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                        .woman, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Non-numeric counts show as 0. A numeric string beyond the long range, such as a
            // 20-digit value, throws in parseLong and also leaves 0.
            long fansNum = 0L;
            String fansNumStr = item.getFansCount();
            if (StringUtils.isNumeric(fansNumStr)) {
                try {
                    fansNum = Long.parseLong(fansNumStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            holder.fansView.setText(StringUtils.format(fansFormat, PlayCountFormatter
                    .formatListenCount(view.getContext(), fansNum)));
            // An empty description shows the no-intro string inside the same format.
            if (StringUtils.isEmpty(item.getDesc())) {
                holder.introView.setText(StringUtils.format(introFormat, getAppResources()
                        .getString
                                (R.string.user_no_intro)));
            } else {
                holder.introView.setText(StringUtils.format(introFormat, item
                        .getDesc()));
            }
            holder.avatarView.setUri(item.getAvatar());
            ImageLoader.getInstance().display(holder.avatarView);
            // Each icon is set in both branches so a recycled row never keeps the previous row's
            // state.
            if (item.getIsVanchor() == 1) {
                ViewUtils.setVisibility(holder.vanchorIcon, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(holder.vanchorIcon, View.GONE);
            }

            if (item.getLiveStatus() == 1) {
                ViewUtils.setVisibility(holder.liveIcon, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(holder.liveIcon, View.GONE);
            }

            return view;
        }


        /**
         * The follow button's tag is the row's ViewHolder. The uid is recorded before the request
         * so updateItemRelation can check the row later. Relation 0 sends follow, 1 and 2 send
         * unfollow, and other values send nothing.
         */
        private void onFollowClicked(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();

            AnchorItemBean item = getItemAt(holder.position);
            followUids.put(holder.position, item.getUid());
            switch (item.getRelation()) {
                case 0:  // 关注
                    ((NewAnchorPresenter) presenter).follow(holder
                            .position, item.getUid());
                    break;
                case 1:  // 已关注
                case 2:  // 相互关注
                    ((NewAnchorPresenter) presenter).unfollow(holder
                            .position, item.getUid());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Overridable factory; the presenter receives TAG, which it passes to both of its DAOs.
     */
    protected NewAnchorPresenter createNewAnchorPresenter() {
        return new NewAnchorPresenter(getSafeContext(), TAG);
    }
}
