/*
 * Queues audio downloads, each with an optional cover picture, and runs them through
 * FileDownloader as one process-wide instance. Items enter waitingItems from addDownloads or from
 * unfinished database rows. startNextIfIdle lets only one item at a time resolve its play URL,
 * then starts its tasks and moves it into downloadingItems, with each BaseDownloadTask kept in
 * taskMap under its id. A 1500 ms interval polls FileDownloader for completion, writes finished
 * items to downloadStore and the database, and starts the next item. Registered listeners hear
 * about load, change, progress, status and deletion events, and release() and renew() tear the
 * state down and rebuild it.
 */
package com.pelvolio.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.NetworkMonitor;
import com.pelvolio.dao.PlayRelatedDao;
import com.pelvolio.dao.PlaylistDao;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.PlayUrlData;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadItemCache;
import com.pelvolio.download.model.PlayItemEntry;
import com.pelvolio.home.offline.DownloadItemList;
import com.pelvolio.traffic.TrafficManager;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.IntegralReporter;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;


/**
 * Built once through SingletonHolder. Its lists are changed from the main thread, from
 * io-scheduler work and from FileDownloader callbacks, and only some of the methods are
 * synchronized.
 */
public class DownloadManager2 {

    /**
     * Set to true only when the database load completes. initialize() does not reset it, so after
     * renew() it stays true while the reload is still running.
     */
    private boolean isDataLoaded = false;

    /**
     * Tasks keyed by FileDownloader id. Entries are added in startTask, removed on completion
     * (removePicItem, removeAudioItem), on error (handleTaskError) and by clearAll. configureTask
     * and resumeDownloadingItems use it to restart paused tasks.
     */
    private SparseArray<BaseDownloadTask> taskMap;

    /**
     * Items queued but not yet started. startNextDownload removes an item only after its play URL
     * resolves and its tasks have started. Items paused here stay in the list with status -2.
     */
    private ArrayList<DownloadItem> waitingItems;

    /**
     * Items whose audio task has been started. addAudioItem keeps play URLs unique here, and
     * entries leave the list on completion, on error or through removeDownload.
     */
    private ArrayList<DownloadItem> downloadingItems;


    private ArrayList<DataLoadListener> dataLoadListeners;

    private ArrayList<FileDeletedListener> fileDeletedListeners;

    private ArrayList<FileDownloadingListener> fileDownloadingListeners;

    /**
     * Copies of items whose cover task is running, kept unique by picture URL and polled by
     * refreshTaskStates through their own task id and file path.
     */
    private ArrayList<DownloadItem> picItems;


    /**
     * In-memory view keyed by audio id that holds both completed and unfinished items. Most
     * queries in this class read it instead of the database.
     */
    private DownloadItemCache downloadStore;


    private DownloadDbManager downloadDao;

    private PlayRelatedDao playRelatedDao = null;

    /**
     * Last aggregate running state seen by refreshTaskStates, also cleared by the network
     * listener. Listeners are told only when it flips, not on every tick.
     */
    private boolean isAnyTaskRunning = false;

    /**
     * Keeps a second item from starting while one is still resolving its URL. It is set in
     * startNextDownload and cleared in the play-URL callback, in onPlayUrlLoaded, or when no item
     * is eligible.
     */
    private boolean isDownloadStarting = false;

    /**
     * Subscription of the refresh interval, kept so disposeTimer can stop the previous interval
     * before a new one begins.
     */
    Disposable delayDisposable;

