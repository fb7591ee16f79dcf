/*
 * Base fragment for screens built around a vertical RecyclerView, with an optional header view
 * above it, an optional title bar and play button, and bound load-fail and empty layouts.
 * onCreateView binds the views and sets up the title bar and play button, then calls initView.
 * initView adds the subclass's header, calls initRecyclerExtras and installs the adapter from
 * createRecyclerAdapter with a vertical LinearLayoutManager. onViewCreated then shows the loading
 * state and sends message 0 to the handler created in onCreate.
 */
package com.pelvolio.home.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.WeakHandler;

/**
 * RecyclerView
 * 一个可扩展的
 *
 */
public abstract class BaseRecyclerViewFragment<M extends BasePresenter<FragmentBridge>>
        extends PresenterFragment<FragmentBridge, M> implements View.OnClickListener, FragmentBridge, WeakHandler.MessageListener {

    @BindView(R.id.header_view_container_above_recyclerview)
    LinearLayout mHeaderViewContainerAboveRecycleView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_net_retry_textView)
    TextView mNoNetRetryTextView;
    @BindView(R.id.layout_load_fail)
    LinearLayout mLayoutLoadFail;
    @BindView(R.id.base_Listview_empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.layout_title)
    RelativeLayout mLayout_title;


    RecyclerView.Adapter mAdapter;

    private com.pelvolio.util.WeakHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onViewCreated posts to it, so onCreate must run first.
        mHandler = new com.pelvolio.util.WeakHandler<>(this);
    }

    /**
     * 显示播放按钮
     *
     * @return
     */
    protected boolean showPlayButton() {
        return false;
    }

    /**
     * 是否显示标题栏
     *
     * @return
     */
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_recycler_view, container, false);
        // Binding comes first, because both the title bar setup and initView below use the bound
        // fields.
        ButterKnife.bind(this, view);

        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        if (showTitleBar()) {
            titleStyleUtil.getMiddleTextView(view).setText(getTitleText());
            titleStyleUtil.getLeftImageView(view).setOnClickListener(this);
        } else {
            // Hiding the title layout means getTitleText is never read and no back listener is
            // set.
            ViewUtils.setVisibility(mLayout_title, View.GONE);
        }
        mNoNetRetryTextView.setOnClickListener(this);

        if (showPlayButton()) {
            ImageView playImg = titleStyleUtil.getRightImageView(view);
            // The right title image is bound to the player and routes clicks to onClick only when
            // showPlayButton is overridden to return true.
            bindPlayerImage(playImg);
            playImg.setOnClickListener(this);
        }

        initView(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
        showLoading();
        mHandler.sendEmptyMessageAtTime(0, 500);
    }

    protected void initView(View parentView) {
        setLoadingTouchable(false);
        View headerViewAboveRecyclerView = createHeaderView();
        // A null header, which is the default, leaves the container above the list empty.
        if (headerViewAboveRecyclerView != null) {
            mHeaderViewContainerAboveRecycleView.addView(headerViewAboveRecyclerView);
        }
        // Its return value is discarded; an override runs after the header is added and before the
        // adapter is created.
        initRecyclerExtras();

        mAdapter = createRecyclerAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected abstract RecyclerView.Adapter createRecyclerAdapter();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public String getTitleText() {
        return "";
    }


    /**
     * 初始化RecyclerView相关东西的
     */
    public View initRecyclerExtras() {
        // The default does nothing, and the caller ignores the returned View.
        return null;
    }

    /**
     * 返回放在RecyclerView上方的头部View
     */
    public View createHeaderView() {
        return null;
    }
}
