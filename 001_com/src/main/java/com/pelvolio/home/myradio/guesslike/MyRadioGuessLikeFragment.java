/*
 * Shows a recommendation list in a recycler view, set up by a mode string read from the arguments
 * under FLAG_TYPE: FLAG_IN_SINGLE, FLAG_IN_TOG or FLAG_IN_GUESS_SUB. The lifecycle overrides split
 * the setup. onCreateView creates the presenter provider and keeps the inflater. initTitle and
 * initView prepare the title and a header view, and initRecyclerView builds the adapter and the
 * refresh behaviour. onContextReady sends page-enter statistics and starts loading for the modes
 * that load here. Item and header clicks go to the presenter cast from the base class, and visible
 * position ranges reach the adapter from the scroll listener and from the delayed report methods.
 */
package com.pelvolio.home.myradio.guesslike;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.littleframework.base.gkview.base.BasePresenterFragment;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.RecyclerItemCallback;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerContentLayout;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerView;
import com.pelvolio.littleframework.base.presenter.factory.PresenterFactory;
import com.pelvolio.littleframework.base.presenter.view.PresenterView;
import com.pelvolio.statistics.CallbackEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ToastUtil2;

import java.lang.ref.WeakReference;

//我的电台-猜你喜欢
public class MyRadioGuessLikeFragment extends BasePresenterFragment {
    /**
     * Title bar container. initTitle finds it, and initView shows or hides it per mode.
     */
    View titleLayout;

    /**
     * The four bound fields are filled by the generated binding, which throws if a view is missing
     * from the layout.
     */
    @BindView(R.id.xrc_contentLayout)
    public XRecyclerContentLayout xrc_contentLayout;
    @BindView(R.id.title_left_imageView)
    public ImageView title_left_imageView;
    @BindView(R.id.title_middle_textView)
    public TextView title_middle_textView;
    @BindView(R.id.shadow_line)
    public View shadow_line;

    /**
     * 进入猜你喜欢的来源标志
     */
    private String showType;
    /**
     * The header views from here to noDataTextView, and headerLayout, are set only by
     * addHeaderView and stay null until it runs; updateHeaderVisibility needs all of them.
     */
    public TextView headerTitleView;
    RelativeLayout tabLayout;
    View listLine;
    public TextView headerTextView;

    //没有关注主播时显示的layout
    public View noDataLayout;

    public View anchorTitleView;

    public ListView listView;

    RelativeLayout headerMsgLayout;

    public TextView noDataTextView;

    /**
     * Returned by getPresenter; a new one is created on every onCreateView.
     */
    private MyRadioGuessLikePresenterProvider presenter3;

    /**
     * Created once in onCreate, attached in initRecyclerView and removed in onDestroyView.
     */
    private GuessLikeScrollListener scrollListener;

    /**
     * Created on the first initRecyclerView and reused afterwards; the scroll listener uses it
     * without a null check, so it must exist before any scroll event.
     */
    MyRadioGuessLikeAdapter adapter;

    public LinearLayout headerLayout;

    /**
     * Page id passed to the adapter and to both statistics events; newInstance sets the same
     * value.
     */
    private String pageId = "200072";

