/*
 * Shows the list of downloads that are still in progress. The presenter comes from createPresenter
 * via newPresenter, and loadDownloadingData is called once the view exists. The presenter hands
 * the rows back through showDownloadingItems, which puts them into the adapter. The EventBus
 * subscriptions connectStatus and refreshTaskStatus each trigger a full reload. The registration
 * made in onCreateView is undone in onDestroyView, so the two calls stay paired each time the view
 * is recreated.
 */
package com.pelvolio.home.offline.fragment;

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
import com.pelvolio.home.base.mvp.BaseFragment;
import com.pelvolio.home.base.mvp.BasePresenter;
import com.pelvolio.home.offline.DownloadMessage;
import com.pelvolio.home.offline.adapter.DownloadingAdapter;
import com.pelvolio.home.offline.model.DownloadingViewItemData;
import com.pelvolio.home.offline.presenter.DownloadingPresenter;
import com.pelvolio.home.offline.view.DownloadingView;
import com.pelvolio.home.offline.viewholder.DownloadingViewHolder5x;
import com.pelvolio.util.ClickListener;
import com.pelvolio.util.TitleStyleUtil;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 正在下载的分页
 */

public class DownloadingFragment5x extends BaseFragment implements DownloadingView {

    @BindView(R.id.left_layout)
    LinearLayout mLeftLayout;
    @BindView(R.id.right_layout)
    LinearLayout mRightLayout;
    @BindView(R.id.recycle_downloading_view)
    RecyclerView mDownloadingRecyclerView;
    @BindView(R.id.no_net_retry_textView)
    TextView mNoNetRetryTextView;
    @BindView(R.id.layout_load_fail)
    LinearLayout mLayoutLoadFail;
    @BindView(R.id.recycle_empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.downloading_layout_title)
    RelativeLayout mLayout_title;

    private DownloadingAdapter adapter;
    /**
     * Passed through the adapter to every row's view holder to receive item and delete clicks.
     */
    DownloadingViewHolder5x.DownloadingActionListener itemListener;

    @Override
    protected BasePresenter createPresenter() {
        // The casts to DownloadingPresenter elsewhere hold because newPresenter is declared to
        // return that type. A subclass can override newPresenter to supply its own
        // DownloadingPresenter.
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_downloading, container, false);
        ButterKnife.bind(this, layout);
        initTitleBar(layout);
        // Registration follows the view lifecycle, not the fragment's, and is undone in
        // onDestroyView.
        EventBus.getDefault().register(this);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loading starts, because showDownloadingItems writes
        // straight into it.
        initRecyclerView();
        initContainerStyle();
        ((DownloadingPresenter) presenter).loadDownloadingData();
    }

    private void initRecyclerView() {
        adapter = new DownloadingAdapter(l(), itemListener);
        mDownloadingRecyclerView.setLayoutManager(new LinearLayoutManager(l()));
        mDownloadingRecyclerView.setAdapter(adapter);
    }

    private void initTitleBar(View layout) {
        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        titleStyleUtil.getTitleView(layout).setText(R.string.download_tasks_title);
        ImageView mRightImage = titleStyleUtil.getRightImageView(layout);
        initPlayImage(mRightImage);
        mRightImage.setOnClickListener(clickListener);
    }

    private void initContainerStyle() {
        mLeftLayout.setOnClickListener(clickListener);
        mRightLayout.setOnClickListener(clickListener);
    }

    /**
     * Shared by the title's right image and by both container layouts.
     */
    ClickListener clickListener;

    protected DownloadingPresenter newPresenter() {
        return new DownloadingPresenter();
    }

    @Override
    public void showDownloadingItems(ArrayList<DownloadingViewItemData> items) {
        // The presenter calls this with the whole list on every load.
        adapter.setData(items);
    }

    /**
     * The boolean payload is ignored: any change in the service connection reloads the whole list.
     */
    @Subscriber(tag = "connectStatus")
    public void downloadServiceConnectStatus(boolean status) {
        ((DownloadingPresenter) presenter).loadDownloadingData();
    }

    /**
     * Any task status message reloads the full list, whatever the DownloadMessage contains, rather
     * than updating one row.
     */
    @Subscriber(tag = "refreshTaskStatus")
    public void refreshDonwloadStatus(DownloadMessage downloadMsg) {
        ((DownloadingPresenter) presenter).loadDownloadingData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
