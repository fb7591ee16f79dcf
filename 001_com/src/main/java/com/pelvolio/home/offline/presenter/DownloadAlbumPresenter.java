/*
 * Builds the offline overview rows and storage figures from the singleton download manager and
 * hands them to the view callback. On an IO thread, addSummaryItems and then addAlbumItems fill
 * offlineItems, which the view receives on the main thread. The constructor registers a listener
 * so that every manager load or change re-runs loadData, and unregisterListener removes it.
 * loadSortedDownloads and getUsedStorage read the downloaded items separately.
 */
package com.pelvolio.home.offline.presenter;

import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.offline.callback.DownloadDataCallback;
import com.pelvolio.home.offline.model.OfflineAlbumData;
import com.pelvolio.util.ListUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadAlbumPresenter extends BasePresenter<DownloadDataCallback> {

    /**
     * Holds the subscription of the load in progress; loadData uses it to skip a new load while
     * one is still running.
     */
    Disposable disposable;

    /**
     * Both callbacks rebuild the whole list from scratch.
     */
    private DownloadManager2.DataLoadListener downloadListener = new DownloadManager2.DataLoadListener() {
        @Override
        public void onLoaded() {
            loadData();
        }

        @Override
        public void onChanged() {
            loadData();
        }
    };

    /**
     * Shared state written inside loadData's background task and cleared at the start of every
     * load.
     */
    private ArrayList<DownloadAlbum> albumList = new ArrayList<>();
    private ArrayList<OfflineAlbumData> offlineItems = new ArrayList<>();

    DownloadManager2 downloadManager = DownloadManager2.getInstance();

    public DownloadAlbumPresenter() {
        // From construction on, the manager keeps a reference to this presenter's listener until
        // unregisterListener runs.
        downloadManager.addDataLoadListener(downloadListener);
    }

    /**
     * 数据已加载时重新加载
     */
    public void refreshIfDownloading() {
        if (downloadManager.isDataLoaded()) {
            loadData();
        }
    }

    public void loadData() {
        // Drops the call while a previous load is subscribed and not yet disposed, so two loads
        // never clear and refill the shared lists at the same time.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        Observable.create(emitter -> {
            // Summary rows must be added before album rows, because OfflineAdapter maps positions
            // 0 and 1 to the headers.
            albumList.clear();
            offlineItems.clear();
            addSummaryItems();
            addAlbumItems();
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the handle here arms the guard at the top of loadData.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread; the view may already be detached, hence the
                        // null check.
                        hideFragmentLoading();
                        if (getView() != null) {
                            getView().showDownloadingItems(offlineItems);
                        }
                        // Disposing on completion releases the guard so the next loadData call can
                        // run.
                        disposable.dispose();
                    }
                });
    }

    /**
     * 添加下载任务的汇总信息(下载中个数和总个数)
     */
    private void addSummaryItems() {
        // Both counts are read fresh from the manager on every load.
        int downloadingSize = downloadManager.getItemCount();

        OfflineAlbumData data = new OfflineAlbumData();
        data.setViewType(0);
        data.setDownloadingNum(downloadingSize);
        offlineItems.add(data);

        int downloadedSize = downloadManager.getCompletedCount();

        OfflineAlbumData infoData = new OfflineAlbumData();
        infoData.setViewType(1);
        infoData.setTotalNum(downloadedSize);
        offlineItems.add(infoData);
    }

    /**
     * 添加已下载专辑条目
     */
    private void addAlbumItems() {
        List<DownloadAlbum> download = downloadManager.getDownloadedAlbums();

        if (!ListUtil.isEmpty(download)) {
            albumList.addAll(download);

            ArrayList<DownloadAlbum> copy = (ArrayList<DownloadAlbum>) albumList.clone();

            List<DownloadItem> downloadedItems = downloadManager
                    .getDownloadedItems();
            for (DownloadAlbum a : copy) {
                // Albums that are null, or whose preloaded count is not above zero, get no row.
                if (a != null && a.getPreloadedCount() > 0) {
                    long downLoadSize = 0L;
                    // 是否是"0"文件夹:各种类型的数据
                    if (a.isAlbumTypeTwo()) {
                        // For this album kind the size sums every downloaded item flagged
                        // isSpecialCategory instead of matching album ids, and a missing id is
                        // then set to "0" on the album object itself.
                        for (DownloadItem downloadItem : downloadedItems) {
                            if (downloadItem != null && downloadItem.isSpecialCategory()) {
                                downLoadSize += downloadItem.getTotalSize();
                            }
                        }
                        if (a.getAlbumId() == null) {
                            a.setAlbumId("0");
                        }
                    } else {
                        // The size sums the downloaded items whose play entry has this album's id;
                        // for example, matching items of 3145728 and 5242880 bytes give a
                        // downloadedSize of 8388608.
                        for (DownloadItem downloadItem : downloadedItems) {
                            if (downloadItem != null
                                    && downloadItem.getPlayItemEntry() != null
                                    && downloadItem.getPlayItemEntry().getAlbumId().equals(a.getAlbumId())) {
                                downLoadSize += downloadItem.getTotalSize();
                            }
                        }
                    }

                    OfflineAlbumData infoViewItem = new OfflineAlbumData();
                    infoViewItem.setViewType(2);
                    infoViewItem.setAlbum(a);
                    infoViewItem.setDownloadedSize(downLoadSize);
                    offlineItems.add(infoViewItem);
                }
            }
        }
    }

    /**
     * Shows the loading indicator, calls removeAlbum on an IO thread, and on completion reloads
     * the list, whose onComplete hides the indicator.
     */
    public void startAlbumDownload(final DownloadAlbum album) {
        showFragmentLoading();
        Observable.create(e -> {
            downloadManager.removeAlbum(album);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        loadData();
                    }
                });
    }

    /**
     * 异步加载已下载
     */
    public void loadSortedDownloads() {
        // sortByCategory returns null for a null or empty list, and RxJava 2 rejects null values,
        // so in that case the emitter ends in the empty onError and the view is not called.
        Observable.<List<DownloadItem>>create(e -> {
            List<DownloadItem> downloadList = downloadManager.getDownloadedItems();
            List list = sortByCategory(downloadList);

            e.onNext(list);

            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DownloadItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<DownloadItem> downloadItems) {
                        if (downloadItems != null && getView() != null) {
                            getView().showDownloadItems(downloadItems);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 分类排序
     *
     * @param downloadList
     */
    private List<DownloadItem> sortByCategory(List<DownloadItem> downloadList) {
        List<DownloadItem> playList = null;
        // Two passes keep the manager's order within each group: category "129" first, then all
        // the others. Null items and items without a play entry are dropped, so [A(5), B(129),
        // C(7), D(129)] becomes [B, D, A, C].
        if (downloadList != null && downloadList.size() > 0) {
            playList = new ArrayList<>();

            // 先添加分类ID为"129"的条目
            for (DownloadItem item :
                    downloadList) {
                if (item != null && item.getPlayItemEntry() != null) {
                    String ctgId = item.getPlayItemEntry().getCategoryId();
                    if ("129".equals(ctgId)) {
                        playList.add(item);
                    }
                }
            }
            // 再添加其余条目
            for (DownloadItem item :
                    downloadList) {
                if (item != null && item.getPlayItemEntry() != null) {
                    String ctgId = item.getPlayItemEntry().getCategoryId();
                    if (!"129".equals(ctgId)) {
                        playList.add(item);
                    }
                }
            }
        }

        return playList;
    }


    public String getUsedStorage() {
        // Only items with download status 256 count toward the total; an empty or null list gives
        // 0, which formats as "0.00M".
        long size = 0;
        List<DownloadItem> downloadList = downloadManager
                .getDownloadedItems();

        if (!ListUtil.isEmpty(downloadList)) {
            for (DownloadItem item : downloadList) {
                if (item != null
                        && item.getDownloadStatus() == 256) {
                    size += item.getTotalSize();
                }
            }
        }

        return formatSize(size);
    }


    /**
     * 格式化存储大小 M or G
     *
     * @param totalSize
     * @return
     */
    public String formatSize(long totalSize) {
        DecimalFormat df = new DecimalFormat("0.00");
        // 1073741824 is 1024³, so only sizes strictly above it print in G; 1572864 gives "1.50M",
        // 2147483648 gives "2.00G", and exactly 1073741824 gives "1024.00M".
        if (totalSize > 1073741824) {
            return df.format(Float.parseFloat(String.valueOf(totalSize)) / 1073741824) + "G";
        } else {
            return df.format(totalSize / (1024.0 * 1024)) + "M";
        }
    }

    /**
     * 注销监听
     */
    public void unregisterListener() {
        // Without this call the registration made in the constructor is never removed.
        downloadManager.removeDataLoadListener(downloadListener);
    }

}