    /**
     * Kept from onCreateView so initView can pass it to addHeaderView.
     */
    LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // showType is filled only while it is still null, so a value this instance already holds
        // is kept. Without arguments it stays null, and the later mode checks fall through to
        // their error toast or do nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (showType == null) {
                showType = bundle.getString("FLAG_TYPE");
            }

        } else {
            ToastUtil2.showToast(getActivity(), "没有初始参数", Toast.LENGTH_SHORT);
            hideLoading();
        }

        // Built before super.onCreate; it holds the fragment only weakly.
        scrollListener = new MyRadioGuessLikeFragment.GuessLikeScrollListener(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * The factory always starts the fragment in FLAG_IN_SINGLE mode, which shows the title bar and
     * enables pull-to-refresh.
     */
    public static MyRadioGuessLikeFragment newInstance() {
        MyRadioGuessLikeFragment mMyRadioGuessLikeFragment = new MyRadioGuessLikeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FLAG_TYPE", "FLAG_IN_SINGLE");
        mMyRadioGuessLikeFragment.pageId = "200072";
        mMyRadioGuessLikeFragment.setArguments(bundle);
        return mMyRadioGuessLikeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so that getPresenter has a value to return.
        presenter3 = new MyRadioGuessLikePresenterProvider();
        showLoading();
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guess_like;
    }

    @Override
    public PresenterFactory getPresenter() {
        return presenter3;
    }

    /**
     * The title views live in view stubs, so the stubs are inflated first. Only after that do
     * title_left_imageView and title_middle_textView exist for lookups by id, such as the
     * required-view checks in the generated binding.
     */
    @Override
    public void initTitle(View view) {
        ((ViewStub) view.findViewById(R.id.title_left_imageView_viewStub)).inflate();
        ((ViewStub) view.findViewById(R.id.title_middle_viewStub)).inflate();
        titleLayout = view.findViewById(R.id.layout_title);
        titleLayout.setVisibility(View.VISIBLE);
        super.initTitle(view);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Relies on titleLayout having been set by initTitle. Single mode shows the title with the
        // guess-you-like string, and the two embedded modes hide both the title and the shadow
        // line. addHeaderView runs for every mode, including an unknown one.
        if (showType != null && showType.equals("FLAG_IN_SINGLE")) {
            title_middle_textView.setText(getResources().getString(R.string.guess_you_like_str));
            titleLayout.setVisibility(View.VISIBLE);
        } else if (showType != null && showType.equals("FLAG_IN_TOG")) {
            shadow_line.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else if (showType != null && showType.equals("FLAG_IN_GUESS_SUB")) {
            shadow_line.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            ToastUtil2.showShortToast(getActivity(), "错误，没有FLAG，启动错误");
        }
        addHeaderView(inflater);
    }

    @Override
    public void onContextReady(Context context) {
        // Page-enter statistics go out in every mode once a presenter exists. Loading starts here
        // only in single mode, through loadByFlag, and in guess-sub mode, through the subscription
        // list with argument 2. FLAG_IN_TOG starts no load here.
        if (showType != null && showType.equals("FLAG_IN_SINGLE")) {
            showLoading();
        } else if (showType != null && showType.equals("FLAG_IN_TOG")) {
        } else if (showType != null && showType.equals("FLAG_IN_GUESS_SUB")) {

        }

        if (getGuessLikePresenter() != null)
            getGuessLikePresenter().sendPageEnterStatistics();

        if (showType != null && showType.equals("FLAG_IN_SINGLE")) {
            if (getGuessLikePresenter() != null)
                getGuessLikePresenter().loadByFlag(showType);
        }

        if (showType != null && showType.equals("FLAG_IN_GUESS_SUB")) {
            if (getGuessLikePresenter() != null)
                getGuessLikePresenter().loadSubscribeList(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a CallbackEvent of type 5 that carries the item's callback and this page id, then
     * dispatches it through the statistics manager; it is sent on a tag-0 item click.
     */
    private void sendShowStatistics(GuessAlbumItem item) {
        CallbackEvent guessULikeEvent;
        guessULikeEvent = new CallbackEvent(5);
        guessULikeEvent.setPageId(pageId);
        guessULikeEvent.setCallback(item.getCallback());
        StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent(guessULikeEvent);
    }

    /**
     * Same as above but with event type 6; it is sent on a tag-1 click only when the item's
     * subscribe status was "0" at click time.
     */
    private void sendClickStatistics(GuessAlbumItem item) {
        CallbackEvent guessULikeEvent;
        guessULikeEvent = new CallbackEvent(6);
        guessULikeEvent.setPageId(pageId);
        guessULikeEvent.setCallback(item.getCallback());
        StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent(guessULikeEvent);
    }

    @Override
    public void initRecyclerView(XRecyclerView recyclerView) {
        // The adapter is built only once, so a recreated view keeps the adapter and the data it
        // already holds.
        if (adapter == null) {
            adapter = new MyRadioGuessLikeAdapter(getContext(), recyclerView);
            adapter.setFragment(this);// 当前Fragment传入
            adapter.setPageCode(pageId);
        }
        // Runs on every call, so a new recycler view receives the kept adapter.
        recyclerView.verticalLayoutManager(getActivity()).setAdapter(adapter);
        recyclerView.useDefaultLoadMore();
        adapter.setItemCallback(new RecyclerItemCallback<GuessAlbumItem, MyRadioGuessLikeAdapter.ViewHolder>() {

            @Override
            public void onItemClick(int position, GuessAlbumItem model, int tag, MyRadioGuessLikeAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);

                MyRadioGuessLikeFragment.this.getArguments();
                // Tag 0 plays the album, sends the presenter's click statistics and dispatches a
                // type-5 event. Tag 1 toggles the subscription through the holder's subscribe view
                // and sends tab statistics.
                switch (tag) {
                    case 0:
                        getGuessLikePresenter().playAlbum(model);
                        getGuessLikePresenter().sendItemClickStatistics(getShowType(), model, position);
                        sendShowStatistics(model);
                        break;
                    case 1:
                        // Read before toggleSubscribe, so the "0" check below sees the status as
                        // it was at click time, whatever the toggle does to the model.
                        String item_status = model.getIsSubscribe();
                        getGuessLikePresenter().toggleSubscribe(holder.tv_subscribe, model);
                        getGuessLikePresenter().sendTabStatistics(getShowType());
                        if (item_status.equals("0")) {
                            sendClickStatistics(model);
                        }
                        break;

                }
            }
        });
        // In single mode the recycler view's own refresh stays off and the content layout's
        // refresh is on. Refresh reloads through loadByFlag. Load-more ignores the page number and
        // always passes 1 to loadNextPage. The embedded modes turn both refreshes off; with no
        // mode neither branch runs and no listener is set.
        if (showType != null && showType.equals("FLAG_IN_SINGLE")) {
            recyclerView.setRefreshEnabled(false);
            xrc_contentLayout.refreshEnabled(true);
            recyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {

                @Override
                public void onRefresh() {
                    getGuessLikePresenter().loadByFlag("FLAG_IN_SINGLE");
                }

                @Override
                public void onLoadMore(int page) {
                    getGuessLikePresenter().loadNextPage("FLAG_IN_SINGLE", 1);
                }
            });

        } else if (showType != null && (showType.equals("FLAG_IN_TOG") || showType.equals("FLAG_IN_GUESS_SUB"))) {
            recyclerView.setRefreshEnabled(false);
            xrc_contentLayout.refreshEnabled(false);
        }

        // The same listener instance is removed again in onDestroyView.
        if (recyclerView != null)
            recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Casts the presenter field of the base class, so it throws ClassCastException if that field
     * holds another type; onContextReady also checks it for null.
     */
    public MyRadioGuessLikePresenter getGuessLikePresenter() {

        return (MyRadioGuessLikePresenter) presenter;
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        // Casts data to PresenterView, so a loader result of any other type throws.
        super.onLoadFinished(loader, (PresenterView) data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The loader id is set before the super call runs.
        setLoaderId(3001);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checks for null because the bound fields may already have been cleared by this point.
        if (xrc_contentLayout != null) {
            RecyclerView recyclerView = xrc_contentLayout.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
        }
    }

    @OnClick({R.id.title_left_imageView})
    public void onClickHandle(View v) {
        // Reached through the debounced listener of the generated binding; the back arrow hands
        // off to the activity's back handling.
        switch (v.getId()) {
            case R.id.title_left_imageView:
                getActivity().onBackPressed();
                break;
        }
    }

    public ListView getListView() {
        return listView;
    }

    public ViewGroup getHeaderMsgLayout() {
        return headerMsgLayout;
    }

    // Header view
    private void addHeaderView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout params of the XML root are not applied until the
        // recycler view adds the header.
        View headerView = inflater.inflate(R.layout.header_guess_like, null);
        tabLayout = (RelativeLayout) headerView.findViewById(R.id.rl_tab_guesslike);
        headerMsgLayout = (RelativeLayout) headerView.findViewById(R.id.rl_guess_like_header_msg);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.my_radio_header_layout);

        // These lookups search inside tabLayout, so each view must be a descendant of
        // rl_tab_guesslike in the header layout.
        noDataLayout = tabLayout.findViewById(R.id.no_data_main_layout);
        noDataTextView = (TextView) tabLayout.findViewById(R.id.no_data_textView);
        headerTitleView = (TextView) tabLayout.findViewById(R.id.myradio_like_header_title_textView);
        headerTextView = (TextView) tabLayout.findViewById(R.id.myradio_like_header_textView);
        listLine = tabLayout.findViewById(R.id.v_guess_like_list_line);
        anchorTitleView = tabLayout.findViewById(R.id.live_discover_anchor_title_view);
        listView = (ListView) tabLayout.findViewById(R.id.lv_limit_sub);

        headerTextView.setText(getResources().getString(R.string.guess_you_like_str));

        // The switch matches only this view's id. A click loads smart radio and sends show
        // statistics in the current mode.
        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.myradio_like_header_textView:
                        getGuessLikePresenter().loadSmartRadio();
                        getGuessLikePresenter().sendShowStatistics(getShowType());
                        break;
                }
            }
        });

        // Passes the field that onCreate filled from the arguments.
        updateHeaderVisibility(showType);

        // If the content layout has no recycler view yet, the header is dropped and only a short
        // toast is shown.
        XRecyclerView mXRecyclerView = xrc_contentLayout.getRecyclerView();
        if (mXRecyclerView != null) {
            mXRecyclerView.addHeaderView(headerView);
        } else {
            ToastUtil2.showShortToast(getActivity(), "错误");
        }
    }

    /**
     * Public and driven by its parameter rather than the field, so a caller can restyle the header
     * for another mode. Single mode hides the whole header. FLAG_IN_TOG shows the title and the
     * no-data block, with text chosen by login state, and hides the list. FLAG_IN_GUESS_SUB shows
     * the list and its divider and hides the no-data block.
     */
    public void updateHeaderVisibility(String showType) {
        if (showType != null && showType.equals("FLAG_IN_SINGLE")) {
            headerTitleView.setVisibility(View.GONE);
            anchorTitleView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            listLine.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        } else if (showType != null && showType.equals("FLAG_IN_TOG")) {
            listLine.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            anchorTitleView.setVisibility(View.VISIBLE);
            if (UserManager.getInstance().isUserLoggedIn()) {
                noDataTextView.setText(R.string.no_subscribe_str_5);
            } else {
                noDataTextView.setText(R.string.no_login_str_5);
            }
            headerLayout.setVisibility(View.VISIBLE);
            headerTitleView.setVisibility(View.VISIBLE);
            headerTitleView.setText(getResources().getString(R.string.guess_you_like_str));
            listView.setVisibility(View.GONE);
        } else if (showType != null && showType.equals("FLAG_IN_GUESS_SUB")) {
            noDataLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            anchorTitleView.setVisibility(View.VISIBLE);
            listLine.setVisibility(View.VISIBLE);
            headerTitleView.setVisibility(View.VISIBLE);
            headerTitleView.setText(getResources().getString(R.string.guess_you_like_str));
            listView.setVisibility(View.VISIBLE);
        } else {
            ToastUtil2.showShortToast(getActivity(), "错误，没有FLAG，启动错误");
        }
    }

    public String getShowType() {
        return showType;
    }

    /**
     * Runs reportVisibleItems after 800 ms on HomeActivity's shared handler. The runnable holds
     * this fragment strongly until it runs, and nothing here cancels it.
     */
    public void scheduleVisibleItemsReport() {
        HomeActivity.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportVisibleItems();
            }
        }, 800);
    }

    /**
     * Same 800 ms delay as above, but runs the stricter exposure check.
     */
    public void scheduleExposureReport() {
        HomeActivity.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportExposedItems();
            }
        }, 800);
    }


    /**
     * Reports every position the layout manager treats as visible, partly visible ones included.
     * It returns without reporting when nothing is laid out (NO_POSITION) or the range is
     * inverted, and does nothing for a non-linear layout manager.
     */
    public void reportVisibleItems() {
        if (xrc_contentLayout != null) {
            RecyclerView recyclerView = xrc_contentLayout.getRecyclerView();
            if (recyclerView != null) {

                RecyclerView.LayoutManager layoutManager =
                        recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager =
                            (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    if (firstItemPosition == RecyclerView.NO_POSITION
                            || lastItemPosition == RecyclerView.NO_POSITION
                            || firstItemPosition > lastItemPosition) {
                        return;
                    }
                    notifyVisibleRange(firstItemPosition, lastItemPosition);
                }

            }
        }
    }

    /**
     * Stricter than reportVisibleItems: begin is the first item whose top edge lies strictly
     * inside the visible window height, and end is the last item whose bottom edge does.
     */
    public void reportExposedItems() {
        if (xrc_contentLayout != null) {

            //获取窗口可见区域高度
            Rect r = new Rect();
            xrc_contentLayout.getWindowVisibleDisplayFrame(r);
            int height = r.height();

            //RecyclerView相对于屏幕的位置
            int scrollY = xrc_contentLayout.getScrollY();
            // Sums getTop and getScrollY from the content layout up to, but not including, the
            // root view, which gives its offset inside the root.
            int tops = xrc_contentLayout.getTop();
            View viewparent = (View) xrc_contentLayout.getParent();
            while (viewparent != null && xrc_contentLayout.getRootView() != viewparent) {
                scrollY += viewparent.getScrollY();
                tops += viewparent.getTop();
                viewparent = (View) viewparent.getParent();
            }

            RecyclerView recyclerView = xrc_contentLayout.getRecyclerView();
            if (recyclerView != null) {
                // Adds the recycler view's own top and subtracts the total scroll, so tops plus
                // child.getTop() is the child's y position in root coordinates.
                tops += recyclerView.getTop() - scrollY;

                RecyclerView.LayoutManager layoutManager =
                        recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager =
                            (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    if (firstItemPosition == RecyclerView.NO_POSITION
                            || lastItemPosition == RecyclerView.NO_POSITION
                            || firstItemPosition > lastItemPosition) {
                        return;
                    }

                    // Example with height 1920 and tops 300. Child 3 has top -400, giving -100, so
                    // it is skipped. Child 4 has top 100, giving 400, so begin is 4. Scanning
                    // back, child 8 has bottom 1800, giving 2100, which is too large; child 7 has
                    // bottom 1500, giving 1800, so end is 7 and positions 4..7 are reported.
                    int reportbegin = -1;
                    int reportend = -1;
                    if (firstItemPosition >= 0 && lastItemPosition >= 0) {
                        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                            View child = linearManager.findViewByPosition(i);
                            if (child != null) {
                                int top = tops + child.getTop();
                                if (top > 0 && top < height) {
                                    reportbegin = i;
                                    break;
                                }
                            }
                        }

                        for (int i = lastItemPosition; i >= firstItemPosition; i--) {
                            View child = linearManager.findViewByPosition(i);
                            if (child != null) {
                                int bottom = tops + child.getBottom();
                                if (bottom > 0 && bottom < height) {
                                    reportend = i;
                                    break;
                                }
                            }
                        }

                        // Both ends must be found. A single item taller than the window, with top
                        // at 400 and bottom at 2500 against a height of 1920, sets begin but not
                        // end, so nothing is reported.
                        if (reportbegin >= 0 && reportend >= 0) {
                            notifyVisibleRange(reportbegin, reportend);
                        }
                    }
                }
            }
        }
    }

    /**
     * The only path to the adapter's reportVisibleRange; it is skipped silently while the adapter
     * is null.
     */
    private void notifyVisibleRange(int firstPosition, int lastPosition) {
        if (adapter != null) {
            adapter.reportVisibleRange(firstPosition, lastPosition);
        }
    }

    /**
     * Holds the fragment weakly so the listener does not keep it alive, and does nothing once the
     * fragment is collected.
     */
    private static class GuessLikeScrollListener extends RecyclerView.OnScrollListener {
        private WeakReference<MyRadioGuessLikeFragment> fragmentRef;

        public GuessLikeScrollListener(MyRadioGuessLikeFragment myRadioGuessLikeFragment) {
            fragmentRef = new WeakReference<>(myRadioGuessLikeFragment);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            MyRadioGuessLikeFragment myRadioGuessLikeFragment = fragmentRef.get();
            if (myRadioGuessLikeFragment != null) {
                // Marks the adapter as scrolled on every scroll state change, idle included.
                myRadioGuessLikeFragment.adapter.setViewScrolled(true);
                // When scrolling stops, reports every visible position, the same way
                // reportVisibleItems does.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager =
                            recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager =
                                (LinearLayoutManager) layoutManager;
                        int lastItemPosition = linearManager.findLastVisibleItemPosition();
                        int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                        if (firstItemPosition == RecyclerView.NO_POSITION
                                || lastItemPosition == RecyclerView.NO_POSITION
                                || firstItemPosition > lastItemPosition) {
                            return;
                        }
                        myRadioGuessLikeFragment.notifyVisibleRange(firstItemPosition, lastItemPosition);
                    }
                }

                //滑动的时候清除焦点
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    // Exceptions here are only printed, so a failure while clearing focus does not
                    // interrupt scroll handling.
                    try {
                        Activity activity = myRadioGuessLikeFragment.getActivity();
                        if (activity != null) {
                            View currentFocus = activity.getCurrentFocus();
                            if (currentFocus != null) {
                                currentFocus.clearFocus();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
