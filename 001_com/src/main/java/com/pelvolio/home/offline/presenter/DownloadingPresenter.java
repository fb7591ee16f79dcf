/*
 * Exposes the download manager's tasks to the downloading screen: loadDownloading wraps each task
 * with its byte counts for the view, and the other methods pass single-item or bulk actions and
 * queries to the singleton manager. The bulk and delete actions show the fragment's loading
 * indicator first. Only loadDownloading hides it, and only when a view is attached.
 */
package com.pelvolio.home.offline.presenter;

import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.offline.callback.DownloadingItemsCallback;
import com.pelvolio.home.offline.model.DownloadingItemData;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadingPresenter extends BasePresenter<DownloadingItemsCallback> {

    public void loadDownloading() {
        List<DownloadItem> listData = DownloadManager2.getInstance().getAllDownloadItems();
        ArrayList<DownloadingItemData> downloads = new ArrayList<>();

        for (int i = 0; i < listData.size(); i++) {
            DownloadingItemData itemData = new DownloadingItemData();
            DownloadItem item = listData.get(i);
            itemData.setItem(item);

            // Items with task id 0 keep both sizes at 0. getDownloadedSize returns the manager's
            // task total size and getTotalSize its so-far bytes, so totalSize receives the total
            // and sofarSize the progress.
            if (item.getTaskId() != 0) {
                itemData.setTotalSize(getDownloadedSize(item.getTaskId()));
                itemData.setSofarSize(getTotalSize(item.getTaskId()));
            }

            downloads.add(itemData);
        }
        if (getView() != null) {
            hideFragmentLoading();
            getView().showDownloadingItems(downloads);
        }
    }

    public void startDownload(DownloadItem item) {
        DownloadManager2.getInstance().pauseItem(item);
    }

    public void resumeDownload(DownloadItem item) {
        // The flag is set on the item before configureTask hands it to the manager.
        item.setErrorToastShown(true);
        DownloadManager2.getInstance().configureTask(item);
    }

    public void pauseAll() {
        showFragmentLoading();
        DownloadManager2.getInstance().resumeAll();
    }

    public void startAll() {
        showFragmentLoading();
        DownloadManager2.getInstance().pauseAll(true);
    }

    public boolean hasUnfinished() {
        return DownloadManager2.getInstance().isAnyTaskRunningNow();
    }

    public int getDownloadStatus(DownloadItem item) {
        return DownloadManager2.getInstance().getItemStatus(item);
    }

    public long getDownloadedSize(int taskId) {
        return DownloadManager2.getInstance().getTaskTotalSize(taskId);
    }

    public long getTotalSize(int taskId) {
        return DownloadManager2.getInstance().getTaskSoFarBytes(taskId);
    }

    public boolean shouldShowNetworkDialog() {
        boolean showDialog = false;
        // True only on a mobile, non-Wi-Fi connection whose stored offline quality is neither 1
        // nor 2; every other case returns false.
        if (!NetworkUtils.isWifi(getContext())
                && NetworkUtils.isMobile(getContext())) {
            int quality = ListenSettings.getOfflineQuality(getContext());
            if (quality != 1 && quality != 2) {
                showDialog = true;
            }
        }
        return showDialog;
    }

    public void deleteItem(DownloadItem item) {
        showFragmentLoading();
        DownloadManager2.getInstance().removeDownload(item);

    }

    public void deleteAll() {
        showFragmentLoading();
        DownloadManager2.getInstance().clearAll();
    }

}
