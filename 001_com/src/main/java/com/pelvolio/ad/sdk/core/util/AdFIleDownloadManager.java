/*
 * Runs ad file download tasks in the background. addDownloadTask records each non-null task bean
 * in an in-memory list, then hands it with its status listener to a SimpleFileDownloader that runs
 * on a shared cached thread pool. The single instance is reached through getInstance and is
 * created by the holder class on first access.
 */
package com.pelvolio.ad.sdk.core.util;

import com.pelvolio.ad.sdk.core.bean.AdFileDownloadTaskBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告异步文件下载管理类
 */
public class AdFIleDownloadManager {

    /** 下载任务队列 */
    private List<AdFileDownloadTaskBean> downloadTaskQueue = new ArrayList<>();

    /** 线程池 */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    private AdFIleDownloadManager() {
    }

    public static AdFIleDownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加下载任务并执行任务
     *
     * @param fileDownloadTaskBean    下载任务bean
     * @param downloadStatusListener  下载回调
     */
    public void addDownloadTask(AdFileDownloadTaskBean fileDownloadTaskBean,
                                SimpleFileDownloader.DownloadStatusListener downloadStatusListener) {
        // A null bean is ignored, and its listener is never called. Otherwise the task is recorded
        // before it is submitted.
        if (null != fileDownloadTaskBean) {
            downloadTaskQueue.add(fileDownloadTaskBean);
            startDownloadTask(fileDownloadTaskBean, downloadStatusListener);
        }
    }

    /**
     * 执行下载任务
     */
    private void startDownloadTask(AdFileDownloadTaskBean fileDownloadTaskBean,
                                   SimpleFileDownloader.DownloadStatusListener downloadStatusListener) {
        // A cached pool reuses idle threads and creates new ones as needed, so a task does not
        // wait for earlier downloads to finish.
        cachedThreadPool.execute(new SimpleFileDownloader(fileDownloadTaskBean, downloadStatusListener));
    }

    /**
     * 删除下载任务（暂未实现）
     */
    public void deleteTaskData() {
    }

    /**
     * 删除所有下载任务（暂未实现）
     */
    public void deleteAllTaskData() {
    }

    /**
     * The JVM initialises the holder only when getInstance first reads INSTANCE, so the manager
     * and its thread pool are created once.
     */
    private static class InstanceHolder {
        private static final AdFIleDownloadManager INSTANCE = new AdFIleDownloadManager();
    }
}
