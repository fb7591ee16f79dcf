/*
 * Provides an abstract list screen that inflates a shared layout with a title bar, a header
 * container, a list, and empty and load-failure views. Subclasses supply the presenter, the
 * adapter and an optional header. Android calls onCreate, which makes the message handler, then
 * onCreateView, which binds the views, sets up the title bar and calls initViews to add the header
 * and create the adapter. onViewCreated posts message 0 to that handler, and handleMessage answers
 * by running initData, which sets up the presenter and asks it to load. The presenter then drives
 * the screen through OfflineListView methods such as showEmpty, getListView and getAdapter, and
 * clicks are routed through onClick.
 */
package com.pelvolio.home.offline;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.home.HomeActivityHost;
import com.pelvolio.home.base.mvp.BaseFragment;
import com.pelvolio.home.base.mvp.BaseListPresenter;
import com.pelvolio.util.TitleStyleUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.WeakHandler;

/**
 * 基础的列表模板
 */

public abstract class BaseNormalListViewFragment<M extends BaseListPresenter<OfflineList.OfflineListView>>
        extends BaseFragment<OfflineList.OfflineListView, M> implements View.OnClickListener, OfflineList.OfflineListView, WeakHandler.HandlerCallback {
    @BindView(R.id.header_view_container_above_listview)
    LinearLayout mHeaderViewContainerAboveListView;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.no_net_retry_textView)
    TextView mNoNetRetryTextView;
    @BindView(R.id.layout_load_fail)
    LinearLayout mLayoutLoadFail;
    @BindView(R.id.base_Listview_empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.downloading_layout_title)
    RelativeLayout mLayout_title;

    /**
     * Same object as listPresenter, cast in initData to reach load and retry; it stays null until
     * initData runs.
     */
    OfflineList.OfflineListPresenter presenter;

    /**
     * Set by initViews from createAdapter, so it stays null until onCreateView has run.
     */
    BaseAdapter adapter;

    private WeakHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because onViewCreated sends the message that
        // starts loading through it.
        handler = new WeakHandler<>(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // initPresenter runs before the cast so a subclass can finish its presenter setup. The
        // cast needs the presenter from createPresenter to also implement OfflineListPresenter, or
        // it throws ClassCastException.
        initPresenter();
        presenter = (OfflineList.OfflineListPresenter) listPresenter;
        presenter.load();
    }


    protected abstract void initPresenter();

    /**
     * Attaches the current adapter only if the list is bound; call it after initViews, because
     * adapter is null before that.
     */
    public void bindAdapter() {
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Hook: returning true makes onCreateView fetch the play icon from the title bar, pass it to
     * setPlayImage and route its clicks to onClick.
     */
    protected boolean isShowPlayImage() {
        return false;
    }

    /**
     * 标题
     */
    public String getTitle() {
        return "";
    }

    /**
     * 是否显示标题栏
     */
    protected boolean isShowTitleBar() {
        return true;
    }

    /**
     * Hides the list and the load-failure layout and shows the empty view, then calls
     * onEmptyViewShown so subclasses can fill it.
     */
    @Override
    public void showEmpty() {
        ViewUtils.setVisibility(mListView, View.GONE);
        ViewUtils.setVisibility(mEmptyView, View.VISIBLE);
        ViewUtils.setVisibility(mLayoutLoadFail, View.GONE);
        onEmptyViewShown(mEmptyView);
    }

    public void onEmptyViewShown(View emptyView) {

    }

    /**
     * Each call makes a new presenter through createPresenter and stores it in listPresenter,
     * which initData later casts.
     */
    @Override
    protected M getPresenter() {
        listPresenter = createPresenter();
        return listPresenter;
    }

    protected abstract M createPresenter();

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_download_base_list_view, container, false);
        // Binding must come before the title and retry setup below, which use the bound fields.
        ButterKnife.bind(this, view);
        // 需要时展现标题栏
        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        if (isShowTitleBar()) {
            titleStyleUtil.getTitleView(view).setText(getTitle());
            titleStyleUtil.getLeftView(view).setOnClickListener(this);
        } else {
            // When the title bar is hidden, its back button never gets a click listener.
            ViewUtils.setVisibility(mLayout_title, View.GONE);
        }

        mNoNetRetryTextView.setOnClickListener(this);

        //标题栏右侧播放图标
        if (isShowPlayImage()) {
            ImageView playImg = titleStyleUtil.getPlayView(view);
            setPlayImage(playImg);
            playImg.setOnClickListener(this);
        }

        // Runs after binding so initViews can add the header into the bound container.
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingEnabled(false);
        onFragmentShown();
        // handleMessage ignores the message content and runs initData, so loading starts from the
        // handler rather than directly here.
        handler.sendEmptyMessageAtTime(0, 500);
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        setLoadingEnabled(false);
        View headerViewAboveRecyclerView = createHeaderView();
        if (headerViewAboveRecyclerView != null) {
            mHeaderViewContainerAboveListView.addView(headerViewAboveRecyclerView);
        }

        createFooterView();
        // The adapter is created after the header is added, but it is only attached to the list
        // when bindAdapter is called.
        adapter = createAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public View createFooterView() {
        return null;
    }

    public View createHeaderView() {
        return null;
    }

    protected abstract BaseAdapter createAdapter();

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.title_left_imageView: {
                getActivity().onBackPressed();
            }
            break;
            case R.id.no_net_retry_textView: {
                // presenter is only set in initData, so retry relies on initData having run.
                presenter.retry();
            }
            break;
            case R.id.title_right_imageView: {
                ((HomeActivityHost) getActivity()).openPlayer();
                // The host activity must implement HomeActivityHost for the cast above, and
                // onTitleRightClick runs after the player is opened.
                onTitleRightClick();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 标题栏右侧图标点击回调
     */
    protected void onTitleRightClick() {

    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        initData();
    }

}