    /**
     * Only error and progress add behaviour here. Completion is not handled in this callback;
     * refreshTaskStates finds it by polling. Only audio tasks get this listener (see
     * configureTask(BaseDownloadTask)).
     */
    private FileDownloadListener downloadListener = new FileDownloadSampleListener() {

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            // A failed task is rescheduled through handleTaskError, which acts only while a
            // network is connected.
            if (task != null) {
                handleTaskError(task);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);

            // Passes raw byte counts to every FileDownloadingListener on the callback's thread. No
            // DownloadItem state is updated here.
            notifyProgress(task, soFarBytes, totalBytes);
        }

    };

    /** release() drops downloadListener; renew() puts it back. */
    private final FileDownloadListener taskCallbacks = downloadListener;

    /**
     * Network status 2 pauses everything only while the offline quality setting is 0. Status 0
     * always pauses, and other statuses are ignored. Nothing here resumes downloads when the
     * network comes back.
     */
    NetworkMonitor.OnNetworkStatusChangedListener networkListener = (newStatus, oldStatus) -> {
        if (newStatus == 2) {
            int quality = ListenSettings.getOfflineQuality(KaolaApplication.appContext);
            if (quality == 0) {
                //所有下载
                pauseAll(true);
                // Cleared directly because the pause stops the tasks that refreshTaskStates would
                // otherwise report as running.
                isAnyTaskRunning = false;
                notifyStatusChanged(false, null);
            }

        } else if (newStatus == 0) {
            pauseAll(true);
            isAnyTaskRunning = false;
            notifyStatusChanged(false, null);
        }
    };

    /**
     * 非WiFi时为下载连接配置流量通道
     */
    FileDownloadHelper.ConnectionCreator connectionCreator = url -> {
        // Returns a proxied connection with a 15000 ms connect timeout only when all three checks
        // hold (not on Wi-Fi, non-empty URL, proxy available). Any other case gets a default
        // connection.
        if (!NetworkUtils.isWifi(KaolaApplication.appContext) && !TextUtils.isEmpty(url) && TrafficManager.isProxyAvailable()) {
            return new FileDownloadUrlConnection(url, new FileDownloadUrlConnection.Configuration()
                    .connectTimeout(15000).proxy(TrafficManager.getProxy()));
        }
        return new FileDownloadUrlConnection(url);
    };


    /**
     * Runs once, during SingletonHolder's class initialization.
     */
    private DownloadManager2() {
        initialize();
    }

    /**
     * The holder class is loaded on first call, so the JVM's class-initialization guarantees build
     * the instance exactly once without explicit locking.
     */
    public static DownloadManager2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Replaces every list and map, so anything queued in memory before a renew() is dropped and
     * rebuilt from the database. Besides the constructor, renew() is the only caller.
     */
    public void initialize() {
        downloadingItems = new ArrayList<>();
        picItems = new ArrayList<>();
        waitingItems = new ArrayList<>();
        dataLoadListeners = new ArrayList<>();
        fileDeletedListeners = new ArrayList<>();
        taskMap = new SparseArray<>();
        fileDownloadingListeners = new ArrayList<>();
        playRelatedDao = new PlayRelatedDao(KaolaApplication.appContext,
                "DownloadManagerHelper");
        // The returned instance is discarded; the call only makes sure the engine exists before
        // tasks ask it for cache paths.
        DownloadEngine.getInstance();

        downloadStore = new DownloadItemCache();


        // Must run before any task is built, because it binds the download service and may install
        // the proxy connection creator.
        registerTaskListeners();

        // Has to be assigned before loadFromDatabase, whose io-thread work reads it.
        downloadDao = DownloadDbManager.getInstance();


        // Registered on every initialize(); release() removes it so a renew() does not leave two
        // registrations.
        NetworkMonitor.getInstance(KaolaApplication.appContext).registerNetworkStatusChangeListener(networkListener);

        loadFromDatabase();
    }

    /**
     * Reads unfinished rows on an io thread, then marks the data as loaded and restarts queueing
     * on the main thread. If the read throws, the emitter never completes, so isDataLoaded stays
     * false, listeners are not told and nothing is re-queued.
     */
    private void loadFromDatabase() {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            try {
                List<DownloadItem> downloadItems = downloadDao.getUnfinishedItems();
                // Fills the cache before onComplete, so listeners notified in notifyDataLoaded
                // already see the items.
                downloadStore.putAll(downloadItems);
                emitter.onComplete();
            } catch (Throwable e) {
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            public void onNextValue(Long value) {

            }

            @Override
            public void onNext(Object o) {
                onNextValue((Long) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                isDataLoaded = true;
                notifyDataLoaded();
                // Runs after the listeners are notified, so they see the loaded data before any
                // download status changes.
                resumeStoredItems();
            }
        });
    }

    private void resumeStoredItems() {
        // Copies the store's list so that waitingItems never shares a list object with
        // downloadStore.
        ArrayList<DownloadItem> unfinishedItems = new ArrayList<>(downloadStore.getNotCompletedItems());
        if (!ListUtil.isEmpty(unfinishedItems)) {
            enqueueStoredItems(unfinishedItems);
        }
    }

    /**
     * Matches by audio id, not identity, and returns the list's own instance, which may be a
     * different object from the argument; null list entries are skipped.
     */
    private DownloadItem findDownloadingItem(DownloadItem downloadItem) {
        if (!ListUtil.isEmpty(downloadingItems)) {
            for (int i = 0; i < downloadingItems.size(); i++) {
                DownloadItem tempDownloadItem = downloadingItems.get(i);
                if (tempDownloadItem != null) {
                    if (tempDownloadItem.getAudioId().equals(downloadItem.getAudioId())) {
                        return tempDownloadItem;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private DownloadItem findWaitingItem(DownloadItem downloadItem) {
        if (!ListUtil.isEmpty(waitingItems)) {
            for (int i = 0; i < waitingItems.size(); i++) {
                DownloadItem tempDownloadItem = waitingItems.get(i);
                if (tempDownloadItem != null) {
                    if (tempDownloadItem.getAudioId().equals(downloadItem.getAudioId())) {
                        return tempDownloadItem;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Changes only the recorded status, to -2 as every pause path here does. The FileDownloader
     * tasks themselves are stopped separately by stopAllTasks.
     */
    private void pauseDownloadingItems() {
        if (!ListUtil.isEmpty(downloadingItems)) {
            for (int i = 0; i < downloadingItems.size(); i++) {
                DownloadItem tempDownloadItem = downloadingItems.get(i);
                if (tempDownloadItem != null) {
                    tempDownloadItem.setDownloadStatus(-2);
                    downloadStore.put(tempDownloadItem.getAudioId(), tempDownloadItem);
                }
            }
        }
    }

    private void pauseWaitingItems() {
        if (!ListUtil.isEmpty(waitingItems)) {
            for (int i = 0; i < waitingItems.size(); i++) {
                DownloadItem tempDownloadItem = waitingItems.get(i);
                if (tempDownloadItem != null) {
                    tempDownloadItem.setDownloadStatus(-2);
                    downloadStore.put(tempDownloadItem.getAudioId(), tempDownloadItem);
                }
            }
        }
    }

    /**
     * A waiting item is only marked and stored, with no notification and no start of another item.
     * A downloading item has its task paused first, and its slot then counts as free, because
     * startNextIfIdle blocks only on statuses 6, 1 and 3. An item in neither list still gets
     * status -2 and a notification.
     */
    public void pauseItem(DownloadItem downloadItem) {
        if (downloadItem != null) {
            downloadItem.setDownloadStatus(-2);
            DownloadItem tempDownloadItem = findWaitingItem(downloadItem);
            if (tempDownloadItem != null) {
                tempDownloadItem.setDownloadStatus(-2);
                downloadStore.put(downloadItem.getAudioId(), downloadItem);
            } else {
                tempDownloadItem = findDownloadingItem(downloadItem);
                if (tempDownloadItem != null) {
                    // Uses the argument's task id, which matches the listed item only when both
                    // carry the same id.
                    cancelTask(downloadItem.getTaskId());
                    tempDownloadItem.setDownloadStatus(-2);
                    downloadStore.put(downloadItem.getAudioId(), downloadItem);
                }
                // Example: if A was downloading with status 3 and B is waiting, pausing A sets it
                // to -2, so this call starts B.
                startNextIfIdle();
                notifyStatusChanged(false, downloadItem);

            }
        }
    }

    /**
     * Pauses instead of deleting, so the entry in taskMap can later be reused and started again by
     * configureTask or resumeDownloadingItems.
     */
    private void cancelTask(int taskId) {
        FileDownloader.getImpl().pause(taskId);
    }

    private void stopAllTasks() {
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Marks every queued and running item -2 on an io thread and pauses all FileDownloader tasks.
     * It then waits 500 ms before completing, so any refresh in onComplete reaches listeners at
     * least that long after the pause request. With isNeedRefresh false nobody is notified.
     */
    public void pauseAll(boolean isNeedRefresh) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            //所有下载item暂停
            pauseWaitingItems();
            pauseDownloadingItems();
            stopAllTasks();
            Thread.sleep(300 + 200);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            public void onNextValue(Long value) {

            }

            @Override
            public void onNext(Object o) {
                onNextValue((Long) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (isNeedRefresh) {
                    notifyStatusChanged(true, null);
                }
            }
        });
    }

    /**
     * 设置任务
     */
    public void configureTask(DownloadItem downloadItem) {
        DownloadItem tempDownloadItem = findWaitingItem(downloadItem);
        if (tempDownloadItem != null) {
            // Status is set on the passed instance. The waiting entry changes too only when it is
            // the same object.
            downloadItem.setDownloadStatus(1);
            startNextIfIdle();
        } else {
            //从taskMap中找到对应Task进行控制
            BaseDownloadTask downloadTask = taskMap.get(downloadItem.getTaskId());
            if (downloadTask != null) {
                // reuse() lets a paused BaseDownloadTask be started again. Without it, start() on
                // the old task would not run.
                downloadTask.reuse();
                downloadTask.setListener(downloadListener).start();
            }
            downloadItem.setDownloadStatus(1);
            DownloadItem downloadItemTemp = downloadStore.get(downloadItem.getAudioId());
            if (downloadItemTemp != null) {
                downloadItemTemp.setDownloadStatus(1);
            }
            DownloadItem queuedItem = findDownloadingItem(downloadItem);
            if (queuedItem != null) {
                queuedItem.setDownloadStatus(1);
            }
        }
        // Notified even when no stored task was found, so the UI shows status 1 while nothing may
        // be downloading.
        notifyStatusChanged(false, downloadItem);
    }

    /**
     * Restores status 1 and restarts each stored task. An item whose task is missing from taskMap
     * gets the status but no restart.
     */
    private void resumeDownloadingItems() {
        if (!ListUtil.isEmpty(downloadingItems)) {
            for (int i = 0; i < downloadingItems.size(); i++) {
                DownloadItem tempDownloadItem = downloadingItems.get(i);
                if (tempDownloadItem != null) {
                    tempDownloadItem.setDownloadStatus(1);
                    downloadStore.put(tempDownloadItem.getAudioId(), tempDownloadItem);
                    BaseDownloadTask downloadTask = taskMap.get(tempDownloadItem.getTaskId());
                    if (downloadTask != null) {
                        downloadTask.reuse();
                        downloadTask.setListener(downloadListener).start();
                    }
                }
            }
        }
    }

    /**
     * Only changes the status; the real start happens when resumeAll's onComplete calls
     * startNextIfIdle.
     */
    private void resumeWaitingItems() {
        if (!ListUtil.isEmpty(waitingItems)) {
            for (int i = 0; i < waitingItems.size(); i++) {
                DownloadItem tempDownloadItem = waitingItems.get(i);
                if (tempDownloadItem != null) {
                    tempDownloadItem.setDownloadStatus(1);
                    downloadStore.put(tempDownloadItem.getAudioId(), tempDownloadItem);
                }
            }
        }
    }

    /**
     * Raises every queued and started item to status 1 on an io thread, waits 500 ms, then on the
     * main thread notifies listeners of a bulk change and tries to start the next waiting item.
     */
    public void resumeAll() {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            resumeWaitingItems();
            resumeDownloadingItems();
            Thread.sleep(300 + 200);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            public void onNextValue(Long value) {

            }

            @Override
            public void onNext(Object o) {
                onNextValue((Long) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                notifyStatusChanged(true, null);
                startNextIfIdle();
            }
        });
    }

    /**
     * Removes an item from whichever queue holds it, then drops its cache entry and database row;
     * the downloaded file is not deleted here, unlike deleteItem. A running task is paused and
     * given 500 ms before the item leaves downloadingItems. Nothing is changed when the item is in
     * neither list.
     */
    public void removeDownload(DownloadItem downloadItem) {
        if (downloadItem != null) {

            Observable.create((ObservableOnSubscribe<Object>) emitter -> {

                DownloadItem tempDownloadItem = findWaitingItem(downloadItem);
                if (tempDownloadItem != null) {
                    waitingItems.remove(tempDownloadItem);
                } else {
                    tempDownloadItem = findDownloadingItem(downloadItem);
                    if (tempDownloadItem != null) {
                        cancelTask(downloadItem.getTaskId());
                        Thread.sleep(300 + 200);
                        downloadingItems.remove(tempDownloadItem);
                        // Runs on the io thread, so the next item's URL request is started from
                        // there, not from the main thread.
                        startNextIfIdle();
                    }
                }
                if (tempDownloadItem != null) {
                    downloadStore.remove(tempDownloadItem.getAudioId());
                    try {
                        downloadDao.deleteProgramItem(tempDownloadItem.getAudioId());
                    } catch (Throwable e) {

                    }
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

                public void onNextValue(Long value) {

                }

                @Override
                public void onNext(Object o) {
                    onNextValue((Long) o);
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    notifyStatusChanged(true, null);
                }
            });

        }
    }

    /**
     * 清空下载数据库
     */
    public synchronized void clearAll() {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // pauseAll is itself asynchronous, so its marking may still be running while the
            // delete below goes ahead.
            pauseAll(false);
            List<DownloadItem> downloadItemList = downloadStore.getNotCompletedItems();
            try {
                downloadDao.deleteProgramItems(downloadItemList);
            } catch (Throwable e) {

            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            public void onNextValue(Long value) {

            }

            @Override
            public void onNext(Object o) {
                onNextValue((Long) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                downloadingItems.clear();
                waitingItems.clear();
                picItems.clear();
                taskMap.clear();
                downloadStore.clear();
                notifyStatusChanged(true, null);
            }
        });

    }

    /**
     * Re-queues restored items only when the version code is at least 40803 or DeviceInfo.enabled
     * is set. With no network they are queued and immediately paused through pauseAll instead of
     * started.
     */
    private void enqueueStoredItems(ArrayList<DownloadItem> storedItems) {
        if (DeviceInfo.getVersionCode(KaolaApplication.appContext) >= 40803 || DeviceInfo.enabled) {
            waitingItems.addAll(storedItems);
            if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
                pauseAll(true);
            } else {
                startNextIfIdle();
            }
        }
    }

    /**
     * A null item or a missing play entry fails at once. On Wi-Fi, or when the offline quality
     * setting is not 0, the item is added directly. Otherwise a quality dialog decides: picking a
     * quality adds it, while onConfirm does nothing, so then the item is not added and the
     * listener is never called.
     */
    public synchronized void addDownload(Context context, DownloadItem downloadItem, AddResultListener addDownloadListener) {
        if (downloadItem == null || downloadItem.getPlayItemEntry() == null) {
            if (addDownloadListener != null) {
                addDownloadListener.onFailure();
            }
            return;
        }

        ArrayList<DownloadItem> arrayList = new ArrayList<>();
        arrayList.add(downloadItem);
        if (NetworkUtils.isWifi(context)) {
            addDownloads(arrayList, addDownloadListener);
        } else {
            int audioQuality = ListenSettings.getOfflineQuality(context);
            if (audioQuality == 0) {
                CommonDialogUtil dialogHelper = new CommonDialogUtil();
                dialogHelper.setEditOperationListener(new CommonDialogUtil.EditOperationListener() {

                    @Override
                    public void onSelect(String quality) {
                        // The chosen quality string is not used; the item is added with whatever
                        // the settings hold.
                        addDownloads(arrayList, addDownloadListener);
                    }

                    @Override
                    public void onConfirm() {

                    }
                });
                dialogHelper.showDownloadQualityDialog(context, downloadItem.getPlayItemEntry().getDownloadSize());
            } else {
                addDownloads(arrayList, addDownloadListener);
            }
        }
    }

    /**
     * Inserts the batch into the database and queues only the items the insert returns; an empty
     * result counts as failure. The same version gate as enqueueStoredItems applies. If the loop
     * throws part way, items already put in the cache and queue stay there while the listener
     * hears onFailure.
     */
    public synchronized void addDownloads(ArrayList<DownloadItem> downloadItems, AddResultListener addDownloadListener) {
        if (ListUtil.isEmpty(downloadItems)) {
            if (addDownloadListener != null) {
                addDownloadListener.onFailure();
            }
            return;
        }
        if (DeviceInfo.getVersionCode(KaolaApplication.appContext) >= 40803 || DeviceInfo.enabled) {
            try {
                List<DownloadItem> unfinishedItems = downloadDao.insertProgramItems(downloadItems);
                if (ListUtil.isEmpty(unfinishedItems)) {
                    if (addDownloadListener != null) {
                        addDownloadListener.onFailure();
                    }
                    return;
                }
                int size = unfinishedItems.size();

                for (int i = 0; i < size; i++) {
                    DownloadItem tempDownloadItem = unfinishedItems.get(i);
                    downloadStore.put(tempDownloadItem.getAudioId(), tempDownloadItem);
                    waitingItems.add(tempDownloadItem);
                    // Reports code 10003 for each queued audio id, once per returned item.
                    sendAddedMessage(tempDownloadItem.getAudioId());
                }
                // Called once after the whole batch, so at most one new item starts from this
                // call.
                startNextIfIdle();
                if (addDownloadListener != null) {
                    addDownloadListener.onSuccess();
                }
            } catch (Throwable e) {
                if (addDownloadListener != null) {
                    addDownloadListener.onFailure();
                }
            }
        } else {
            if (addDownloadListener != null) {
                addDownloadListener.onFailure();
            }
        }
    }

    /**
     * True for any cached item, finished or not; canDownload relies on this to reject an audio
     * that is already queued or done. Empty ids give false.
     */
    public boolean isDownloaded(String audioId) {
        boolean isDownloaded = false;
        if (!StringUtils.isEmpty(audioId)) {
            try {
                DownloadItem downloadItem = downloadStore.get(audioId);
                if (downloadItem != null) {
                    isDownloaded = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return isDownloaded;
    }

    /**
     * Completed items from the cache only, without a database read.
     */
    public List<DownloadItem> getDownloadedItems() {
        return downloadStore.getCompletedItems();
    }

    /**
     * Despite the name, returns only unfinished items.
     */
    public List<DownloadItem> getAllDownloadItems() {
        return downloadStore.getNotCompletedItems();
    }

    /**
     * Builds the download URL from three fields and writes it into the item's play entry before
     * reporting success. Example: base "B", key "K" and ts "T" give "B?wsSecret=K&wsTime=T". A
     * result that is not PlayUrlData fails with code 0.
     */
    public void requestPlayUrl(DownloadItem downloadItem, StartCallback onOriginalStart) {
        playRelatedDao.requestPlayUrlById(downloadItem.getPlayItemEntry().getUrlPlayId(),
                new JsonResultCallback() {

                    @Override
                    public void onResult(Object result) {
                        if (result != null && result instanceof PlayUrlData) {
                            PlayUrlData playUrlData = (PlayUrlData) result;
                            String playUrl = String.format("%s?wsSecret=%s&wsTime=%s", playUrlData.getAacPlayUrl(),
                                    playUrlData.getAacPlayKey(), playUrlData.getTs());
                            downloadItem.getPlayItemEntry().setPlayUrl(playUrl);
                            if (onOriginalStart != null) {
                                onOriginalStart.onPlayUrlResult(true, 0, null);
                            }
                        } else {
                            if (onOriginalStart != null) {
                                onOriginalStart.onPlayUrlResult(false, 0, null);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (onOriginalStart != null) {
                            onOriginalStart.onPlayUrlResult(false, code, msg);
                        }
                    }
                });
    }

    public boolean isDataLoaded() {
        return isDataLoaded;
    }

    /**
     * Counts unfinished cached items; the same value as getDownloadCount.
     */
    public int getItemCount() {
        List<DownloadItem> downloadItems = downloadStore.getNotCompletedItems();
        return !ListUtil.isEmpty(downloadItems) ? downloadItems.size() : 0;
    }

    public int getCompletedCount() {
        List<DownloadItem> completedItems = downloadStore.getCompletedItems();
        return !ListUtil.isEmpty(completedItems) ? completedItems.size() : 0;
    }

    /**
     * Reads the database directly; on any error it returns an empty list.
     */
    public List<DownloadAlbum> getDownloadedAlbums() {
        List<DownloadAlbum> albumList = new LinkedList<DownloadAlbum>();
        try {
            albumList = downloadDao.getAllAlbums();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return albumList;
    }

    public synchronized List<DownloadItem> getDownloadedPrograms() {
        List<DownloadItem> programList = new LinkedList<DownloadItem>();
        try {
            programList = downloadDao.getMyMusicItems();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return programList;
    }

    public synchronized List<DownloadItem> getAlbumPrograms(String albumId) {
        List<DownloadItem> programList = new LinkedList<DownloadItem>();
        if (TextUtils.isEmpty(albumId)) return programList;
        try {
            programList = downloadDao.getAlbumPrograms(albumId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return programList;
    }

    /**
     * For the type-two album kind every item from getMyMusicItems is removed; otherwise only that
     * album's programs. Files are deleted and cache entries dropped one by one, and the database
     * rows go in one call at the end. A throw in the loop skips the rest and the database delete,
     * but listeners are still told of a change.
     */
    public synchronized void removeAlbum(DownloadAlbum downloadAlbum) {
        List<DownloadItem> programItems;
        if (downloadAlbum.isAlbumTypeTwo()) {
            programItems = getDownloadedPrograms();
        } else {
            programItems = getAlbumPrograms(downloadAlbum.getAlbumId());

        }
        if (!ListUtil.isEmpty(programItems)) {
            try {
                for (int i = 0; i < programItems.size(); i++) {
                    DownloadItem fileInfo = programItems.get(i);
                    if (fileInfo != null) {
                        DownloadEngine.getInstance().deleteAudio(fileInfo);
                        downloadStore.remove(fileInfo.getAudioId());
                    }
                }
                downloadDao.deleteProgramItems(programItems);
            } catch (Throwable e) {

            }
            notifyDataChanged();
        }
    }

    /**
     * Deletes the file, database row and cache entry in that order. It then sends deletion
     * listeners a copy, so the item they get is a different object from the one just removed.
     */
    public synchronized void deleteItem(DownloadItem downloadItem) {
        String audioId = downloadItem.getAudioId();
        DownloadEngine.getInstance().deleteAudio(downloadItem);
        try {
            downloadDao.deleteProgramItem(downloadItem.getAudioId());
        } catch (Throwable e) {
        }
        downloadStore.remove(audioId);
        DownloadItemList deleteDownloadFileInfoMsg = new DownloadItemList();
        deleteDownloadFileInfoMsg.add(downloadItem.copy());
        notifyFileDeleted(deleteDownloadFileInfoMsg);
        notifyDataChanged();
    }

    private void sendAddedMessage(String audioId) {
        IntegralReporter mIntegralReporter = new IntegralReporter(KaolaApplication.appContext);
        mIntegralReporter.reportTask(10003,
                audioId, false, "DownloadManagerHelper");
    }

    /**
     * Shows a short toast when space is lacking; callers only get the boolean.
     */
    public boolean hasEnoughSpace(long size){
        boolean isEnough = true;
        if (!checkSpace(size)) {
            //空间不足
            ToastUtil2.showShortToast(KaolaApplication.appContext, KaolaApplication.appContext.getString(R.string.offline_not_availabe_4_space_not_enough));
            isEnough = false;
        }
        return isEnough;
    }

    /**
     * Checks for duplicates before space, so an already-known audio gets the duplicate toast even
     * when space would also be short. Toasts are long and appear only when showToast is true.
     */
    public boolean canDownload(long size, String audioId, boolean showToast) {
        boolean canDownload = false;
        if (isDownloaded(audioId)) {
            //已下载的xx正在下载中
            if (showToast) {
                ToastUtil2.showToast(KaolaApplication.appContext, KaolaApplication
                        .appContext.getString(R.string.download_error_is_downloading_str), Toast.LENGTH_LONG);
            }
        } else if (!checkSpace(size)) {
            //空间不足
            if (showToast) {
                ToastUtil2.showToast(KaolaApplication.appContext, KaolaApplication.appContext.getString(R.string.offline_not_availabe_4_space_not_enough), Toast.LENGTH_LONG);
            }
        } else {
            canDownload = true;
        }

        return canDownload;
    }

    private boolean checkSpace(long curFileSize) {
        return DownloadUtils.hasSpaceFor(curFileSize);
    }

    /**
     * Starts one item only when no start is in progress, something is waiting, and no downloading
     * item has status 6, 1 or 3. Example: downloading statuses [-2, 3] return early, while [-2]
     * alone lets the next item start.
     */
    private void startNextIfIdle() {
        if (!isDownloadStarting) {
            if (!ListUtil.isEmpty(waitingItems)) {
                if (!ListUtil.isEmpty(downloadingItems)) {
                    // Iterates a shallow copy, so removal from downloadingItems elsewhere cannot
                    // disturb this loop.
                    ArrayList<DownloadItem> downloadingItemsTemp = (ArrayList) downloadingItems.clone();
                    int size = downloadingItemsTemp.size();
                    int i = 0;
                    for (i = 0; i < size; i++) {
                        DownloadItem tempDownloadItem = downloadingItemsTemp.get(i);
                        if (tempDownloadItem != null) {
                            if (tempDownloadItem.getDownloadStatus() == 6
                                    || tempDownloadItem.getDownloadStatus() == 1
                                    || tempDownloadItem.getDownloadStatus() == 3) {
                                //仍有任务在进行中，等待其完成
                                return;
                            }
                        }
                    }
                    startNextDownload();
                } else {
                    startNextDownload();
                }
            }
        }
    }

    /**
     * Returns the first waiting item that has a play entry, is not at -2, and is either not a paid
     * type or the user is logged in. Paid items without a login are set to -2 in place, stored and
     * announced, so later passes skip them. Returns null when none qualify.
     */
    private DownloadItem pickNextItem() {
        ArrayList<DownloadItem> downloadingItemsTemp = (ArrayList) waitingItems.clone();
        for (int i = 0; i < downloadingItemsTemp.size(); i++) {
            DownloadItem tempDownloadItem = downloadingItemsTemp.get(i);
            if (tempDownloadItem != null) {
                if (tempDownloadItem.getPlayItemEntry() == null)
                    continue;
                if (tempDownloadItem.getDownloadStatus() == -2)
                    continue;
                if (!PayControlUtil.getInstance().isPayType(tempDownloadItem.getPlayItemEntry().getPayType())
                        || UserManager.getInstance().isUserLoggedIn()) {
                    return tempDownloadItem;
                } else {
                    /**
                     * 显示错误信息
                     */
                    if (tempDownloadItem.isErrorToastShown()) {
                        showError(KaolaApplication.appContext.getString(R.string.pay_album_need_login_str));
                        tempDownloadItem.setErrorToastShown(false);
                    }
                    tempDownloadItem.setDownloadStatus(-2);
                    if (waitingItems.size() > i) {
                        // The copy holds the same objects as waitingItems, so this writes back the
                        // same instance; the size check guards against the list shrinking
                        // meanwhile.
                        waitingItems.set(i, tempDownloadItem);
                    }
                    downloadStore.put(tempDownloadItem.getAudioId(), tempDownloadItem);
                    notifyStatusChanged(false, tempDownloadItem);
                }
            }
        }
        return null;
    }

    /**
     * Copies the status to the first waiting item with the same audio id. It shows the pay toast
     * at most once via the same flag, notifies and tries the next start. Nothing happens if no
     * waiting item matches.
     */
    private void updateQueuedItem(DownloadItem downloadItem) {
        if (downloadItem != null) {
            for (int i = 0; i < waitingItems.size(); i++) {
                DownloadItem tempDownloadItem = waitingItems.get(i);
                if (tempDownloadItem != null) {
                    if (tempDownloadItem.getAudioId().equals(downloadItem.getAudioId())) {
                        tempDownloadItem.setDownloadStatus(downloadItem.getDownloadStatus());
                        if (downloadItem.isErrorToastShown()) {
                            showError(KaolaApplication.appContext.getString(R.string.pay_album_need_pay_download_str));
                            downloadItem.setErrorToastShown(false);
                        }
                        notifyStatusChanged(false, tempDownloadItem);
                        startNextIfIdle();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Ends every fetchAudioInfoAndStart path, success or failure. On success the URL play id is
     * stored on the item's play entry and saved, and the item stays waiting, so a later pass can
     * take the requestPlayUrl branch. On failure it is set to -2, which pickNextItem skips.
     */
    private void onPlayUrlLoaded(DownloadItem downloadItem, AudioInfo audioInfo) {
        for (int i = 0; i < waitingItems.size(); i++) {
            DownloadItem tempDownloadItem = waitingItems.get(i);
            if (tempDownloadItem != null) {
                if (tempDownloadItem.getAudioId().equals(downloadItem.getAudioId())) {
                    if (audioInfo != null) {
                        tempDownloadItem.getPlayItemEntry().setUrlPlayId(audioInfo.getUrlPlayId());
                        try {
                            downloadDao.updateProgramItem(tempDownloadItem);
                        } catch (Throwable e) {

                        }
                    } else {
                        //当audioInfo为null时说明接口请求失败，这时让downloadItem为暂停状态
                        tempDownloadItem.setDownloadStatus(-2);
                    }
                    break;
                }
            }
        }
        // Cleared even when no waiting item matched, so the queue never stays blocked on a
        // finished lookup.
        isDownloadStarting = false;
        startNextIfIdle();
    }

    /**
     * A non-numeric or non-positive audio id skips the network call; for example "abc" parses to
     * nothing, stays 0 and is paused through onPlayUrlLoaded.
     */
    private void fetchAudioInfoAndStart(DownloadItem downloadItem) {
        long audioId = 0;
        try {
            audioId = Long.parseLong(downloadItem.getAudioId());
        } catch (Exception e) {
        }
        if (audioId <= 0) {
            //当音频的id不合法，则直接舍弃
            onPlayUrlLoaded(downloadItem, null);
            return;
        }
        PlaylistDao playlistDao = new PlaylistDao(KaolaApplication.appContext,
                "DownloadManagerHelper");
        playlistDao.getAudioInfo(audioId, new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                onPlayUrlLoaded(downloadItem, (AudioInfo) result);
            }

            @Override
            public void onError(int code, String msg) {
                onPlayUrlLoaded(downloadItem, null);
            }
        });
    }

    /**
     * Holds isDownloadStarting for the whole asynchronous lookup. Items without a URL play id go
     * through fetchAudioInfoAndStart first, the others request a play URL directly. On success the
     * tasks start before the item leaves waitingItems.
     */
    private void startNextDownload() {
        isDownloadStarting = true;
        if (waitingItems.size() > 0) {
            final DownloadItem downloadItem = pickNextItem();
            if (downloadItem == null) {
                isDownloadStarting = false;
                return;
            }
            if (StringUtils.isEmpty(downloadItem.getUrlPlayId())) {
                fetchAudioInfoAndStart(downloadItem);
            } else {

                requestPlayUrl(downloadItem, (boolean isStart, int errorCode, String errorMsg) -> {
                    isDownloadStarting = false;
                    if (isStart) {
                        startItemTasks(downloadItem);
                        waitingItems.remove(downloadItem);
                    } else if (errorCode == 50811) {
                        downloadItem.setDownloadStatus(-2);
                        updateQueuedItem(downloadItem);
                    }
                });

            }
        }
    }

    /**
     * Returns silently when there is no play URL, leaving the status untouched. Otherwise it sets
     * status 3 before starting tasks, so startNextIfIdle sees the slot as busy even before the
     * first poll.
     */
    public void startItemTasks(DownloadItem downloadItem) {
        if (StringUtils.isEmpty(downloadItem.getPlayUrl())) return;
        downloadItem.setDownloadStatus(3);
        if (!StringUtils.isEmpty(downloadItem.getPicUrl())) {
            startPicTask(downloadItem);
        }
        startAudioTask(downloadItem);
        downloadStore.put(downloadItem.getAudioId(), downloadItem);
    }

    /**
     * Downloads the 550x550 variant of the cover into cache type 0, sets the play entry's offline
     * picture path, and tracks a copy in picItems only when no task with that id is registered
     * yet. This task gets no listener; its completion is found only by polling picItems.
     */
    private void startPicTask(DownloadItem downloadItem) {
        String pic550Url = UrlUtil2.resizeImageUrl(
                "/550_550", downloadItem.getPicUrl());
        String picFilePath = DownloadEngine.getInstance().getCachePath(
                0, pic550Url);
        // taskMap lookups by the item's task id rely on this matching the id of the task buildTask
        // creates for the same URL and path.
        int taskId = createTask(pic550Url, picFilePath);
        if (taskMap.get(taskId) == null) {
            DownloadItem loadingItem = downloadItem.copy();
            loadingItem.setTaskId(taskId);
            loadingItem.setFilePath(picFilePath);
            addPicItem(loadingItem);
        }
        PlayItemEntry playItemEntry = downloadItem.getPlayItemEntry();
        playItemEntry.setOfflinePicUrl(picFilePath);
        BaseDownloadTask downloadTask = buildTask(0, pic550Url);
        startTask(downloadTask);
    }

    /**
     * Registers the item as downloading under its path and id, then builds, wires and starts the
     * audio task in cache type 1. The refresh timer is restarted last, so polling begins 1500 ms
     * after the most recent start.
     */
    private void startAudioTask(DownloadItem downloadItem) {
        String audioFilePath = DownloadEngine.getInstance().getCachePath(
                1, downloadItem.getPlayUrl());
        int taskId = createTask(downloadItem.getPlayUrl(), audioFilePath);
        downloadItem.setFilePath(audioFilePath);
        downloadItem.setTaskId(taskId);
        addAudioItem(downloadItem);
        BaseDownloadTask downloadTask = buildTask(1, downloadItem.getPlayUrl());
        configureTask(downloadTask);
        startTask(downloadTask);
        restartDelayTimer();
    }

    /**
     * Returns 0 when either URL or path is empty, so such items share id 0.
     */
    private int createTask(String url, String path) {
        int downloadId = 0;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            downloadId = FileDownloadUtils.generateId(url, path);
        }
        return downloadId;
    }

    /**
     * Skips a copy whose picture URL is already tracked. The copies keep the original picture URL,
     * not the resized one, so the comparison is between original URLs.
     */
    private void addPicItem(DownloadItem curDownloadItem) {
        if (picItems.size() != 0) {
            int size = picItems.size();
            for (int i = 0; i < size; i++) {
                DownloadItem downloadItem = picItems.get(i);
                if (TextUtils.equals(downloadItem.getPicUrl(), curDownloadItem.getPicUrl())) {
                    return;
                }
            }
            picItems.add(curDownloadItem);
        } else {
            picItems.add(curDownloadItem);
        }
    }

    /**
     * Removes only the first match and its taskMap entry.
     */
    private void removePicItem(int id) {
        int picItemSize = picItems.size();
        for (int i = 0; i < picItemSize; i++) {
            DownloadItem picItem = picItems.get(i);
            if (id == picItem.getTaskId()) {
                picItems.remove(i);
                taskMap.remove(id);
                break;
            }
        }
    }

    /**
     * Keeps play URLs unique. A second item with the same URL is not listed, though its task is
     * still built and started.
     */
    private void addAudioItem(DownloadItem curDownloadItem) {
        if (downloadingItems.size() != 0) {
            int size = downloadingItems.size();
            for (int i = 0; i < size; i++) {
                DownloadItem downloadItem = downloadingItems.get(i);
                if (TextUtils.equals(downloadItem.getPlayUrl(), curDownloadItem.getPlayUrl())) {
                    return;
                }
            }
            downloadingItems.add(curDownloadItem);
        } else {
            downloadingItems.add(curDownloadItem);
        }
    }

    /**
     * Removes only the first match and its taskMap entry.
     */
    private void removeAudioItem(int id) {
        int audioItemSize = downloadingItems.size();
        for (int i = 0; i < audioItemSize; i++) {
            DownloadItem downloadItem = downloadingItems.get(i);
            if (id == downloadItem.getTaskId()) {
                downloadingItems.remove(i);
                taskMap.remove(id);
                break;
            }
        }
    }

    /**
     * Returns null for an empty URL. Each call also caps the downloader at one network thread, a
     * global setting, so tasks download one at a time. Tasks retry up to 3 times and report
     * progress at most every 500 ms.
     */
    public BaseDownloadTask buildTask(int type, String url) {
        BaseDownloadTask downloadTask = null;

        if (!TextUtils.isEmpty(url)) {
            String path = DownloadEngine.getInstance().getCachePath(type, url);
            FileDownloader.getImpl().setMaxNetworkThreadCount(1);
            downloadTask = FileDownloader.getImpl().create(url)
                    .setPath(path)
                    .setAutoRetryTimes(3)
                    .setCallbackProgressMinInterval(500)
                    .setMinIntervalUpdateSpeed(500);

        }
        return downloadTask;
    }

    private void startTask(BaseDownloadTask downloadTask) {
        if (downloadTask != null) {
            taskMap.put(downloadTask.getId(), downloadTask);
            // The task stays registered in taskMap even when not started now, so a later resume
            // can find it.
            if (isNetworkAllowed() && !downloadTask.isRunning()) {
                downloadTask.start();

            }
        }
    }

    private boolean isNetworkAllowed() {
        return NetworkUtils.isWifi(KaolaApplication.appContext)
                || NetworkUtils.isMobile(KaolaApplication.appContext);
    }

    /**
     * Only audio tasks pass through here, so progress and error callbacks never arrive for cover
     * tasks.
     */
    private void configureTask(BaseDownloadTask downloadTask) {
        if (downloadTask != null) {
            downloadTask.setListener(downloadListener);
            downloadTask.setCallbackProgressMinInterval(500);
            downloadTask.setMinIntervalUpdateSpeed(500);
        }
    }

    /**
     * Only while connected: the failed task is forgotten, its item is dropped from the cache,
     * database and downloading list, and then re-added through addDownloads, which inserts it
     * again and appends it to waitingItems. When offline nothing changes and the item stays in
     * downloadingItems.
     */
    private synchronized void handleTaskError(BaseDownloadTask downloadTask) {
        if (NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
            taskMap.remove(downloadTask.getId());

            for (int i = 0; i < downloadingItems.size(); i++) {
                DownloadItem downloadingItem = downloadingItems.get(i);
                if (downloadingItem != null) {
                    if (downloadingItem.getTaskId() == downloadTask.getId()) {
                        downloadStore.remove(downloadingItem.getAudioId());
                        try {
                            downloadDao.deleteProgramItem(downloadingItem.getAudioId());

                        } catch (Throwable e) {

                        }
                        // Removing and then returning at once keeps the index loop valid.
                        downloadingItems.remove(i);
                        ArrayList<DownloadItem> arrayList = new ArrayList<DownloadItem>();
                        arrayList.add(downloadingItem);
                        addDownloads(arrayList, null);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 判断任务状态
     */
    private boolean syncTaskStatus(int taskType, DownloadItem downloadItem, DownloadMessage respMsg) {
        boolean isTaskRunning = false;

        if (!isServiceConnected()) {
            return isTaskRunning;
        }

        int target = downloadItem.getTaskId();
        // FileDownloader forgets a task once it completes: a completed one is known by its file
        int status = FileDownloader.getImpl().getStatus(target, downloadItem.getFilePath());
        long totalLength = status == FileDownloadStatus.completed ? DownloadEngine.getInstance().getFileLength(downloadItem.getFilePath()) : getTaskTotalSize(target);

        if (totalLength < 0) {
            return isTaskRunning;
        }

        BaseDownloadTask downloadTask = taskMap.get(target);
        if (downloadTask == null) {
            return isTaskRunning;
        }
        // Set before the status branch, so even tasks still in progress get their total size
        // recorded.
        downloadItem.setTotalSize(totalLength);

        if (status == FileDownloadStatus.completed) {

            downloadItem.setDownloadedSize(totalLength);
            downloadItem.setTotalSize(totalLength);
            // Replaces the precomputed path with the one FileDownloader actually wrote to.
            downloadItem.setFilePath(downloadTask.getTargetFilePath());

            PlayItemEntry playItemEntry = downloadItem.getPlayItemEntry();

            switch (taskType) {
                case 0:
                    playItemEntry.setOfflinePicUrl(downloadTask.getTargetFilePath());
                    onTaskCompleted(0, downloadItem);
                    break;
                case 1:
                    playItemEntry.setOfflinePlayUrl(downloadTask.getTargetFilePath());
                    if (respMsg != null) {
                        respMsg.setMsgType(3);
                    }
                    onTaskCompleted(1, downloadItem);
                    break;
                default:
                    break;
            }

        } else if (status == FileDownloadStatus.progress) {

            switch (taskType) {
                case 1:
                    isTaskRunning = true;
                    if (respMsg != null) {
                        respMsg.setMsgType(2);
                    }

                    break;
                default:
                    break;
            }

        }

        return isTaskRunning;

    }

    /**
     * Every status and size query here depends on the bound service.
     */
    public boolean isServiceConnected() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * Ignores completion, so a finished task is reported by the downloader's own remaining state
     * rather than by its file.
     */
    public int getTaskStatus(int id) {
        return FileDownloader.getImpl().getStatusIgnoreCompleted(id);
    }

    public long getTaskTotalSize(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getTaskSoFarBytes(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    /**
     * A null item or an empty audio id returns without changes. Type 0 only stops tracking the
     * cover. Type 1 sets status 256, saves the item twice in the database and once in the cache,
     * drops it from downloadingItems and taskMap, and tells DataLoadListeners.
     */
    private synchronized void onTaskCompleted(
            int type, DownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }

        String id = downloadItem.getAudioId();
        if (TextUtils.isEmpty(id)) {
            return;
        }

        switch (type) {
            case 0:
                removePicItem(downloadItem.getTaskId());
                break;
            case 1:
                // 256 is the only status written on audio completion in this class.
                downloadItem.setDownloadStatus(256);
                downloadDao.putDownloadItem(id, downloadItem);
                downloadStore.put(id, downloadItem);
                try {
                    downloadDao.updateProgramItem(downloadItem);
                } catch (Throwable e) {
                }
                removeAudioItem(downloadItem.getTaskId());
                notifyDataChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Nulls the field only after disposing, so a second call is a no-op.
     */
    private void disposeTimer() {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
    }

    private void restartDelayTimer() {
        disposeTimer();
        scheduleRefresh();
    }

    /**
     * 1500 ms is passed with TimeUnit.MILLISECONDS. delayDisposable is stored in onSubscribe so
     * disposeTimer can act on it.
     */
    private void scheduleRefresh() {
        Observable.interval(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            public void onNextValue(Long value) {
                refreshTaskStates();
            }

            @Override
            public void onNext(Object o) {
                onNextValue((Long) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                delayDisposable = d;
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
     * Waiting items count only at status 1, while downloading items count at 1, 3 or 2.
     */
    private boolean hasActiveItems() {
        if (!ListUtil.isEmpty(waitingItems)) {
            for (int i = 0; i < waitingItems.size(); i++) {
                DownloadItem tempDownloadItem = waitingItems.get(i);
                if (tempDownloadItem != null) {
                    if (tempDownloadItem.getDownloadStatus() == 1) {
                        return true;
                    }
                }
            }
        }
        if (!ListUtil.isEmpty(downloadingItems)) {
            for (int i = 0; i < downloadingItems.size(); i++) {
                DownloadItem tempDownloadItem = downloadingItems.get(i);
                if (tempDownloadItem != null) {
                    if (tempDownloadItem.getDownloadStatus() == 1
                            || tempDownloadItem.getDownloadStatus() == 3
                            || tempDownloadItem.getDownloadStatus() == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs every 1500 ms from the subscriber set up in scheduleRefresh; a new audio start restarts it.
     */
    private synchronized void refreshTaskStates() {
        if (!ListUtil.isEmpty(downloadingItems)) {
            boolean isAnyTasksRunningTemp = false;
            // One message is shared across all items, so type 2 set by one item remains when later
            // items are checked.
            DownloadMessage respMsg = new DownloadMessage();
            int i;
            for (i = downloadingItems.size() - 1; i >= 0; i--) {
                DownloadItem item = downloadingItems.get(i);
                boolean isAudioTaskRunning = syncTaskStatus(1, item,
                        respMsg);
                if (isAudioTaskRunning) {
                    isAnyTasksRunningTemp = true;
                }
                if (respMsg.getMsgType() == 3) {
                    break;
                }
            }

            // Example: running was true and this tick finds none running; if a waiting item still
            // has status 1, no idle notice is sent.
            if (isAnyTaskRunning != isAnyTasksRunningTemp) {
                isAnyTaskRunning = isAnyTasksRunningTemp;
                if (!isAnyTaskRunning) {
                    if (!hasActiveItems()) {
                        notifyStatusChanged(false, null);
                    }
                } else {
                    notifyStatusChanged(false, null);
                }
            }

            for (i = 0; i < picItems.size(); i++) {
                DownloadItem item = picItems.get(i);
                syncTaskStatus(0, item, null);
            }

            // Completion freed the slot, so this is where the next waiting item normally starts.
            startNextIfIdle();
        }
    }

    /**
     * True only for a completed item with this id; a queued or running one gives false even though
     * it is cached.
     */
    public synchronized boolean containsAudio(String audioId) {
        boolean containsTask = false;
        if (TextUtils.isEmpty(audioId) || !downloadStore.containsKey(audioId)) {
            return containsTask;
        }
        List<DownloadItem> downloadItems = downloadStore.getCompletedItems();

        int size = downloadItems.size();
        for (int i = 0; i < size; i++) {
            DownloadItem item = downloadItems.get(i);

            String tempAudio = item.getAudioId();

            if (audioId.equals(tempAudio)) {
                containsTask = true;
                return containsTask;
            }

        }

        return containsTask;
    }

    public boolean isAnyTaskRunningNow() {
        return isAnyTaskRunning;
    }

    public int getDownloadCount() {
        List<DownloadItem> allItems = downloadStore.getNotCompletedItems();
        return ListUtil.isEmpty(allItems) ? 0 : allItems.size();
    }

    /**
     * Uses a different DAO query from getAlbumPrograms; on error it returns an empty list.
     */
    public synchronized List<DownloadItem> queryAlbumPrograms(String albumId) {
        List<DownloadItem> programList = new LinkedList<DownloadItem>();
        if (TextUtils.isEmpty(albumId)) return programList;
        try {
            programList = downloadDao.getAlbumDownloadedPrograms(albumId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return programList;
    }

    public synchronized List<DownloadAlbum> queryDownloadedAlbums() {
        List<DownloadAlbum> albumList = new LinkedList<DownloadAlbum>();
        try {
            albumList = downloadDao.getAllAlbums();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return albumList;
    }

    /**
     * Waiting items report their recorded status. For anything else, including items never queued,
     * the downloader is asked by the item's task id.
     */
    public int getItemStatus(DownloadItem downloadItem) {
        DownloadItem tempDownloadItem = findWaitingItem(downloadItem);
        if (tempDownloadItem != null) {
            return tempDownloadItem.getDownloadStatus();
        } else {
            return FileDownloader.getImpl().getStatusIgnoreCompleted(downloadItem.getTaskId());
        }
    }

    /**
     * Ignores duplicates by equals(); the same listener registered twice is called once.
     */
    public void addDataLoadListener(DataLoadListener listener) {
        if (!dataLoadListeners.contains(listener)) {
            dataLoadListeners.add(listener);
        }
    }

    public void removeDataLoadListener(DataLoadListener listener) {
        if (dataLoadListeners.contains(listener)) {
            dataLoadListeners.remove(listener);
        }
    }

    private void notifyDataLoaded() {
        // Iterates a snapshot, so a listener may unregister itself during the callback.
        ArrayList<DataLoadListener> tempListener = (ArrayList) dataLoadListeners.clone();
        for (int i = 0; i < tempListener.size(); i++) {
            DataLoadListener onDataLoadListener = tempListener.get(i);
            if (onDataLoadListener != null) {
                onDataLoadListener.onLoaded();
            }
        }
    }

    private void notifyDataChanged() {
        ArrayList<DataLoadListener> tempListener = (ArrayList) dataLoadListeners.clone();
        for (int i = 0; i < tempListener.size(); i++) {
            DataLoadListener onDataLoadListener = tempListener.get(i);
            if (onDataLoadListener != null) {
                onDataLoadListener.onChanged();
            }
        }
    }

    public void addFileDeletedListener(FileDeletedListener fileDeletedListener) {
        if (!fileDeletedListeners.contains(fileDeletedListener)) {
            fileDeletedListeners.add(fileDeletedListener);
        }
    }

    public void removeFileDeletedListener(FileDeletedListener fileDeletedListener) {
        if (fileDeletedListeners.contains(fileDeletedListener)) {
            fileDeletedListeners.remove(fileDeletedListener);
        }
    }

    public void addFileDownloadingListener(FileDownloadingListener iOnFileDownloadingListener) {
        if (!fileDownloadingListeners.contains(iOnFileDownloadingListener)) {
            fileDownloadingListeners.add(iOnFileDownloadingListener);
        }
    }

    public void removeFileDownloadingListener(FileDownloadingListener iOnFileDownloadingListener) {
        if (fileDownloadingListeners.contains(iOnFileDownloadingListener)) {
            fileDownloadingListeners.remove(iOnFileDownloadingListener);
        }
    }

    private void notifyProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        ArrayList<FileDownloadingListener> tempListener = (ArrayList) fileDownloadingListeners.clone();
        for (int i = 0; i < tempListener.size(); i++) {
            FileDownloadingListener onDataLoadListener = tempListener.get(i);
            if (onDataLoadListener != null) {
                onDataLoadListener.onProgress(task, soFarBytes, totalBytes);
            }
        }
    }

    private void notifyStatusChanged(boolean isAll, DownloadItem downloadItem) {
        ArrayList<FileDownloadingListener> tempListener = (ArrayList) fileDownloadingListeners.clone();
        for (int i = 0; i < tempListener.size(); i++) {
            FileDownloadingListener onDataLoadListener = tempListener.get(i);
            if (onDataLoadListener != null) {
                onDataLoadListener.onStatusChanged(isAll, downloadItem);
            }
        }
    }

    private void notifyFileDeleted(DownloadItemList deleteDownloadFileInfoMsg) {
        // Only non-empty lists are delivered.
        if (deleteDownloadFileInfoMsg != null && !ListUtil.isEmpty(deleteDownloadFileInfoMsg.getItems())) {
            int size = fileDeletedListeners.size();
            for (int i = 0; i < size; i++) {
                FileDeletedListener listener = fileDeletedListeners.get(i);
                listener.onFileDeleted(deleteDownloadFileInfoMsg);
            }
        }
    }

    /**
     * Pauses and unbinds first, then strips listeners from every task so no callback reaches this
     * instance. Nulling downloadListener is the marker renew() checks. The cache is cleared and
     * the database closed, but the queues stay until initialize replaces them.
     */
    public void release() {
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        detachAllTasks();
        downloadListener = null;
        FileDownloader.getImpl().unBindServiceIfIdle();
        downloadStore.clear();
        downloadDao.closeDatabase();
        downloadDao.release();
        NetworkMonitor.getInstance(KaolaApplication.appContext).removeNetworkStatusChangeListener(networkListener);
    }

    /**
     * The process outlives Exit: the next start (PlaybackManager.renew) opens the database that
     * release() closed, loads its table again and begins anew, as a first start does.
     */
    public void renew() {
        // A renew() without an earlier release() does nothing.
        if (downloadListener == null) {
            // Restores the same listener instance that release() dropped, so tasks started after
            // renew get the original callbacks.
            downloadListener = taskCallbacks;
            downloadDao.reopenDatabase();
            try {
                downloadDao.loadDownloadMap();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            initialize();
        }
    }

    /**
     * Tasks stay in taskMap; only their listener and tag are cleared.
     */
    public void detachAllTasks() {
        for (int i = 0; i < taskMap.size(); i++) {
            int key = taskMap.keyAt(i);
            BaseDownloadTask task = taskMap.get(key);
            detachTask(task);
        }
    }

    private void detachTask(BaseDownloadTask task) {
        if (task != null) {
            task.setListener(null);
            task.setTag(null);
        }
    }

    private void showError(String msg) {
        ToastUtil2.showToast(KaolaApplication.appContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Kept so the next registerTaskListeners call can unregister the previous one.
     */
    FileDownloadConnectListener taskListener;

    /**
     * An earlier taskListener is handed to FileDownloader.getImpl().removeServiceConnectListener before the new one is created and registered.
     * Both callbacks of the new one are empty.
     */
    private void registerTaskListeners() {
        // Binds on every call, including each initialize after renew.
        FileDownloader.getImpl().bindService();
        /*
         * 自定义任务所使用的连接（免流代理可用时；否则沿用启动时设置的连接）
         * */
        if (TrafficManager.isProxyAvailable()) {
            // Checked only at this moment; a proxy that becomes available later is picked up only
            // when initialize runs again.
            FileDownloader.setupOnApplicationOnCreate((android.app.Application) KaolaApplication.appContext).connectionCreator(connectionCreator).commit();
        }
        if (taskListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(taskListener);
        }
        taskListener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
            }

            @Override
            public void disconnected() {
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(taskListener);
    }

    /**
     * onLoaded fires once per database load, and onChanged fires after audio completion, deletion
     * or album removal.
     */
    public interface DataLoadListener {
        void onLoaded();

        void onChanged();
    }

    /**
     * onProgress carries only audio tasks' callbacks, from FileDownloader's thread; pauseAll is
     * true for bulk changes and false for single-item or aggregate updates, where the item may be
     * null.
     */
    public interface FileDownloadingListener {
        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void onStatusChanged(boolean pauseAll, DownloadItem downloadItem);
    }

    /**
     * errorCode is 0 on success and for results of the wrong type, otherwise the DAO's error code.
     */
    public interface StartCallback {
        void onPlayUrlResult(boolean success, int errorCode, String msg);
    }

    private static class SingletonHolder {
        private static final DownloadManager2 instance = new DownloadManager2();
    }

    /**
     * Can be skipped entirely, when addDownload's quality dialog ends through onConfirm.
     */
    public interface AddResultListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Receives a list holding copies of the deleted items.
     */
    public interface FileDeletedListener {
        void onFileDeleted(DownloadItemList deleteDownloadFileInfoMsg);
    }

}
