/*
 * Lists unfinished download tasks and lets the user start, pause or delete them one at a time or
 * all together. DownloadingPresenter loads the tasks and answers through showDownloadingItems; the
 * first non-empty answer registers listeners for byte progress and for queue changes, and an empty
 * answer closes the page. Progress callbacks update the sizes and status of the matching row in
 * place, and status callbacks either patch one row or reload the whole list. The allDownloading
 * flag chooses the label and icon of the right-hand toggle and which bulk action the next tap
 * runs. Listeners added here are removed in onDestroy.
 */
package com.pelvolio.home.offline.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.offline.adapter.DownloadingAdapter;
import com.pelvolio.home.offline.callback.DownloadingItemsCallback;
import com.pelvolio.home.offline.model.DownloadingItemData;
import com.pelvolio.home.offline.presenter.DownloadingPresenter;
import com.pelvolio.home.offline.viewholder.DownloadingViewHolder;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 下载中
 */
public class DownloadingFragment extends PresenterFragment
        implements DownloadingItemsCallback {

    /**
     * These view fields are filled when ButterKnife.bind runs in onCreateView and cleared again by
     * unbind.
     */
    @BindView(R.id.left_layout)
    LinearLayout mLeftLayout;
    @BindView(R.id.right_layout)
    LinearLayout mRightLayout;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.right_image)
    ImageView mRightImage;
    @BindView(R.id.recycle_downloading_view)
    RecyclerView mDownloadingRecyclerView;
    @BindView(R.id.no_net_retry_textView)
    TextView mNoNetRetryTextView;
    @BindView(R.id.layout_load_fail)
    LinearLayout mLayoutLoadFail;
    @BindView(R.id.recycle_empty_view)
    LinearLayout mEmptyView;
    /**
     * 适配器
     */
    private DownloadingAdapter adapter;
    /**
     * 显示是否右上角是状态是开始还是暂停
     */
    private boolean allDownloading;
    /**
     * 条目数据
     */
    ArrayList<DownloadingItemData> downloadingItems = new ArrayList<>();
    /**
     * A single throttled listener serves both bulk-action layouts and both title images, telling
     * them apart by view id.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.left_layout) {
                // Delete-all is offered only while at least one task is listed.
                if (downloadingItems != null && downloadingItems.size() > 0) {
                    confirmDeleteAll();
                }
            } else if (v.getId() == R.id.right_layout) {
                // Both bulk actions require a network connection before anything is toggled.
                if (NetworkUtils.checkNetwork(getContext(), true)) {

                    if (downloadingItems != null && downloadingItems.size() > 0) {
                        // When the flag is true, a tap calls startAll and flips the flag to false,
                        // which switches the label to start-all.
                        if (allDownloading) {
                            ((DownloadingPresenter) presenter).startAll();
                            allDownloading = false;
                            updateToggleButton();
                        } else {
                            //开始暂停时候，所有的网络状态都尝试继续下载，并且根据网络状态提示用户
                            boolean needShowDialog = ((DownloadingPresenter) presenter)
                                    .shouldShowNetworkDialog();

                            // When the presenter asks for a network prompt, the dialog's confirm
                            // handler does the pauseAll and flag change instead of this branch.
                            if (needShowDialog) {
                                showNetworkDialog(true, null);
                            } else {
                                ((DownloadingPresenter) presenter).pauseAll();
                                allDownloading = true;
                                updateToggleButton();
                            }
                        }
                    }
                }
            } else if (v.getId() == R.id.title_right_imageView) {
                Activity activity = getActivity();
                if (activity != null) {
                    ((TitleBarCallback) activity).onTitleRightClick();
                }
            } else if (v.getId() == R.id.title_left_imageView) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {

        // Delegates to the protected factory so a subclass can supply its own
        // DownloadingPresenter; the casts in this class require that type.
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, container, false);
        // Binding must happen before onViewCreated, which attaches listeners to the bound layouts.
        ButterKnife.bind(this,view);
        initTitleBar(view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();

        mLeftLayout.setOnClickListener(clickListener);
        mRightLayout.setOnClickListener(clickListener);
        // Runs after initRecyclerView so the label reflects the hasUnfinished value read there.
        updateToggleButton();
    }

    private void initRecyclerView() {

        adapter = new DownloadingAdapter(getContext(), itemListener);
        mDownloadingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mDownloadingRecyclerView.setAdapter(adapter);
        ((DownloadingPresenter) presenter).loadDownloading();
        // Read directly after the load request to seed the toggle state.
        allDownloading = ((DownloadingPresenter) presenter).hasUnfinished();
    }

    private void initTitleBar(View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();

        titleStyleUtil.getMiddleTextView(view).setText(R.string.download_tasks_title);
        ImageView playImg = titleStyleUtil.getRightImageView(view);
        bindPlayerImage(playImg);
        playImg.setOnClickListener(clickListener);
        titleStyleUtil.getLeftImageView(view).setOnClickListener(clickListener);

    }

    protected DownloadingPresenter newPresenter() {
        return new DownloadingPresenter();
    }

    /**
     * 条目操作回调
     */
    DownloadingViewHolder.OnActionListener itemListener
            = new DownloadingViewHolder.OnActionListener() {
        @Override
        public void onDelete(DownloadItem downloadItem) {
            // A single task is deleted at once, without the confirmation that delete-all asks for.
            if (downloadItem != null) {
                ((DownloadingPresenter) presenter).deleteItem(downloadItem);
            }
        }

        @Override
        public void onPlay(DownloadItem downloadItem) {
            // Play and row click behave the same: without a connection only a toast is shown.
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtil.showToast(getContext(), getResources().getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                return;
            }
            if (downloadItem != null) {
                toggleDownload(downloadItem);
            }
        }

        @Override
        public void onItemClick(DownloadItem downloadItem) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtil.showToast(getContext(), getResources().getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                return;
            }
            if (downloadItem != null) {
                toggleDownload(downloadItem);
            }
        }
    };

    private void toggleDownload(DownloadItem downloadItem) {
        // A status of -2 takes the resume path, which may first ask about the network; any other
        // status starts the download directly.
        int type = ((DownloadingPresenter) presenter).getDownloadStatus(downloadItem);

        switch (type) {
            case -2:
                boolean needShowDialog = ((DownloadingPresenter) presenter).shouldShowNetworkDialog();

                if (needShowDialog) {
                    showNetworkDialog(false, downloadItem);
                } else {
                    ((DownloadingPresenter) presenter).resumeDownload(downloadItem);
                }
                break;
            default:
                ((DownloadingPresenter) presenter).startDownload(downloadItem);
                break;
        }
    }

    @Override
    public void showDownloadingItems(ArrayList<DownloadingItemData> downloadingViewItemData) {

        // Listeners are registered on every non-empty result; a null or empty result closes the
        // page, for example when a reload after delete-all finds nothing.
        if (downloadingViewItemData != null && downloadingViewItemData.size() > 0) {
            registerListeners();
            downloadingItems = downloadingViewItemData;
            adapter.setData(downloadingViewItemData);
            //如果查询结果为空，则关闭当前页面
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }

    }

    private DownloadManager2.FileDownloadingListener taskListener
            = new DownloadManager2.FileDownloadingListener() {
        @Override
        public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            updateProgress(task, soFarBytes, totalBytes);
        }

        @Override
        public void onStatusChanged(boolean isAll, DownloadItem item) {
            // A change that covers all tasks reloads the list; a change to one task recomputes the
            // toggle state and patches only that row.
            if (isAll) {
                ((DownloadingPresenter) presenter).loadDownloading();
            } else {
                //全局按钮状态
                allDownloading = ((DownloadingPresenter) presenter).hasUnfinished();
                updateToggleButton();
                //条目状态
                if (item != null) {
                    refreshItem(item);
                }
            }

        }
    };

    /**
     * 更新进度条
     */
    private void updateProgress(BaseDownloadTask task, int soFar, int total) {

        // Progress can arrive before any data or with no task, so both cases are ignored.
        if (task == null || downloadingItems == null) {
            return;
        }

        for (int i = 0; i < downloadingItems.size(); i++) {
            DownloadingItemData data = downloadingItems.get(i);
            // Rows are matched by download task id, and the loop stops at the first match.
            if (data == null || data.getItem() == null
                    || data.getItem().getTaskId() != task.getId()) {
                continue;
            }

            // 收到进度即标记为下载中
            data.getItem().setDownloadStatus(3);
            // Only positive sizes are stored, so a report of soFar 0 and total 5000 keeps the
            // previous soFar and sets total to 5000.
            if (soFar > 0) {
                data.setSofarSize(soFar);
            }

            if (total > 0) {
                data.setTotalSize(total);
            }
            break;
        }

        // The whole list is handed back to the adapter even when no row matched.
        adapter.setData(downloadingItems);

    }

    private void refreshItem(DownloadItem item) {
        if (item == null || downloadingItems == null) {
            return;
        }
        for (int i = 0; i < downloadingItems.size(); i++) {
            DownloadingItemData data = downloadingItems.get(i);
            if (data == null || data.getItem() == null) {
                continue;
            }
            // Rows are matched by audio id string, and every matching row takes the new status
            // because the loop does not stop at the first match.
            if (!data.getItem().getAudioId().equals(item.getAudioId())) {
                continue;
            }
            data.getItem().setDownloadStatus(item.getDownloadStatus());
        }

        adapter.setData(downloadingItems);
    }

    /**
     * 开始全部暂停全部
     */
    private void updateToggleButton() {
        // The views are null before binding and after unbind, and status callbacks can arrive at
        // those times.
        if (mRightText == null || mRightImage == null) {
            return;
        }

        if (allDownloading) {
            mRightText.setText(R.string.pause_all);
            mRightImage.setImageResource(R.drawable.ic_all_download_pause);
        } else {
            mRightText.setText(R.string.start_all);
            mRightImage.setImageResource(R.drawable.ic_all_download_start);
        }
    }

    private void registerListeners() {
        // Both listeners are removed in onDestroy.
        DownloadManager2.getInstance().addFileDownloadingListener(taskListener);
        DownloadManager2.getInstance().addDataLoadListener(queueListener);
    }

    /**
     * 需要提示网络状态时，展示对话框
     *
     * @param startAll true 时作用于全部任务，否则只作用于 downloadItem
     */
    private void showNetworkDialog(final boolean startAll, final DownloadItem downloadItem) {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                // With startAll true the confirm handler calls pauseAll; otherwise it resumes only
                // the given item. Both paths set the flag to true.
                if (startAll) {
                    ((DownloadingPresenter) presenter).pauseAll();
                } else {
                    ((DownloadingPresenter) presenter).resumeDownload(downloadItem);
                }
                allDownloading = true;
                updateToggleButton();
            }

            @Override
            public void onCancel() {

            }
        });
        // The dialog asks permission to use the mobile network, with its own labels for accept and
        // decline; cancelling does nothing.
        commonDialogUtil.showTextDialog(getSafeContext(), getSafeContext().getResources()
                .getString(R.string.allow_to_use_3g), R.string.use_3g, R.string.not_use_3g);
    }

    /**
     * 确认后删除全部下载任务
     */
    private void confirmDeleteAll() {
        Activity activity = getHostActivity();
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                ((DownloadingPresenter) presenter).deleteAll();
            }

            @Override
            public void onCancel() {

            }
        });
        // The confirm button uses the delete label; the 0 is passed as the second button's label
        // resource.
        commonDialogUtil.showTextDialog(activity,
                getAppResources().getString(R.string.offline_delete_all_confirm),
                R.string.confirm_delete, 0);
    }

    /**
     * 监听下载队列变化
     */
    private DownloadManager2.DataLoadListener queueListener
            = new DownloadManager2.DataLoadListener() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onChanged() {
            ((DownloadingPresenter) presenter).loadDownloading();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from onCreateView and the listeners added in
        // registerListeners.
        EventBus.getDefault().unregister(this);
        //页面销毁时移除监听
        DownloadManager2.getInstance().removeFileDownloadingListener(taskListener);
        DownloadManager2.getInstance().removeDataLoadListener(queueListener);
    }
}
