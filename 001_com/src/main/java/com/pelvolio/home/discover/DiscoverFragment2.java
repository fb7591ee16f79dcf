/*
 * Shows the discover page as a pull-to-refresh list built from one page request. loadData asks
 * PageContentDao for pageId with the session's city code. It turns each returned PageContentData
 * into one or more DiscoverListViewItem rows according to its component type, then hands the
 * rebuilt rows to DiscoverAdapter. Whether the list or the no-network view is visible depends on
 * the last data list received, so a failed reload keeps earlier content. The fragment registers
 * with the default EventBus in onCreate, unregisters in onDestroy, and posts its hidden state as
 * it resumes, pauses or is hidden.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.adapter.DiscoverAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PageContentDao;
import com.pelvolio.dao.model.CategoryItem;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.dao.model.PageContentDatas;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PlayerButtonAnimator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DiscoverFragment2 extends KaolaBaseFragment implements BannerPageListener {
    /**
     * The default EventBus, captured in onCreate. The null checks in onResume, onPause and
     * onHiddenChanged guard calls made before it is set.
     */
    private EventBus eventBus2;

    private RefreshListView listView;
    private View netErrorView;
    private ImageView banner;
    private DiscoverAdapter adapter;
    /**
     * The last list delivered by a PageContentDatas result. checkEmpty falls back to it on errors,
     * so it decides whether old content stays visible.
     */
    private ArrayList<PageContentData> dataList;
    private int pageId = 107;
    /**
     * The rows handed to the adapter, cleared and rebuilt on each non-empty response.
     */
    private ArrayList<DiscoverListViewItem> viewItems = new ArrayList<>();


    /**
     * Reloads with the loading indicator only when the location actually changed, because the
     * request's city code comes from the session state.
     */
    @Subscriber(tag = "returnFromLocationPage")
    public void onReturnFromLocationChanged(boolean isChangedLocation){
        //刷新主界面数据
        if(isChangedLocation){
            loadData(true);
        }
    }

    @Override
    public void setScrollEnabled(boolean enable) {
        if(adapter != null) {
            adapter.setCanScroll(enable);
        }
    }

    /**
     * Stores the type reported through onPageSelected, which getPosition hands back.
     */
    private int bannerType;
    @Override
    public void onPageSelected(int type) {
        this.bannerType = type;
    }

    @Override
    public int getPosition() {
        return bannerType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to a destroyed
        // fragment.
        eventBus2.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        onReadyHook();
        eventBus2 = EventBus.getDefault();
        // Registering here keeps the Subscriber methods active for the whole fragment lifetime,
        // including while it is hidden.
        eventBus2.register(this);
        PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_discover, container, false);
        listView = (RefreshListView) mView.findViewById(R.id.discover_list);
        listView.initGestureDetector(getSafeContext());
        initAdapter();

        // Without network a pull refresh only ends the refresh animation and does not show the
        // error view, unlike loadData.
        listView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getSafeContext(), true)) {
                    listView.refreshComplete();
                    return;
                }
                // Passing false skips the loading indicator; onResult and onError end the refresh
                // animation instead.
                loadData(false);

            }

            @Override
            public void onLoadMore() {
            }
        });

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initAdapter() {
        // The adapter is created once and kept when the view is recreated, so previously loaded
        // rows reappear on the new list view.
        if (adapter == null) {

            adapter = new DiscoverAdapter(getActivity(),"200040");

        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load shows the loading indicator.
        loadData(true);

    }

    /**
     * Passing true unregisters the banner from PlayerButtonAnimator and passing false registers
     * it; nothing happens while banner is null.
     */
    private void toggleBanner(boolean hidden) {
        if (banner != null) {
            if (hidden) {
                PlayerButtonAnimator.getInstance(getActivity()).unregisterPlayerButton(
                        banner);
            } else {
                PlayerButtonAnimator.getInstance(getActivity()).registerPlayerButton(
                        banner);
            }
        }
    }

    @Override
    public void onResume() {
        toggleBanner(false);
        super.onResume();
        if (eventBus2 != null) {
            // Posting false marks the page as visible to subscribers of
            // discoverOnhiddenchangeFlag; onPause posts true.
            eventBus2.post(false, "discoverOnhiddenchangeFlag");
        }
    }

    @Override
    public void onPause() {
        toggleBanner(true);
        super.onPause();
        if (eventBus2 != null) {
            eventBus2.post(true, "discoverOnhiddenchangeFlag");
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null) {
            // Forwards the hidden state to the adapter before the host and the bus are told.
            adapter.dispatchHiddenChanged(hidden);
        }

        // When hidden, tells the host it may not show its guide. The cast is inside the try, so a
        // host other than HomeActivity only prints a stack trace.
        if (hidden) {
            try {
                Activity homeActivity = getActivity();
                if (homeActivity != null) {
                    ((HomeActivity) getActivity()).setCanShowGuide(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();
        if (eventBus2 != null) {
            // Subscribers get the same flag here as from onResume and onPause: true means hidden.
            eventBus2.post(hidden, "discoverOnhiddenchangeFlag");
        }

    }

    /**
     * The error view is built lazily on the first error, and only once the fragment has a root
     * view. Later calls just swap visibility between the error view and the list. Its retry button
     * hides it and reloads with the loading indicator.
     */
    private void showNetError(boolean error) {
        if (netErrorView == null && error) {
            View content = getView();
            if (content != null) {
                netErrorView = new EmptyViewHelper().createNoNetView(content, new ThrottledClickListener(this) {
                    @Override
                    public void onValidClick(View v) {
                        netErrorView.setVisibility(View.GONE);
                        loadData(true);
                    }
                });
                netErrorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else if (error) {

            if (netErrorView != null && netErrorView.getVisibility() != View.VISIBLE) {
                netErrorView.setVisibility(View.VISIBLE);
            }

            // Each change is guarded by a visibility check, so repeated calls with the same state
            // set nothing.
            if (listView.getVisibility() != View.GONE) {
                listView.setVisibility(View.GONE);
            }
        } else {

            if (netErrorView != null && netErrorView.getVisibility() != View.GONE) {
                netErrorView.setVisibility(View.GONE);
            }

            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据List是否为空来判断是否显示错误布局或显示内容
     * @param dataList
     */
    private void checkEmpty(List<PageContentData> dataList) {
        // A null or empty list counts as no data and shows the error view.
        if(dataList == null || dataList.size() == 0) {
            showNetError(true);
        }else {
            showNetError(false);
        }
    }

    /**
     * Passing true for firstGetData shows the loading indicator and later hides it. Passing false
     * is the pull-refresh path, which relies on refreshComplete. Without a connection it shows the
     * error view and sends no request.
     */
    private void loadData(final boolean firstGetData) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showNetError(true);
            return;
        }

        if(firstGetData) {
            showLoading();
        }

        // The city code is read from the session on every call, so a location change takes effect
        // on the next load.
        String cityCode = (UserManager.getInstance().getSessionState().cityCode);

        new PageContentDao(getActivity(),
                simpleName).getPageData(pageId, cityCode,
                new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        if(firstGetData) {
                            hideLoading();
                        }

                        // refreshComplete runs on every result, including a first load, so any
                        // pending pull refresh ends.
                        listView.refreshComplete();
                        if (obj instanceof PageContentDatas) {
                            // dataList is replaced before the empty check, so an empty response
                            // shows the error view even after earlier content loaded.
                            dataList = ((PageContentDatas) obj).getDataList();

                            checkEmpty(dataList);

                            // Rows are rebuilt only for non-empty data. An empty response leaves
                            // the adapter's previous rows in place behind the error view.
                            if (!ListUtil.isEmpty(dataList)) {

                                viewItems.clear();

                                for (PageContentData pageContentData : dataList) {
                                    // Component types map to view types as follows: 1 to 1, 2 to
                                    // 2, 3 to 9 then 3, 4 to 9 then 4, 5 to 5, 6 to 9 then 6, 7 to
                                    // 9 then 7, 8 to 8, and 9 to 9 then one 10 per entry. Also 26
                                    // to 13, 27 to 11, 28 to 15, 29 to 16, 30 to 12, 31 to 17, 32
                                    // to 18, 33 to 20 and 34 to 21. Any other type adds no row.
                                    switch (pageContentData.getComponentType()) {

                                        case 1:
                                            addBanner(pageContentData);
                                            break;

                                        case 2:
                                            addCategory(pageContentData);
                                            break;

                                        case 3:
                                            addTitledList(pageContentData);
                                            break;

                                        case 4:
                                            addLiveItems(pageContentData);
                                            break;

                                        case 5:
                                            addSimpleItem(pageContentData);
                                            break;

                                        case 6:
                                            addTitledItem(pageContentData);
                                            break;

                                        case 7:
                                            addTitledItems(pageContentData);
                                            break;

                                        case 8:
                                            addSingleItem(pageContentData);
                                            break;

                                        case 9:
                                            addOperateItems(pageContentData);
                                            break;


                                        case 26:
                                            addAnchorItems(pageContentData);
                                            break;

                                        case 27:
                                            addFeatureItems(pageContentData);
                                            break;

                                        case 28:
                                            addHorizontalList(pageContentData);
                                            break;

                                        case 29:
                                            addTopicList(pageContentData);
                                            break;
                                        case 30:
                                            addShortcutItems(pageContentData);
                                            break;
                                        case 31:
                                            addSpecialList(pageContentData);
                                            break;

                                        case 32:
                                            addPlaylist(pageContentData);
                                            break;

                                        case 33:
                                            addBroadcastRadio(pageContentData);
                                            break;

                                        case 34:
                                            addExtraItems(pageContentData);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                                //将list传到adapter类里面
                                adapter.setPageContents(viewItems);
                                // Rows reach the screen only after this notify, once all sections
                                // have been added in response order.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any other result type keeps the previous dataList, so content from
                            // an earlier load stays visible.
                            checkEmpty(dataList);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // A first load only needs the loading indicator ended; a pull refresh
                        // needs refreshComplete.
                        if(firstGetData) {
                            hideLoading();
                        }else {
                            listView.refreshComplete();
                        }

                        // Uses the last received dataList: a failed refresh keeps the old list,
                        // while a failed first load shows the error view.
                        checkEmpty(dataList);
                    }
                });
    }

    /**
     * Adds one type-1 row, and only when the operate list has entries.
     */
    private void addBanner(PageContentData pcData) {
        if(!ListUtil.isEmpty(pcData.getOperateListItems())) {
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(1);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    /**
     * Adds a type-20 row whenever the radio items are non-null, even if they are empty.
     */
    private void addBroadcastRadio(PageContentData pcData) {
        if(pcData.getBroadcastRadioItems() != null) {
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(20);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    /**
     * Skips the section when the category list is null or empty; otherwise adds one type-2 row.
     */
    private void addCategory(PageContentData pcData) {
        List<CategoryItem> categoryItems = pcData.getCategoryItems();
        if (categoryItems == null || categoryItems.size() == 0) {
            return;
        }

        DiscoverListViewItem item = new DiscoverListViewItem();
        item.setViewType(2);
        item.setPageContentData(pcData);
        viewItems.add(item);
    }

    /**
     * A type-9 row built as titleItem comes before the type-3 row. Both share pcData, and the
     * content row hides its play button.
     */
    private void addTitledList(PageContentData pcData) {
        if(!ListUtil.isEmpty(pcData.getOperateListItems())) {
            DiscoverListViewItem titleItem;
            titleItem = new DiscoverListViewItem();
            titleItem.setViewType(9);
            titleItem.setPageContentData(pcData);
            viewItems.add(titleItem);

            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(3);
            item.setHidePlayBtn(true);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    /**
     * Adds a row only when the operate list has at least one entry. addSpecialList and
     * addTopicList follow the same pattern with types 17 and 16.
     */
    private void addHorizontalList(PageContentData pcData) {
        int size = pcData.getOperateListItems().size();
        if(size > 0){
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(15);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    private void addSpecialList(PageContentData pcData) {
        int size = pcData.getOperateListItems().size();
        if(size > 0){
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(17);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    private void addTopicList(PageContentData pcData) {
        int size = pcData.getOperateListItems().size();
        if(size > 0){
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(16);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    /**
     * “直播列表”数据处理
     */
    private void addLiveItems(PageContentData pcData) {
        // Returns early on null or empty live data, so no type-9 row is left without its type-4
        // row.
        if(pcData.getLiveDatas() == null || pcData.getLiveDatas().isEmpty()) {
            return;
        }

        DiscoverListViewItem titleItem;
        titleItem = new DiscoverListViewItem();
        titleItem.setViewType(9);
        titleItem.setPageContentData(pcData);
        viewItems.add(titleItem);

        DiscoverListViewItem item = new DiscoverListViewItem();
        item.setViewType(4);
        item.setPageContentData(pcData);
        viewItems.add(item);
    }

    /**
     * Added without any content check, as are addTitledItem and addPlaylist.
     */
    private void addSimpleItem(PageContentData pcData) {
        DiscoverListViewItem item = new DiscoverListViewItem();
        item.setViewType(5);
        item.setPageContentData(pcData);
        viewItems.add(item);
    }

    /**
     * Adds a type-9 row followed by a type-6 row, both sharing pcData.
     */
    private void addTitledItem(PageContentData pcData) {
        DiscoverListViewItem titleItem;
        titleItem = new DiscoverListViewItem();
        titleItem.setViewType(9);
        titleItem.setPageContentData(pcData);
        viewItems.add(titleItem);

        DiscoverListViewItem item = new DiscoverListViewItem();
        item.setViewType(6);
        item.setPageContentData(pcData);
        viewItems.add(item);
    }

    /**
     * Adds the type-9 and type-7 pair only when the operate list has entries.
     */
    private void addTitledItems(PageContentData pcData) {
        if(!ListUtil.isEmpty(pcData.getOperateListItems())) {
            DiscoverListViewItem titleItem;
            titleItem = new DiscoverListViewItem();
            titleItem.setViewType(9);
            titleItem.setPageContentData(pcData);
            viewItems.add(titleItem);

            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(7);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    /**
     * Adds one type-8 row only when the operate list has entries.
     */
    private void addSingleItem(PageContentData pcData) {
        if(!ListUtil.isEmpty(pcData.getOperateListItems())) {
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(8);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    /**
     * The type-9 row is added even when the operate list is empty. After it comes one type-10 row
     * per entry, which carries its own OperateData alongside the shared pcData.
     */
    private void addOperateItems(PageContentData pcData) {
        DiscoverListViewItem titleItem;
        titleItem = new DiscoverListViewItem();
        titleItem.setViewType(9);
        titleItem.setPageContentData(pcData);
        viewItems.add(titleItem);

        List<OperateData> operateDatas = pcData.getOperateListItems();
        int size = operateDatas.size();

        DiscoverListViewItem item;
        for (int i = 0; i < size; ++i) {
            OperateData operateData = operateDatas.get(i);
            // 记录在列表中的序号（从1开始）
            operateData.setRefer(String.valueOf((i + 1)));
            item = new DiscoverListViewItem();
            item.setViewType(10);
            item.setPageContentData(pcData);
            item.setOperateData(operateData);
            viewItems.add(item);
        }
    }

    /**
     * “主播推荐”的数据处理
     */
    private void addAnchorItems(PageContentData pcData) {
        // Adds one type-13 row only when the anchor list has entries.
        if(!ListUtil.isEmpty(pcData.getAnchorItems())) {
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(13);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    private void addPlaylist(PageContentData pcData) {
        DiscoverListViewItem item = new DiscoverListViewItem();
        item.setViewType(18);
        item.setPageContentData(pcData);
        viewItems.add(item);
    }

    /**
     * Adds one type-11 row only when the operate list has entries; addShortcutItems and
     * addExtraItems do the same with types 12 and 21.
     */
    private void addFeatureItems(PageContentData pcData) {
        if(!ListUtil.isEmpty(pcData.getOperateListItems())) {
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(11);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    private void addShortcutItems(PageContentData pcData) {
        if(!ListUtil.isEmpty(pcData.getOperateListItems())) {
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(12);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    private void addExtraItems(PageContentData pcData) {
        if(!ListUtil.isEmpty(pcData.getOperateListItems())) {
            DiscoverListViewItem item = new DiscoverListViewItem();
            item.setViewType(21);
            item.setPageContentData(pcData);
            viewItems.add(item);
        }
    }

    /**
     * Any play-state change redraws every row; the playState value itself is not read.
     */
    @Subscriber(tag = "play_state")
    public void playState(int playState) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
